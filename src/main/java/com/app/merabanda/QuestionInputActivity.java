/*
 * Shows one free-text question of a questionnaire. On submit it stores the answer and moves to the
 * screen for the next question, or to checkout after the last one. The question list, the shared
 * answer list and the current position live in static Constants fields that every question screen
 * reads and changes, so screens must advance and step back in step with them.
 * Constants.Question_index counts the current question from 1: the title shows it, the answer goes
 * to slot Question_index - 1, and the next question is read at Question_index before the counter
 * is incremented.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.model.ServiceCategoryObject;
import com.app.model.ServiceQuestionsObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;

public class QuestionInputActivity extends AppCompatActivity {

    TextView tvquestion, tvcharacterleft;
    EditText edanswer;
    ImageButton btnsubmit;

    ServiceQuestionsObject serviceQuestionsObject;
    ServiceCategoryObject serviceCategoryObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_input);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            serviceQuestionsObject = (ServiceQuestionsObject) bundle.get("object");
            // Both extras come from the previous step. The category object is passed on unchanged
            // to the next screen or to checkout, and filldetails needs the question object.
            serviceCategoryObject = (ServiceCategoryObject) bundle.get("category_object");
        }

        setActionbar();
        init();
        // setActionbar only needs the shared counter, but filldetails must follow init because it
        // writes into the question view found there.
        filldetails();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Going back returns to the previous question screen, so the shared counter is stepped
        // down to match, and the guard keeps it from going below zero. The up arrow also lands
        // here.
        if(Constants.Question_index > 0){
            Constants.Question_index--;
        }

        AnimUtils.activityexitAnim(QuestionInputActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);

        if(Constants.serviceQuestionsObjects != null) {
            // Example: on the second of five questions Question_index is 2, giving "Question 2 of
            // 5" with the localized word. With no question list, the title keeps its layout text.
            tvtitle.setText(getResources().getString(R.string.txt_question) + " " + Constants.Question_index + " of " + Constants.serviceQuestionsObjects.size());
        }
    }

    public void filldetails(){
        tvquestion.setText(serviceQuestionsObject.question);
    }

    public void init() {
        tvcharacterleft = (TextView) findViewById(R.id.tvcharacterleft);
        tvquestion = (TextView) findViewById(R.id.tvquestion);
        edanswer = (EditText) findViewById(R.id.edanswer);
        btnsubmit = (ImageButton) findViewById(R.id.btnsubmit);

        TextWatcher filterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // remaining characters out of 146
                tvcharacterleft.setText((146 - edanswer.getText().toString().length()) + " " + getResources().getString(R.string.txt_no_of_text));

            }
        };
        edanswer.addTextChangedListener(filterTextWatcher);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(edanswer.getText().toString().equalsIgnoreCase("")){
                    Global.showAlertDialog(QuestionInputActivity.this, getResources().getString(R.string.txt_kindly_answer));
                }else if(Constants.Question_index < Constants.serviceQuestionsObjects.size()){

                    if(!edanswer.getText().toString().equalsIgnoreCase("")){
                        //add answer
                        if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, edanswer.getText().toString()); else Constants.answers.add(edanswer.getText().toString());

                        ServiceQuestionsObject nextQuestion = Constants.serviceQuestionsObjects.get(Constants.Question_index);
                        // The counter moves past the stored answer before the next screen starts,
                        // so that screen's title shows its own position. The question type picks
                        // the screen; for a type matching none of the three branches, no screen
                        // opens although the counter has advanced.
                        Constants.Question_index++;

                        if(nextQuestion.type.equalsIgnoreCase("textarea")
                                || nextQuestion.type.equalsIgnoreCase("textbox")) {
                            Intent intent = new Intent(QuestionInputActivity.this, QuestionInputActivity.class);
                            intent.putExtra("object", nextQuestion);
                            intent.putExtra("category_object", serviceCategoryObject);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(QuestionInputActivity.this);
                        }else if(nextQuestion.type.equalsIgnoreCase("check")){
                            Intent intent = new Intent(QuestionInputActivity.this, QuestionMultipleChoiceActivity.class);
                            intent.putExtra("object", nextQuestion);
                            intent.putExtra("category_object", serviceCategoryObject);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(QuestionInputActivity.this);
                        }else if(nextQuestion.type.equalsIgnoreCase("radio")){
                            Intent intent = new Intent(QuestionInputActivity.this, QuestionSingleChoiceActivity.class);
                            intent.putExtra("object", nextQuestion);
                            intent.putExtra("category_object", serviceCategoryObject);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(QuestionInputActivity.this);
                        }
                    }

                }else{
                    if(!edanswer.getText().toString().equalsIgnoreCase("")) {
                        //add answer
                        if (Constants.answers.size() >= Constants.Question_index) Constants.answers.set(Constants.Question_index - 1, edanswer.getText().toString()); else Constants.answers.add(edanswer.getText().toString());

                        // Checkout gets only the category; the answers stay in the shared
                        // Constants.answers list rather than in the intent.
                        Intent intent = new Intent(QuestionInputActivity.this, CheckoutActivity.class);
                        intent.putExtra("category_object", serviceCategoryObject);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(QuestionInputActivity.this);
                    }
                }

            }
        });

    }
}
