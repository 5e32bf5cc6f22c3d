/*
 * Settings screen whose one action opens a password screen chosen by account type. When the view
 * is created it also reads the saved user JSON from the "PREF_USER" preference and maps it onto
 * UserObject with Gson, leaving userObject null when nothing is stored.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends Fragment {

    View view;
    LinearLayout lay_change_password;
    /**
     * Stays null when no user is stored; otherwise holds the user parsed in onCreateView.
     */
    UserObject userObject = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // against any container.
        view = inflater.inflate(R.layout.fragment_settings, null);
        //check user is logged in or not
        String login_info = Global.getPreference("PREF_USER", "");
        // A null or empty preference is treated as not logged in, and Gson is not called.
        if (login_info != null && !login_info.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(login_info, UserObject.class);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached in onViewCreated, on the same view returned by onCreateView.
        lay_change_password = (LinearLayout) view.findViewById(R.id.lay_change_password);
        lay_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A normal login opens the change-password screen. Any other account type opens
                // NoChangePasswordActivity.
                if (Constants.account_type == Constants.TYPE_NORMAL_LOGIN) {
                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NoChangePasswordActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
