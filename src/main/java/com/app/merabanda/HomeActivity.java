/*
 * Without a stored user it hands over to LoginActivity at once; otherwise it builds the drawer and
 * shows the home fragment. Drawer items either swap the fragment in content_frame and set the
 * toolbar title, or start another screen. Logout calls logout.php and, on success, clears the
 * stored user and login type and restarts LoginActivity in a new task. Every ApiClient callback
 * posts its work to the main thread, where it dismisses the progress dialog.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

/**
 * Drawer host of the home fragments. It starts on ChooseServiceFragment and also opens points,
 * profile and phone screens, and logs out.
 */
public class HomeActivity extends AppCompatActivity implements ApiResponseListener, NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer_layout;
    NavigationView nav_view;
    TextView tvtitle, tvusername, tvmerabandapoints;
    ApiClient apiClient;
    /**
     * Parsed from PREF_USER in onResume; logout reads its user_id.
     */
    UserObject userObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty PREF_USER means nobody is signed in; returning before setContentView keeps the
        // rest of onCreate from running.
        if (Global.getPreference("PREF_USER", "").equalsIgnoreCase("")) {
            startActivity(new Intent(this, LoginActivity.class));
            AnimUtils.activityenterAnim(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        apiClient = new ApiClient(this);
        // init must come first: setActionbar uses drawer_layout, and showFragment writes to
        // tvtitle, which setActionbar looks up.
        init();
        setActionbar();
        showFragment(new ChooseServiceFragment(), getString(R.string.menu_home));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so that a name edited in EditProfileActivity shows.
        String user = Global.getPreference("PREF_USER", "");
        if (!user.equalsIgnoreCase("")) {
            // The stored value is the user JSON saved at sign-in, mapped to UserObject by Gson.
            userObject = new Gson().fromJson(user, UserObject.class);
            tvusername.setText(userObject.name);
        }
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);

        // The toggle links the toolbar's drawer button to drawer_layout; syncState draws its icon
        // to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.txt_drawer_open, R.string.txt_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();
    }

    void init() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);
        // The name and points views live in the navigation header at index 0.
        tvusername = (TextView) nav_view.getHeaderView(0).findViewById(R.id.tvusername);
        tvmerabandapoints = (TextView) nav_view.getHeaderView(0).findViewById(R.id.tvmerabandapoints);
    }

    public void setMerabandaPoints(String points) {
        // The points value is placed in the txt_points_count format string.
        tvmerabandapoints.setText(getString(R.string.txt_points_count, points));
    }

    /**
     * Always a new fragment: ChooseServiceFragment only appends to its lists.
     */
    void showFragment(Fragment fragment, CharSequence title) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        tvtitle.setText(title);
    }

    void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
        AnimUtils.activityenterAnim(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item before the choice is handled.
        drawer_layout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            showFragment(new ChooseServiceFragment(), item.getTitle());
        } else if (id == R.id.nav_my_orders) {
            showFragment(new MyOrdersFragment(), item.getTitle());
        } else if (id == R.id.nav_my_addresses) {
            showFragment(new MyAddressFragment(), item.getTitle());
        } else if (id == R.id.nav_refer_friends) {
            showFragment(new ReferFriendsFragment(), item.getTitle());
        } else if (id == R.id.nav_settings) {
            showFragment(new SettingsFragment(), item.getTitle());
        } else if (id == R.id.nav_privacy_policy) {
            showFragment(new PrivacyPolicyFragment(), item.getTitle());
        } else {
            if (id == R.id.nav_points) {
                openActivity(PointsActivity.class);
            } else if (id == R.id.nav_edit_profile) {
                openActivity(EditProfileActivity.class);
            } else if (id == R.id.nav_edit_phone_number) {
                openActivity(EditPhoneNumberActivity.class);
            } else if (id == R.id.nav_logout) {
                Global.showProgressDialog(this);
                // The progress dialog stays up until one of the callbacks below dismisses it.
                apiClient.logout("logout.php", userObject.user_id);
            }
            // Screens and logout leave the checked fragment item as it was.
            return false;
        }
        // Returning true lets NavigationView show the chosen fragment item as checked.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // shut.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_my_cart) {
            openActivity(MyCartActivity.class);
        } else if (id == R.id.action_search) {
            openActivity(SearchActivity.class);
        }
        // Cart and search do not consume the event; the superclass result is returned either way.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The work is posted to the main looper so dialogs are touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(HomeActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The user is signed out locally whatever the reply says.
                if (requestService.equalsIgnoreCase("logout.php")) {
                    Global.storePreference("PREF_USER", "");
                    // With this preference empty, MerabandaApplication leaves account_type alone
                    // on the next launch.
                    Global.storePreference(Constants.PREF_LOGIN_TYPE, "");
                    Constants.account_type = -1;
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // These flags clear the whole task, so Back on the login screen cannot reach
                    // HomeActivity again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(HomeActivity.this);
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Any failed request, logout included, shows the response text as an alert.
                Global.showAlertDialog(HomeActivity.this, responseString);
            }
        });
    }
}
