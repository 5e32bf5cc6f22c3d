/*
 * App-wide keys and codes shared through static fields: preference key names, category and type
 * strings, login and question-type codes. Several fields are mutable statics (user type, chat and
 * inbox flags, question list, index, answers) that any class can read or overwrite, so the last
 * writer wins.
 */
package com.app.utils;

import com.app.model.ServiceQuestionsObject;

import java.util.ArrayList;

public class Constants {

    public static final String PREF_APP_URL = "PREF_APP_URL";
    public static final String PREF_IS_LOGIN = "IS_LOGIN";
    public static final int USER_ENTHU = 1;
    public static final int USER_EXPERT = 2;


    /**
     * Starts at 0, matching neither USER_ENTHU nor USER_EXPERT until code assigns it.
     */
    public static int USER_TYPE;
    public static boolean isInChat = false;
    public static boolean isInInbox = false;


    public static int video_size = 3000000; // For limiting video size to 3 MB


    public static final String PREF_USER = "PREF_USER";

    public static final String PREF_DEVICE_UID = "PREF_DEVICE_UID";

    // Google Console Project ID
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";


    public static final String category_type_service = "service_category";
    public static final String category_type_product = "product_category";


    public static final String type_service = "service";
    public static final String type_product = "product";

    public static int TYPE_NORMAL_LOGIN = 1;
    public static int TYPE_FACEBOOK_LOGIN = 2;
    public static int TYPE_GOOGLE_LOGIN = 3;

    public static String PREF_LOGIN_TYPE = "PREF_LOGIN_TYPE";

    /**
     * Stays null until some code assigns a list; Question_index defaults to 0 and nothing here
     * checks it against the list size.
     */
    public static ArrayList<ServiceQuestionsObject> serviceQuestionsObjects;
    public static int Question_index;
    /**
     * Media codes are strings, so compare them with equals, not ==.
     */
    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_VIDEO = "2";

    public static final String TYPE_TEXTBOX = "textbox";
    public static final String TYPE_TEXT_AREA = "textarea";
    public static final String TYPE_CHECK = "check";
    public static final String TYPE_RADIO = "radio";
    public static ArrayList<String> answers;

    /**
     * Starts at -1, a value no int constant in this class uses.
     */
    public static int account_type = -1;
}
