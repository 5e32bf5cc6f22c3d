/*
 * Runs once per process before any activity: it initialises Global and ConnectivityReceiver, fills
 * the static deviceInfo and restores the login type saved by LoginActivity.
 */
package com.app.merabanda;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.app.utils.Constants;
import com.app.utils.Global;

import java.util.UUID;

/**
 * Gives Global and ConnectivityReceiver their context, and gathers the device facts that the push
 * registration sends.
 */
public class MerabandaApplication extends Application {

    public static DeviceInfo deviceInfo = new DeviceInfo();

    public static class DeviceInfo {
        public String appName, appVersion, deviceUDID, deviceName, deviceType, deviceModel, deviceSystemVersion, PlatformType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Global.init comes before the preference reads and writes later in this method.
        Global.init(this);
        ConnectivityReceiver.init(this);

        deviceInfo.appName = getString(R.string.app_name);
        try {
            deviceInfo.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name leaves appVersion empty rather than null.
            deviceInfo.appVersion = "";
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null, the stored PREF_DEVICE_UID is used, or a new random UUID if
        // nothing is stored.
        deviceInfo.deviceUDID = androidId != null ? androidId : Global.getPreference(Constants.PREF_DEVICE_UID, UUID.randomUUID().toString());
        deviceInfo.deviceName = Build.MANUFACTURER;
        deviceInfo.deviceType = "phone";
        deviceInfo.deviceModel = Build.MODEL;
        deviceInfo.deviceSystemVersion = Build.VERSION.RELEASE;
        deviceInfo.PlatformType = "Android";

        // The link that Refer friends shares.
        Global.storePreference(Constants.PREF_APP_URL, "https://play.google.com/store/apps/details?id=" + getPackageName());
        String loginType = Global.getPreference(Constants.PREF_LOGIN_TYPE, "");
        // An empty value, as HomeActivity leaves after logout, keeps account_type unchanged;
        // otherwise the stored integer is parsed.
        if (!loginType.equals("")) {
            Constants.account_type = Integer.parseInt(loginType);
        }
    }
}
