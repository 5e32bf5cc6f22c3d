/*
 * Shows one question with exactly one selectable option and, on submit, stores the chosen option
 * in the shared answer list before opening the screen for the next question or the checkout
 * screen. onCreate reads the question and category from the launching intent, then runs
 * setActionbar, init and filldetails in that order, because filldetails uses the views that init
 * finds. Navigation state lives in static Constants fields shared with the other question screens:
 * Question_index, the 1-based number of the question on screen, the full question list and the
 * answers list. Submitting raises the index by one and going back lowers it.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.SingleChoiceAdapter;
import com.app.model.ServiceCategoryObject;
import com.app.model.ServiceQuestionsObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;

public class QuestionSingleChoiceActivity extends AppCompatActivity {

    TextView tvquestion;
    ListView lvdata;
    SingleChoiceAdapter adapter;
    ImageButton btnsubmit;
    ServiceQuestionsObject serviceQuestionsObject = null;
    /**
     * Both remain null if the launching intent has no extras; they arrive under the keys "object"
     * and "category_object".
     */
    ServiceCategoryObject serviceCategoryObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_single_choice);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceQuestionsObject = (ServiceQuestionsObject) bundle.get("object");
            serviceCategoryObject = (ServiceCategoryObject) bundle.get("category_object");
        }
        setActionbar();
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
            // The title pairs the shared index with the list size, e.g. " 3 of 4" after the
            // txt_question string, using the value the previous screen set before starting this
            // one.
            tvtitle.setText(getResources().getString(R.string.txt_question) + " " + Constants.Question_index + " of " + Constants.serviceQuestionsObjects.size());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back lowers the shared index so that the screen underneath again owns the current
        // slot; the guard stops it at zero.
        if(Constants.Question_index > 0){
            Constants.Question_index--;
        }
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow reuses onBackPressed, so it also lowers the index and plays the
                // exit animation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void filldetails(){
        tvquestion.setText(serviceQuestionsObject.question);
        // The adapter lists the options and remembers the chosen one, which getCheckedOption
        // returns as a string.
        adapter = new SingleChoiceAdapter(this,0,serviceQuestionsObject.options);
        lvdata.setAdapter(adapter);
    }

    public void init(){
        tvquestion = (TextView)findViewById(R.id.tvquestion);
        lvdata = (ListView)findViewById(R.id.lvdata);
        btnsubmit = (ImageButton)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty string stands for no choice here, and it is also used when no adapter
                // exists, so both cases show the "kindly answer" alert.
                String answer = adapter != null ? adapter.getCheckedOption() : "";
                if(answer.equalsIgnoreCase("")){
                    Global.showAlertDialog(QuestionSingleChoiceActivity.this,getResources().getString(R.string.txt_kindly_answer));
                }else{
                    // A 1-based index below the list size means the next question sits at 0-based
                    // position Question_index; with index 3 of 4 list item 3, the fourth question,
                    // opens next. At index 4 of 4 the else branch stores the answer and goes to
                    // checkout.
                    if(Constants.Question_index < Constants.serviceQuestionsObjects.size()){
                        if(adapter != null){
                            String checkedOption = adapter.getCheckedOption();
                            if(!checkedOption.equalsIgnoreCase("")){
                                // The 1-based index maps to a 0-based slot: question 3 goes to
                                // slot 2, replacing an answer given there before.
                                if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, checkedOption); else Constants.answers.add(checkedOption);
                                // The next question is fetched before the index goes up, and the
                                // raised index is what the next screen shows in its title.
                                ServiceQuestionsObject nextQuestion = Constants.serviceQuestionsObjects.get(Constants.Question_index);
                                Constants.Question_index = Constants.Question_index + 1;
                                // Types are matched ignoring case: "textarea" and "textbox" go to
                                // the input screen, "check" to the multi-choice screen and "radio"
                                // to another copy of this screen. Any other type still stores the
                                // answer and raises the index but starts no screen.
                                if(nextQuestion.type.equalsIgnoreCase("textarea") || nextQuestion.type.equalsIgnoreCase("textbox")){
                                    Intent intent = new Intent(QuestionSingleChoiceActivity.this,QuestionInputActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionSingleChoiceActivity.this);
                                }else if(nextQuestion.type.equalsIgnoreCase("check")){
                                    Intent intent = new Intent(QuestionSingleChoiceActivity.this,QuestionMultipleChoiceActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionSingleChoiceActivity.this);
                                }else if(nextQuestion.type.equalsIgnoreCase("radio")){
                                    Intent intent = new Intent(QuestionSingleChoiceActivity.this,QuestionSingleChoiceActivity.class);
                                    intent.putExtra("object", nextQuestion);
                                    intent.putExtra("category_object",serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(QuestionSingleChoiceActivity.this);
                                }
                            }
                        }
                    }else{
                        if(adapter != null){
                            String checkedOption = adapter.getCheckedOption();
                            if(!checkedOption.equalsIgnoreCase("")){
                                // On a first pass the list is shorter than the index, so the
                                // answer is appended: with two stored answers at question 3, size
                                // 2 < 3 adds it at slot 2; a later resubmit at question 3 finds
                                // size 3 and replaces slot 2.
                                if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, checkedOption); else Constants.answers.add(checkedOption);
                                // Checkout gets only the category; the collected answers are read
                                // from Constants.answers.
                                Intent intent = new Intent(QuestionSingleChoiceActivity.this,CheckoutActivity.class);
                                intent.putExtra("category_object",serviceCategoryObject);
                                startActivity(intent);
                                AnimUtils.activityenterAnim(QuestionSingleChoiceActivity.this);
                            }
                        }
                    }
                }
            }
        });
    }
}
