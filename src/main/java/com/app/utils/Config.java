package com.app.utils;

/**
 * Holds the YouTube video id and API key as compile-time constants.
 */
public class Config {

    // YouTube video id
    public static final String YOUTUBE_VIDEO_CODE = "_oEA18Y8gM0";
    // YouTube API key
    public final static String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

}
