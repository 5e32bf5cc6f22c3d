/*
 * Shows the user's points balance and history. onCreate loads the stored user and builds ApiClient
 * with this activity as listener. init then shows a progress dialog and requests the history for
 * the user's id. The reply is parsed on the main thread into a balance string and a list of
 * PointsObject built with Gson. A non-empty list fills the adapter; an empty one shows the server
 * message instead. Error and connectivity callbacks dismiss the dialog and show a dialog of their
 * own.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.PointsAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.PointsObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsActivity extends AppCompatActivity implements ApiResponseListener {
    ListView lvdata;
    PointsAdapter adapter;
    ApiClient apiClient;
    boolean status = false;
    String message = "";
    /**
     * The parser replaces this with a fresh list on every reply, so the adapter is always built
     * from the latest response only.
     */
    ArrayList<PointsObject> pointsObjectArrayList = new ArrayList<>();
    /**
     * Shows "0" only if a reply never supplies a balance; it is a string exactly as the server
     * sent it.
     */
    String merabanda_points = "0";
    UserObject userObject = null;
    TextView tvpoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(json, UserObject.class);
        }
        apiClient = new ApiClient(this);
        setActionbar();
        init();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_merabanda_points));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
        tvpoints = (TextView) findViewById(R.id.tvpoints);
        Global.showProgressDialog(this);
        // userObject must be non-null here, which requires a stored user preference; the progress
        // dialog is closed by one of the listener callbacks.
        apiClient.getPointHistory("getPointHistory.php", userObject.user_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(PointsActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the history service is handled, and the progress dialog is dismissed after
                // the try block, so it closes even when parsing or display throws.
                if (requestService.equalsIgnoreCase("getPointHistory.php")) {
                    try {
                        processPointHistoryResponse(responseString);
                        tvpoints.setText(merabanda_points);
                        // An empty list covers a false status, a missing "items" key and a failed
                        // parse alike; in each case the message is shown instead of a list.
                        if (pointsObjectArrayList.size() > 0) {
                            adapter = new PointsAdapter(PointsActivity.this, 0, pointsObjectArrayList);
                            lvdata.setAdapter(adapter);
                        } else {
                            Global.showAlertDialog(PointsActivity.this, message);
                        }
                    } catch (Exception e) {

                    }
                    Global.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(PointsActivity.this, responseString);
            }
        });
    }

    /**
     * Unlike the order screen, status and message are not reset first, so a parse that fails
     * before reading them keeps earlier values. Keys are read in order, and a missing key stops
     * the later assignments. For example, status true, balance "120" and two items give balance
     * "120" and two list entries.
     */
    void processPointHistoryResponse(String responseString) {
        try {
            pointsObjectArrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            merabanda_points = jsonObject.getString("mera_banda_point");
            if (status && jsonObject.has("items")) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    PointsObject pointsObject = new Gson().fromJson(itemJson.toString(), PointsObject.class);
                    pointsObjectArrayList.add(pointsObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        }
        if (id == R.id.action_my_cart) {
            Intent intent = new Intent(this, MyCartActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
