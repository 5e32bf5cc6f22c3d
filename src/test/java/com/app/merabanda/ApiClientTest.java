/*
 * Calls ApiClient directly, without screens, and checks the raw replies. Reply records the last
 * callback in volatile fields because the client may call back on another thread while waitUntil
 * polls from the test thread. url acts as the completion flag, and every callback sets it. send
 * builds a client with the application context and a fresh Reply, runs the call and waits for url;
 * json adds a success check and parses the body, and userId checks the status and reads the first
 * item's user_id.
 */
package com.app.merabanda;

import com.app.apifunctions.Api;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ApiClientTest extends AppHarness {

    static class Reply implements ApiResponseListener {
        /**
         * volatile makes writes from the client's thread visible to the test thread's polling.
         */
        volatile String url, body;
        volatile boolean ok;

        public void onSuccessResponse(String url, String response, int code) {
            body = response;
            ok = true;
            // url is written last, so once waitUntil sees it set, body and ok are already visible.
            this.url = url;
        }

        /**
         * ok stays false, which is how tests tell an error reply apart.
         */
        public void onErrorResponse(String url, String response, int code) {
            body = response;
            this.url = url;
        }

        public void isConnected(boolean connected) {
            // Sets url whatever the flag says, ending the wait with no body.
            url = "offline";
        }
    }

    /**
     * Lets a test pass the request as a lambda that receives the client.
     */
    interface Call {
        void on(ApiClient client);
    }

    static Reply send(Call call) throws Exception {
        final Reply reply = new Reply();
        call.on(new ApiClient(RuntimeEnvironment.getApplication(), reply));
        waitUntil(() -> reply.url != null);
        return reply;
    }

    /** The server's JSON reply to a successful call. */
    static JSONObject json(Call call) throws Exception {
        Reply reply = send(call);
        // The reply body is the assertion message, so a failure shows what the server said.
        assertTrue(reply.body, reply.ok);
        return new JSONObject(reply.body);
    }

    static String userId(JSONObject reply) throws Exception {
        // The server's own message explains a false status.
        assertTrue(reply.getString("message"), reply.getBoolean("status"));
        return reply.getJSONArray("items").getJSONObject(0).getString("user_id");
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        JSONObject reply = json(c -> c.register(Api.register, "Meena", "Rao", "9000000001", "meena@example.com", "meena1", ""));
        assertEquals("Welcome, Meena", reply.getString("message"));
        assertEquals(userId(reply), login("9000000001", "meena1").user_id);
    }

    @Test
    public void socialSignUpsAreFoundAgainByTheirIds() throws Exception {
        String google = userId(json(c -> c.registerWithGoogle(Api.register, "Gita", "Das", "9000000002", "gita@example.com", "g1", "G-1")));
        String facebook = userId(json(c -> c.registerWithFacebook(Api.register, "Farid", "Ali", "9000000003", "farid@example.com", "f1", "F-1")));
        // A Google sign-in is matched by its id even though the e-mail differs from the one
        // registered.
        assertEquals(google, userId(json(c -> c.loginwithgoogle(Api.loginwithgoogle, "Gita", "Das", "other@example.com", "", "G-1"))));
        // A null e-mail is accepted when the Facebook id is already known.
        assertEquals(facebook, userId(json(c -> c.loginwithfb(Api.loginwithfb, "Farid", "Ali", null, "", "F-1"))));
        // an unknown id with a known e-mail joins that account; with a new e-mail it makes one
        assertEquals("1", userId(json(c -> c.loginwithfb(Api.loginwithfb, "Asha", "Verma", "asha@example.com", "", "F-2"))));
        // A new Google id with an unused e-mail creates a different account, which a later sign-in
        // with only that id finds again.
        String created = userId(json(c -> c.loginwithgoogle(Api.loginwithgoogle, "Neel", "Sen", "neel@example.com", "", "G-2")));
        assertNotEquals(google, created);
        assertEquals(created, userId(json(c -> c.loginwithgoogle(Api.loginwithgoogle, "", "", "", "", "G-2"))));
    }

    @Test
    public void getRequestReportsSuccessOnlyFor200() throws Exception {
        // A path the test server answers with a status of 200.
        final String image = "http://127.0.0.1:" + server.getPort() + "/images/x.png";
        Reply reply = send(c -> c.sendGetRequest(image, new HashMap<String, String>()));
        assertTrue(reply.ok);
        assertEquals(image, reply.url);
        assertTrue(reply.body.contains("PNG"));

        // Any status other than 200 goes to onErrorResponse with the generic message as its body.
        reply = send(c -> c.sendGetRequest("http://127.0.0.1:" + server.getPort() + "/missing", new HashMap<String, String>()));
        assertFalse(reply.ok);
        assertEquals("Something went wrong. Please try again.", reply.body);

        final int closed;
        // Binding to port 0 picks a free port, and closing it right away leaves a port that
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        reply = send(c -> c.sendGetRequest("http://127.0.0.1:" + closed + "/images/x.png", new HashMap<String, String>()));
        assertFalse(reply.ok);
        // A refused connection gets its own message, different from the one for a bad status.
        assertEquals("Unable to connect to the server. Please try again.", reply.body);
    }

    @Test
    public void placeOrderBooksTheCartForTheAddressAndSlot() throws Exception {
        final String asha = asha().user_id;
        // Sets up a saved address and a cart holding product 101 with a quantity of 2 before the
        // order is placed.
        json(c -> c.setAddress(Api.setAddress, "12 Lake View", "MG Road", "", "Pune", "MH", "9876543210", "411001", asha));
        final HashMap<String, String> cart = new HashMap<>();
        cart.put("userid", asha);
        // Quantities are sent as form fields named with the product id in brackets.
        cart.put("product_quantity[101]", "2");
        json(c -> c.addToCart(Api.addToCart, cart));

        JSONObject reply = json(c -> c.placeOrder(Api.placeOrder, asha, "2024-05-01", "1", "1000"));
        assertEquals("Order #1001 placed, amount to pay 240.00", reply.getString("message"));
        JSONObject order = json(c -> c.myOrders(Api.myOrders, asha)).getJSONArray("items").getJSONObject(0);
        assertEquals("240.00", order.getString("total_amount"));
        assertEquals("09:00 AM", order.getJSONArray("contents").getJSONObject(0).getString("starttime"));
        // Placing the order also empties the cart on the server.
        assertEquals("Your cart is empty", json(c -> c.viewCart(Api.viewCart, asha)).getString("message"));
    }
}
