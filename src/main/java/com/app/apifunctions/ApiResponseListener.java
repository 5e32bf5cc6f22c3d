/*
 * Callbacks that report a request's success or error with its url, body and code, plus
 * connectivity.
 */
package com.app.apifunctions;

public interface ApiResponseListener {
    void onSuccessResponse(String url, String response, int reponseResult);
    void onErrorResponse(String url, String response, int responseResult);
    void isConnected(boolean connected);
}
