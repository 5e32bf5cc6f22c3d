package com.app.merabanda;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

/**
 * Holds its inflated view so onStart can find the WebView and configure and load the page each
 * time the fragment starts.
 */
public class PrivacyPolicyFragment extends Fragment {
    View view;
    String title, url;
    UserObject userObject = null;
    WebView webView;
    MyWebClient myWebClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_browser, null);
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(json, UserObject.class);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fixed address always takes the first branch below; the other branches only matter if
        // url is given a different form.
        url = "http://shop.example/privacy_policy";
        myWebClient = new MyWebClient();
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(myWebClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // An initial scale of 0 tells WebView to use its default scaling.
        webView.setInitialScale(0);
        if (url.startsWith("http://") || url.startsWith("https://"))
            webView.loadUrl(url);
        else if (url.startsWith("www"))
            webView.loadUrl("http://" + url);
        else if (url.startsWith("file:///"))
            webView.loadUrl(url);
        else {
            webView.getSettings().setMinimumFontSize(22);
            webView.loadDataWithBaseURL(null, url, "text/html", null, null);
        }
    }

    /**
     * Sends one specific address out to an external viewer and otherwise keeps the default
     * loading; the page callbacks only log, apart from dismissing the progress dialog.
     */
    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("Page loaded", "loaded - " + url);
            // Only an exact, case-insensitive match goes to an ACTION_VIEW intent; returning true
            // stops the WebView from loading it itself.
            if (url.equalsIgnoreCase("https://www.partner.example/")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("Page started", "started");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("Page finished", "finished");
            // Both finishing and failing call Global.dismissProgressDialog, so either outcome ends
            // the loading state.
            Global.dismissProgressDialog();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("received ", "load resource");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Global.dismissProgressDialog();
        }
    }
}
