/*
 * Shows one question whose options can be checked together and, on submit, stores the checked
 * options in a shared answer list before opening the screen for the next question or the checkout
 * screen. onCreate reads the question and category from the launching intent, then runs
 * setActionbar, init and filldetails in that order. State is shared with the other question
 * screens through static Constants fields: Question_index is the 1-based position of the question
 * on screen, serviceQuestionsObjects is the full question list and answers holds one string per
 * answered question. Each forward step raises Question_index by one and each back step lowers it,
 * which keeps the title and the answer slot matched to the screen on top.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.MultipleChoiceAdapter;
import com.app.model.ServiceCategoryObject;
import com.app.model.ServiceQuestionsObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;

import java.util.ArrayList;

public class QuestionMultipleChoiceActivity extends AppCompatActivity {

    TextView tvquestion;
    ListView lvdata;
    MultipleChoiceAdapter adapter;
    ImageButton btnsubmit;
    /**
     * Both stay null when the launching intent carries no extras; the opening screen puts them
     * under the keys "object" and "category_object".
     */
    ServiceQuestionsObject serviceQuestionsObject = null;
    ServiceCategoryObject serviceCategoryObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_multiple_choice);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceQuestionsObject = (ServiceQuestionsObject) bundle.get("object");
            serviceCategoryObject = (ServiceCategoryObject) bundle.get("category_object");
        }
        setActionbar();
        // init must run before filldetails, because filldetails writes into tvquestion and lvdata,
        // which init looks up.
        init();
        filldetails();
    }

    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView)toolbar.findViewById(R.id.tvtitle);
        if(Constants.serviceQuestionsObjects != null) {
            // The index is already raised by the screen that opened this one, so with
            // Question_index 2 and five questions the title shows the txt_question string followed
            // by " 2 of 5".
            tvtitle.setText(getResources().getString(R.string.txt_question) + " " + Constants.Question_index + " of " + Constants.serviceQuestionsObjects.size());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lowering the shared index on back makes the screen underneath write its own slot on its
        // next submit; the check keeps the index from dropping below zero.
        if(Constants.Question_index > 0){
            Constants.Question_index--;
        }
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow takes the same path as the back key, including the index
                // decrement and exit animation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void filldetails(){
        tvquestion.setText(serviceQuestionsObject.question);
        // The adapter lists the options of this question and tracks which ones are checked; the
        // submit handler reads them back through getCheckedOption.
        adapter = new MultipleChoiceAdapter(this,0,serviceQuestionsObject.options);
        lvdata.setAdapter(adapter);
    }

    public void init(){
        tvquestion = (TextView)findViewById(R.id.tvquestion);
        lvdata = (ListView)findViewById(R.id.lvdata);
        btnsubmit = (ImageButton)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no adapter exists yet the count is taken as zero, so the same "kindly
                // answer" alert is shown as for no checked option.
                int checked_count = adapter != null ? adapter.getCheckedOption().size() : 0;
                if(checked_count == 0){
                    Global.showAlertDialog(QuestionMultipleChoiceActivity.this,getResources().getString(R.string.txt_kindly_answer));
                }else{
                    // Because Question_index is 1-based, a value below the list size means a next
                    // question exists at 0-based position Question_index; with index 2 of 5 the
                    // third list item opens next. When the index equals the size this is the last
                    // question and the else branch goes to checkout.
                    if(Constants.Question_index < Constants.serviceQuestionsObjects.size()){
                        if(adapter != null){
                            ArrayList<String> answer = adapter.getCheckedOption();
                            if(answer.size() > 0){
                                // The checked options are kept as one answer, joined by commas.
                                // The 1-based index becomes the 0-based slot: question 2 writes
                                // slot 1, replacing an answer given there before.
                                if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, TextUtils.join(",", answer)); else Constants.answers.add(TextUtils.join(",", answer));
                                // The next question is read before the index is raised, so the new
                                // screen's title then shows the raised value, e.g. 3.
                                ServiceQuestionsObject nextQuestion = Constants.serviceQuestionsObjects.get(Constants.Question_index);
                                Constants.Question_index = Constants.Question_index + 1;
                                // Types are compared ignoring case: "textarea" and "textbox" open
                                // the free-text screen, "check" opens another copy of this screen
                                // and "radio" opens the single-choice screen. For any other type
                                // the answer is still stored and the index raised, but no screen
                                // is opened.
                                if(nextQuestion.type.equalsIgnoreCase("textarea") || nextQuestion.type.equalsIgnoreCase("textbox")){
                                    Intent intent = new Intent(QuestionMultipleChoiceActivity.this,QuestionInputActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    // This screen stays on the back stack under the new one, so
                                    // pressing back there returns here with the index lowered
                                    // again.
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionMultipleChoiceActivity.this);
                                }else if(nextQuestion.type.equalsIgnoreCase("check")){
                                    Intent intent = new Intent(QuestionMultipleChoiceActivity.this,QuestionMultipleChoiceActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionMultipleChoiceActivity.this);
                                }else if(nextQuestion.type.equalsIgnoreCase("radio")){
                                    Intent intent = new Intent(QuestionMultipleChoiceActivity.this,QuestionSingleChoiceActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionMultipleChoiceActivity.this);
                                }
                            }
                        }
                    }else{
                        if(adapter != null){
                            ArrayList<String> answer = adapter.getCheckedOption();
                            if(answer.size() > 0){
                                // On the last question the answer goes into its slot by the same
                                // rule, and checkout receives only the category; the answers reach
                                // it through Constants.answers, not through the intent.
                                if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, TextUtils.join(",", answer)); else Constants.answers.add(TextUtils.join(",", answer));
                                Intent intent = new Intent(QuestionMultipleChoiceActivity.this,CheckoutActivity.class);
                                intent.putExtra("category_object",serviceCategoryObject);
                                startActivity(intent);
                                AnimUtils.activityenterAnim(QuestionMultipleChoiceActivity.this);
                            }
                        }
                    }
                }
            }
        });
    }
}
