/*
 * Shows one service category passed in as an extra. Every onResume re-binds the views and requests
 * the service details, whose reply fills the description, a list of key advantages and a cued
 * YouTube video. The submit button resets the shared question state in Constants and requests the
 * category's questions. onSuccessResponse then takes the first question, advances
 * Constants.Question_index and opens the screen that matches its type. Both replies share the
 * status and message fields, arrive through callbacks posted to the main thread, and the player is
 * released when instance state is saved.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ServiceCategoryObject;
import com.app.model.ServiceDetailObject;
import com.app.model.ServiceQuestionsObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDetailActivity extends YouTubeBaseActivity implements ApiResponseListener, YouTubePlayer.OnInitializedListener {

    ApiClient apiClient;
    TextView tvdesc;
    Button btnsubmit;
    boolean status = false;
    String message = "";
    LinearLayout lay_advantages;
    ImageView ivback;

    /**
     * Set by processDetailsServiceResponse only when the reply has at least one item, then read by
     * fillData.
     */
    ServiceDetailObject serviceDetailObject;
    /**
     * Comes from the "object" extra; setActionbar, the details request and the questions request
     * all read its fields.
     */
    ServiceCategoryObject serviceCategoryObject;

    /**
     * Request code passed to the recovery dialog and matched in onActivityResult to retry player
     * setup.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    /**
     * Kept only after a fresh, non-restored initialisation, so that onSaveInstanceState can
     * release it.
     */
    YouTubePlayer mUtPlayer;
    /**
     * The video id cut from the details reply. It must be set before the player finishes
     * initialising, because onInitializationSuccess cues it.
     */
    String Video_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        apiClient = new ApiClient(this);

        Bundle extras = getIntent().getExtras();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (extras != null) {
            // The extra is cast without a type check, so the sender must put a
            // ServiceCategoryObject under "object".
            serviceCategoryObject = (ServiceCategoryObject) extras.get("object");
        }
        setActionbar();

        youTubeView = (YouTubePlayerView)findViewById(R.id.youtube_view);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because init runs on every resume, returning from a question screen re-binds the
        // listeners and fetches the details again, with the progress dialog shown each time.
        init();
    }

    /**
     * The toolbar is not installed as an action bar here; only its title text is set from the
     * category name.
     */
    public void setActionbar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        // Set Title
        TextView tvtitle = (TextView) actionBar.findViewById(R.id.tvtitle);
        tvtitle.setText(serviceCategoryObject.service_cat_name);

    }


    public void init() {
        tvdesc = (TextView) findViewById(R.id.tvdesc);
        lay_advantages = (LinearLayout) findViewById(R.id.lay_advantages);
        ivback = (ImageView) findViewById(R.id.ivback);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared index and question list are reset before the request so a new
                // question flow starts from the first entry.
                Constants.Question_index = 0;
                Constants.serviceQuestionsObjects = new ArrayList<ServiceQuestionsObject>();
                Global.showProgressDialog(ServiceDetailActivity.this);
                apiClient.getQuestions("getQuestions.php", serviceCategoryObject.service_cat_id);
            }
        });


        Global.showProgressDialog(ServiceDetailActivity.this);
        // Details are requested on each init call; the reply is routed by the "detailsService.php"
        // name in onSuccessResponse.
        apiClient.detailsService("detailsService.php", serviceCategoryObject.service_cat_id);
    }


    public void fillData() {
        tvdesc.setText(serviceDetailObject.service_description);
        // set data for key_advantages, replacing those of an earlier reply
        lay_advantages.removeAllViews();
        // One row is added per advantage, in list order.
        for (int i = 0; i < serviceDetailObject.service_key_advantages.size(); i++) {
            addKeyAdvantage(serviceDetailObject.service_key_advantages.get(i));
        }

        // The video id is the value after the last '=' in the link
        int index = serviceDetailObject.youtube_code.lastIndexOf("=") + 1;
        // A code ending in "v=abc123" gives "abc123". A code with no '=' gives index 0, so the
        // whole code is used as the id.
        Video_code = serviceDetailObject.youtube_code.substring(index);
        // Initialisation runs after Video_code is set, and again on each fillData call.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    void addKeyAdvantage(String data) {
        LayoutInflater inflater = LayoutInflater.from(ServiceDetailActivity.this);
        // The parent is passed with attachToRoot false so the row gets layout params from
        // lay_advantages, then it is added explicitly below.
        View view = inflater.inflate(R.layout.custom_advantage_item, lay_advantages, false);
        TextView tvadvantages = (TextView) view.findViewById(R.id.tvadvantages);
        tvadvantages.setText(data);
        lay_advantages.addView(view);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_my_cart) {
            Intent intent = new Intent(ServiceDetailActivity.this, MyCartActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(ServiceDetailActivity.this);
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(ServiceDetailActivity.this, SearchActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(ServiceDetailActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ServiceDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the service name is checked, so a reply for either request
                // closes the dialog.
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("detailsService.php")) {
                    try {
                        processDetailsServiceResponse(responseString);
                        if (status) {
                            fillData();
                        } else {
                            // On a false status the server message is shown; it is an empty string
                            // when the reply could not be parsed.
                            Global.showAlertDialog(ServiceDetailActivity.this, message);
                        }
                    } catch (Exception e) {

                    }

                }
                if (requestService.equalsIgnoreCase("getQuestions.php")) {
                    try {
                        processGetQuestionsResponse(responseString);
                        if (status) {
                            // Only the question at the current index is opened here. With a fresh
                            // flow the index goes from 0 to 1 after the read, so it points at the
                            // following entry. An empty list opens nothing and shows no message.
                            if(Constants.Question_index<Constants.serviceQuestionsObjects.size()) {
                                // A new answers list is started each time a question flow begins
                                // from this screen.
                                Constants.answers = new ArrayList<String>();
                                ServiceQuestionsObject serviceQuestionsObject = Constants.serviceQuestionsObjects.get(Constants.Question_index);
                                Constants.Question_index++;
                                // Type matching ignores case, and "textarea" and "textbox" share
                                // the input screen. Any other type opens nothing, although the
                                // index has already been advanced.
                                if (serviceQuestionsObject.type.equalsIgnoreCase("textarea") || serviceQuestionsObject.type.equalsIgnoreCase("textbox")) {
                                    Intent intent = new Intent(ServiceDetailActivity.this, QuestionInputActivity.class);
                                    // The question and its category travel as extras under
                                    // "object" and "category_object".
                                    intent.putExtra("object", serviceQuestionsObject);
                                    intent.putExtra("category_object", serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(ServiceDetailActivity.this);
                                } else if (serviceQuestionsObject.type.equalsIgnoreCase("check")) {
                                    Intent intent = new Intent(ServiceDetailActivity.this, QuestionMultipleChoiceActivity.class);
                                    intent.putExtra("object", serviceQuestionsObject);
                                    intent.putExtra("category_object", serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(ServiceDetailActivity.this);
                                } else if (serviceQuestionsObject.type.equalsIgnoreCase("radio")) {
                                    Intent intent = new Intent(ServiceDetailActivity.this, QuestionSingleChoiceActivity.class);
                                    intent.putExtra("object", serviceQuestionsObject);
                                    intent.putExtra("category_object", serviceCategoryObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(ServiceDetailActivity.this);
                                }
                            }
                        } else {
                            Global.showAlertDialog(ServiceDetailActivity.this, message);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(ServiceDetailActivity.this, responseString);
            }
        });
    }

    public void processDetailsServiceResponse(String response) {
        Log.d("Response String", response);
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {
                // Only the first item is used. An empty array leaves serviceDetailObject as it
                // was, either from an earlier reply or null.
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                if (jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    serviceDetailObject = new Gson().fromJson(object.toString(), ServiceDetailObject.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processGetQuestionsResponse(String response) {
        Log.d("Response String", response);
        // The shared list is replaced before parsing, so a failed parse leaves it empty rather
        // than holding earlier questions. A failure partway through the loop keeps the questions
        // already added.
        Constants.serviceQuestionsObjects = new ArrayList<ServiceQuestionsObject>();
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                if (jsonArray.length() > 0) {
                    for (int i = 0;i<jsonArray.length();i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ServiceQuestionsObject questionsObject = new Gson().fromJson(object.toString(), ServiceQuestionsObject.class);
                        Constants.serviceQuestionsObjects.add(questionsObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error opens the library's dialog under RECOVERY_DIALOG_REQUEST; its result
        // comes back to onActivityResult.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Any other error is inserted into the error_player format string and shown as a long
            // toast.
            String error = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so the video is cued and the style set only on a
        // fresh initialisation.
        if (!wasRestored) {
            mUtPlayer = player;

            // cueVideo loads the video without starting playback.
            player.cueVideo(Video_code);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialisation is retried for any result code of the recovery request.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The YouTubePlayerView itself acts as the player provider, looked up again by id.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mUtPlayer != null) {
            // The player is released before the superclass saves state, and the field is cleared
            // so a later save does not release it a second time.
            mUtPlayer.release();
        }
        mUtPlayer = null;
        super.onSaveInstanceState(outState);
    }
}
