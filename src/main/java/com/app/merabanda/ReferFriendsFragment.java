/*
 * Builds an invite text from a fixed sentence, the signed-in user's referral code and a saved app
 * link, shows the code, and lets the user copy the text and send it through Facebook, Twitter, SMS
 * or any app that accepts plain text. onCreateView reads the user from the "PREF_USER" preference
 * as JSON through Gson and fills the share_text and app_link fields, which every share handler
 * reads later. The invite button copies the text to the clipboard and then opens a small custom
 * dialog whose four entries each close it and start one share path. The Facebook path creates
 * callbackManager, and onActivityResult forwards activity results to it so the share callback can
 * report the outcome.
 */
package com.app.merabanda;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

public class ReferFriendsFragment extends Fragment{

    View view;
    Button btninvitefriends;
    TextView tvreferralcode;
    UserObject userObject = null;
    /**
     * Both start empty and are filled in onCreateView; the share handlers read them when clicked.
     */
    String app_link="",share_text="";
    CallbackManager callbackManager;

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_refer_friends, null);
        String json = Global.getPreference("PREF_USER", "");
        if(json != null && !json.equalsIgnoreCase("")){
            // With an empty or missing preference the user stays at its null start value.
            userObject = new Gson().fromJson(json, UserObject.class);
        }
        app_link = Global.getPreference("PREF_APP_URL","");
        share_text = getResources().getString(R.string.txt_share_text);
        String referral_text = "";
        tvreferralcode = (TextView)view.findViewById(R.id.tvreferralcode);
        if(userObject.referral_code != null){
            // With a code present the final share text is the txt_share_text string, a space and
            // this sentence; with no code it ends in a single trailing space.
            referral_text = "Use this code to get Merabanda Points - " + userObject.referral_code;
        }
        share_text = share_text + " " +referral_text;
        tvreferralcode.setText(userObject.referral_code);

        btninvitefriends = (Button)view.findViewById(R.id.btninvitefriends);
        btninvitefriends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is copied before the share menu opens, so it can be pasted into
                // whichever target the user picks.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("share_text", share_text);
                clipboard.setPrimaryClip(clip);
                Global.showAlertDialog(getActivity(),"Share text copied to clipboard.");
                showShareDialog();
            }
        });
        return view;
    }

    public void showShareDialog(){
        final Dialog d = new Dialog(getActivity());
        // No title, a transparent background and zero dim leave only the custom share layout
        // visible over the fragment.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setDimAmount(0);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.custom_share_dialog);
        TextView tvfacebook = (TextView)d.findViewById(R.id.tvfacebook);
        TextView tvtwitter = (TextView)d.findViewById(R.id.tvtwitter);
        TextView tvsms = (TextView)d.findViewById(R.id.tvsms);
        TextView tvother = (TextView)d.findViewById(R.id.tvother);
        tvfacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                openFacebookShareDialog();
            }
        });

        tvtwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                // The share text goes into the text parameter of the tweet link, and ACTION_VIEW
                // lets the system open that link in a browser or an app that handles it.
                String tweetUrl = "https://twitter.com/intent/tweet?text="+share_text;
                Uri uri = Uri.parse(tweetUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                AnimUtils.activityenterAnim(getActivity());
            }
        });

        tvsms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                // The SMS and generic share paths add the app link on a new line; the tweet sends
                // only the text, and Facebook carries the link as the content URL instead.
                String SMStext = share_text + "\n "+app_link;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type "vnd.android-dir/mms-sms" together with the "sms_body" extra asks
                // the messaging app to open with the text already filled in.
                sendIntent.setType( "vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", SMStext);
                startActivity(sendIntent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });

        tvother.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
                String share_text_with_link = share_text + "\n "+app_link;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, share_text_with_link);
                // The chooser lists every app that accepts plain text, under the title from the
                // share_using string.
                startActivity(Intent.createChooser(share, getActivity().getResources().getString(R.string.share_using)));
            }
        });
        d.show();
    }

    void openFacebookShareDialog(){
        // A new CallbackManager is made on every Facebook share and replaces the previous one, so
        // onActivityResult always forwards to the latest callback.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // The dialog is tied to this fragment, so its result returns through the fragment's
        // onActivityResult below.
        ShareDialog shareDialog = new ShareDialog(ReferFriendsFragment.this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d(getClass().getSimpleName(), "shared successfully");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(getClass().getSimpleName(), "sharing cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(getClass().getSimpleName(), "sharing error");
                    }
                });

        // When the Facebook share dialog cannot show link content, the callback is registered but
        // no dialog appears.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("MeraBanda Invitation")
                    .setContentDescription(
                            share_text)
                    .setContentUrl(Uri.parse(app_link))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the registered callback log success, cancel or error; it depends on
        // openFacebookShareDialog having set callbackManager first.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
