/*
 * Lists the signed-in user's orders from myOrders.php and shows the server message instead when
 * there is nothing to list. The user is decoded from the PREF_USER preference in onCreateView.
 * onStart resets the list, binds the views and sends the request each time the fragment starts.
 * The reply is posted to the main thread and parsed by processOrderResponse into the shared
 * status, message and orderObjects fields, which then decide between the list and the empty-state
 * text.
 */
package com.app.merabanda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.MyOrderAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.OrderObject;
import com.app.model.UserObject;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment implements ApiResponseListener {

    View view;
    ApiClient apiClient;
    ListView lvdata;
    MyOrderAdapter adapter;
    boolean status = false;
    TextView tvemptylayout;
    String message = "";
    ArrayList<OrderObject> orderObjects = new ArrayList<>();
    /**
     * Stays null when no PREF_USER preference is stored; onStart reads its user_id.
     */
    UserObject userObject = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_orders, null);

        String preference = Global.getPreference("PREF_USER", "");
        // The default is an empty string, so a missing preference and a blank one are both
        // skipped.
        if (preference != null && !preference.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(preference, UserObject.class);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins with an empty list, and the views are rebound before the request goes
        // out.
        orderObjects = new ArrayList<>();
        apiClient = new ApiClient(getActivity(), this);


        tvemptylayout = (TextView) view.findViewById(R.id.tvemptylayout);
        lvdata = (ListView) view.findViewById(R.id.lvdata);


        // The progress dialog opens before the request, and every callback dismisses it.
        Global.showProgressDialog(getActivity());
        apiClient.myOrders("myOrders.php", userObject.user_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {

        // UI work is posted to the main looper so views and dialogs are touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog();

                if (requestService.equalsIgnoreCase("myOrders.php")) {

                    try {
                        processOrderResponse(responseString);

                        if (status) {
                            if (orderObjects.size() > 0) {
                                tvemptylayout.setVisibility(View.GONE);
                                lvdata.setVisibility(View.VISIBLE);
                                // A new adapter is built because processOrderResponse has just
                                // replaced orderObjects with a new list instance.
                                adapter = new MyOrderAdapter(getActivity(), 0, orderObjects);
                                lvdata.setAdapter(adapter);
                            } else {
                                tvemptylayout.setVisibility(View.VISIBLE);
                                tvemptylayout.setText(message);
                                lvdata.setVisibility(View.GONE);
                            }
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Any failed request closes the progress dialog and shows the raw response text in
                // an alert.
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    /**
     * Expects {status, message, items[]} and maps each items element to an OrderObject through
     * Gson, but only when status is true. For example, status true with three items gives three
     * rows. The fields are reset first, so a body that is not JSON leaves status false, an empty
     * message and an empty list.
     */
    public void processOrderResponse(String s) {
        status = false;
        message = "";
        orderObjects = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerJSON = jsonArray.getJSONObject(i);
                    OrderObject object = new Gson().fromJson(innerJSON.toString(), OrderObject.class);
                    orderObjects.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
