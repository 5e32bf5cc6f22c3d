/*
 * Shows the signed-in user's saved addresses in a list and lets the user add, edit or delete them
 * through a remote API. The user is decoded from the stored PREF_USER JSON when the view is
 * created, and each onStart rebinds the views and requests getAddress.php for that user's id.
 * Replies come through the ApiResponseListener callbacks and are posted to the main thread. They
 * are parsed into the shared status, message and addressObjects fields, which then decide between
 * the list and the empty-state text. Delete and edit taps arrive from the adapter with a row
 * position, which is held in clicked_position until the delete reply comes back.
 */
package com.app.merabanda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.MyAddressAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.AddressObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAddressFragment extends Fragment implements ApiResponseListener, OnAddressOperationClickListener {
    View view;
    ApiClient apiClient;
    ListView lvdata;
    Button btnaddnewaddress;
    MyAddressAdapter adapter;
    /**
     * Result flag of the last parsed reply. Both process methods reset it to false before parsing,
     * so a body that fails to parse counts as a failure.
     */
    boolean status = false;
    TextView tvemptylayout;
    /**
     * Server message from the last parsed reply, shown in the empty-state text or in an alert.
     */
    String message = "";
    /**
     * Rows behind the adapter. Each getAddress.php reply replaces this with a new list, and a
     * successful delete removes one row from it by position.
     */
    ArrayList<AddressObject> addressObjects = new ArrayList<>();

    /**
     * Stays null when no PREF_USER preference is stored; onStart reads its user_id.
     */
    UserObject userObject = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_address, null);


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
        // The client and views are bound here rather than in onCreateView, so every start of the
        // fragment rebinds them and fetches the address list again, for example after coming back
        // from the add or edit screen.
        apiClient = new ApiClient(getActivity(), this);
        addressObjects = new ArrayList<>();
        lvdata = (ListView) view.findViewById(R.id.lvdata);
        btnaddnewaddress = (Button) view.findViewById(R.id.btnaddnewaddress);
        tvemptylayout = (TextView) view.findViewById(R.id.tvemptylayout);

        btnaddnewaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddAnAddressActivity.class);
                getActivity().startActivity(i);
                AnimUtils.activityenterAnim(getActivity());
            }
        });

        // The progress dialog opens before the request, and every callback dismisses it on the
        // main thread.
        Global.showProgressDialog(getActivity());
        apiClient.getAddress("getAddress.php", userObject.user_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {

        // UI work is posted to the main looper, so dialogs and views are touched on the UI thread
        // whichever thread delivers the callback.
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

                // The request name given to ApiClient is also the key that routes the reply to its
                // handler.
                if (requestService.equalsIgnoreCase("getAddress.php")) {
                    try {
                        processAddressResponse(responseString);

                        if (status) {

                            if (addressObjects.size() > 0) {
                                tvemptylayout.setVisibility(View.GONE);
                                lvdata.setVisibility(View.VISIBLE);
                                // A new adapter is built because processAddressResponse has just
                                // replaced addressObjects with a new list instance.
                                adapter = new MyAddressAdapter(getActivity(), 0, addressObjects, MyAddressFragment.this);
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

                if (requestService.equalsIgnoreCase("deleteAddress.php")) {

                    try {

                        processDeleteAddressResponse(responseString);

                        // On success, the row removed is the one stored in clicked_position when
                        // the user confirmed. It is then reset to -1 and the list is redrawn. On
                        // failure, the server message is shown and the list is left unchanged.
                        if (status) {
                            if (adapter != null) {
                                addressObjects.remove(clicked_position);
                                clicked_position = -1;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Global.showAlertDialog(getActivity(), message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Any failed request closes the progress dialog and shows the raw response text in an alert.
     */
    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    /**
     * Expects {status, message, items[]} and maps each items element to an AddressObject through
     * Gson. Items are read only when status is true: a reply with status true and two items gives
     * a two-element list. The fields are reset first, so a body that is not JSON leaves status
     * false, an empty message and an empty list.
     */
    public void processAddressResponse(String s) {
        status = false;
        message = "";
        addressObjects = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerJSON = jsonArray.getJSONObject(i);
                    AddressObject object = new Gson().fromJson(innerJSON.toString(), AddressObject.class);
                    addressObjects.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A delete reply carries only status and message. Both are reset first, so a parse failure
     * reads as a failed delete with an empty message.
     */
    public void processDeleteAddressResponse(String s) {
        status = false;
        message = "";

        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row position of the pending delete or edit, or -1 when none is pending. It is set before the
     * dialog or request, so the success callback knows which row to remove.
     */
    int clicked_position = -1;

    @Override
    public void onAddressDeleteClicked(final int clicked_position) {
        this.clicked_position = clicked_position;

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.txt_do_you_want_to_delete_address));

        dialog.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // Reads the captured parameter, which holds the same position just stored in the
                // field.
                AddressObject addressObject = addressObjects.get(clicked_position);
                Global.showProgressDialog(getActivity());
                apiClient.deleteAddress("deleteAddress.php", addressObject.address_id);
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onAddressEditClicked(int clicked_position) {
        // Passes the row's AddressObject as the "object" extra; putExtra only accepts it because
        // it is Serializable or Parcelable.
        this.clicked_position = clicked_position;
        Intent intent = new Intent(getActivity(), EditAnAddressActivity.class);
        intent.putExtra("object", addressObjects.get(clicked_position));
        // No result is awaited. The list is fetched again when this fragment's onStart runs after
        // the edit screen closes.
        startActivity(intent);
        AnimUtils.activityenterAnim(getActivity());
    }
}
