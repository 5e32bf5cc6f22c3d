/*
 * Holds the constants the networking code shares: an authentication header name and value, two
 * timeout values, the base URL, the endpoint script names and two result codes. The base URL comes
 * from the JVM system property merabanda.api.url when it is set, otherwise from the built-in
 * default, and it is read once, when the class is initialised. The endpoint names are bare script
 * file names with no host or path of their own, so on their own they do not form a full address.
 */
package com.app.apifunctions;

public class Api {

    static public final String HeaderName="Authkey";
    static public final String HeaderValue="YOUR_AUTH_KEY";
    /**
     * Both timeouts are plain ints with no unit given here; their meaning depends on the client
     * that reads them.
     */
    static public final int ConnectionTimeout=10000;
    static public final int ReadTimeout=1000;

    static public final String MainUrl=System.getProperty("merabanda.api.url", "https://api.example/api/");

    static public final String loginwithgoogle="loginwithgoogle.php";
    static public final String loginwithfb="loginwithfb.php";
    static public final String registerDevice="registerDevice.php";
    static public final String verifyOTP="verifyOTP.php";
    static public final String register="registrations.php";
    static public final String changePassword="changePassword.php";
    static public final String resendOTP="resendOTP.php";
    static public final String sendForgotPassword="sendForgotPassword.php";
    static public final String resetPassword="resetPassword.php";
    static public final String login="login.php";
    static public final String setAddress="setAddress.php";
    static public final String getAddress="getAddress.php";
    static public final String editAddress="editAddress.php";
    static public final String deleteAddress="deleteAddress.php";
    static public final String popularServices="popularServices.php";
    static public final String allServices="allServices.php";
    static public final String allSubService="allSubService.php";
    static public final String detailsService="detailsService.php";
    static public final String slider="slider.php";
    static public final String homeslider="homeslider.php";
    static public final String getQuestions="getQuestions.php";
    static public final String submitAnswers="submitAnswers.php";
    static public final String addToCart="addToCart.php";
    static public final String viewCart="viewCart.php";
    static public final String editNameNumber="editNameNumber.php";
    static public final String updateNumber="updateNumber.php";
    static public final String logout="logout.php";
    static public final String getPointHistory="getPointHistory.php";
    static public final String applyPromocode="applyPromocode.php";
    static public final String deleteFromCart="deleteFromCart.php";
    static public final String getTime="getTime.php";
    static public final String placeOrder="placeOrder.php";
    static public final String myOrders="myOrders.php";
    static public final String getProductCat="getProductCat.php";
    static public final String getProducts="getProducts.php";
    static public final String searchAll="searchAll.php";

    /**
     * ResultCodes is an inner class but holds only static constants, so Api.ResultCodes.ResultOk
     * can be read without any Api instance; 200 and 404 are the only two codes it defines.
     */
    public class ResultCodes
    {
        static public final int ResultOk = 200;
        static public final int ResultFail = 404;
    }
}
