/*
 * Runs a free-text search. The button sends the entered text, with trailing whitespace removed,
 * through ApiClient, and the reply comes back through ApiResponseListener callbacks posted to the
 * main thread. processSearchResponse rebuilds the result list and the shared status and message
 * fields from the JSON reply. onSuccessResponse then either fills the list with a new
 * SearchAdapter or shows the server message in an empty-state view. A progress dialog is shown
 * when a search starts and is dismissed by the callback that handles the reply.
 */
package com.app.merabanda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.SearchAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.SearchObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements ApiResponseListener {
    ListView lvdata;
    Button btnsearch;
    EditText edsearch;
    TextView tvemptylayout;
    ApiClient apiClient;
    SearchAdapter adapter;
    /**
     * Written by processSearchResponse and read immediately afterwards in onSuccessResponse for
     * the same reply.
     */
    boolean status = false;
    String message = "";
    /**
     * Replaced with a new list on every parse rather than cleared, so this class never changes a
     * list it handed to an earlier adapter.
     */
    ArrayList<SearchObject> searchObjectArrayList = new ArrayList<SearchObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        apiClient = new ApiClient(this);

        setActionbar();
        init();
    }

    public void setActionbar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) actionBar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_search));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(SearchActivity.this);
    }


    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        edsearch = (EditText) findViewById(R.id.edsearch);
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a completely empty field sends nothing. Text of only spaces passes this
                // check and is sent as an empty string once trailing whitespace is removed.
                if (!edsearch.getText().toString().equalsIgnoreCase("")) {
                    Global.showProgressDialog(SearchActivity.this);

                    String search = edsearch.getText().toString();
                    Log.d("Before Search", search);
                    // Strip trailing whitespace
                    search = search.replaceAll("\\s+$", "");
                    Log.d("After Search", search);
                    // "searchAll.php" must match the service name checked in onSuccessResponse.
                    apiClient.searchAll("searchAll.php", search);
                }
            }
        });
    }

    @Override
    public void isConnected(final boolean isConnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SearchActivity.this);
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
                // The dismiss call at the end of this branch means replies for other service names
                // leave the progress dialog as it is.
                if (requestService.equalsIgnoreCase("searchAll.php")) {
                    try {
                        processSearchResponse(responseString);

                        // An empty list covers a failed parse, a false status and a successful
                        // reply with no items alike. In each case the empty view shows message,
                        // which is "" after a failed parse.
                        if (searchObjectArrayList.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            // A new adapter is built for each reply, bound to the list just
                            // created by processSearchResponse.
                            adapter = new SearchAdapter(SearchActivity.this, 0, searchObjectArrayList);
                            lvdata.setAdapter(adapter);
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    // Placed after the try block, so the dialog closes even when updating the
                    // views threw.
                    Global.dismissProgressDialog();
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
                Global.showAlertDialog(SearchActivity.this, responseString);
            }
        });
    }

    void processSearchResponse(String response) {
        // status and message are reset alongside the list, so a failed parse reports an empty
        // result with no message.
        searchObjectArrayList = new ArrayList<>();
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            // Items are read only when status is true. A missing "items" key leaves the list
            // empty, and a failure partway through the loop keeps the items already added.
            if (status) {
                if (jsonObject.has("items")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                        // Each item is turned back into JSON text and mapped by Gson onto
                        // SearchObject fields by name.
                        SearchObject searchObject = new Gson().fromJson(jsonObjectInner.toString(), SearchObject.class);
                        searchObjectArrayList.add(searchObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reuses back handling so it gets the same exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
