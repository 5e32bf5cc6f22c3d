// Stands in for the app's backend API, which can't be had here. It answers the app's form posts
// under /api/ from catalogue.json plus state kept in memory, and serves plain PNGs under /images/.
package com.app.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {

    static class Node {
        String id, name, icon = "", type, description, youtube_code;
        double price;
        List<Node> children = new ArrayList<>();
        List<String> advantages = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        List<Product> products = new ArrayList<>();
    }

    static class Question {
        String question, type;
        List<String> options = new ArrayList<>();
    }

    static class Product {
        String id, name, description;
        double price;
        transient Node category;
    }

    static class Slide {
        String type, target, title, image;
    }

    static class Slot {
        String id, starttime, endtime;
    }

    static class Points {
        String points, text;

        Points(String points, String text) {
            this.points = points;
            this.text = text;
        }
    }

    static class User {
        String user_id, first_name = "", last_name = "", email = "", mobile = "", password = "", referral_code;
        String google_id = "", facebook_id = "";
        int points;
        List<Points> history = new ArrayList<>();
    }

    static class Catalogue {
        List<Node> categories;
        List<String> popular, homeslider;
        List<Slide> slides;
        List<Slot> slots;
        Map<String, Integer> promocodes;
        List<User> accounts;
    }

    static class Address {
        String id, userid, building, street, landmark, city, state, mobile, pin;
    }

    /** A request the server can't honour; its message goes back with status false. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final List<String> outbox = new ArrayList<>();
    private final Random random = new Random();
    private Catalogue cat;
    private List<User> users;
    private Map<String, Node> nodes;
    private Map<String, Product> products;
    private Map<String, Map<String, String>> devices;
    private Map<String, String> deviceUsers, resetTokens;
    private Map<String, String[]> otps;
    private Map<String, Address> addresses;
    private Map<String, Map<String, Integer>> carts;
    private Map<String, List<Map<String, Object>>> orders;
    private int nextId;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", ex -> {
            String json;
            try {
                String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
                json = GSON.toJson(answer(endpoint, form(read(ex.getRequestBody()))));
            } catch (Exception e) {
                json = GSON.toJson(map("status", false, "message", "Server error: " + e));
            }
            respond(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/images/", ex -> {
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, ex.getRequestURI().getPath().hashCode() & 0xFFFFFF);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            respond(ex, "image/png", png.toByteArray());
        });
        reset();
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public synchronized void reset() {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            cat = GSON.fromJson(in, Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = cat.accounts;
        nodes = new HashMap<>();
        products = new HashMap<>();
        index(cat.categories);
        devices = new HashMap<>();
        deviceUsers = new HashMap<>();
        resetTokens = new HashMap<>();
        otps = new HashMap<>();
        addresses = new LinkedHashMap<>();
        carts = new HashMap<>();
        orders = new HashMap<>();
        outbox.clear();
        nextId = 1000;
    }

    /** Sets the category ids that popularServices.php lists until the next reset. */
    public synchronized void popular(String... ids) {
        cat.popular = Arrays.asList(ids);
    }

    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    private synchronized Map<String, Object> answer(String endpoint, Map<String, String> p) {
        try {
            return dispatch(endpoint, p);
        } catch (Refusal r) {
            Map<String, Object> reply = map("status", false, "message", r.getMessage());
            if (endpoint.equals("getPointHistory.php")) {
                reply.put("mera_banda_point", "0");
            }
            return reply;
        }
    }

    private Map<String, Object> dispatch(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "registerDevice.php": {
                if (f(p, "deviceuid").isEmpty() || f(p, "devicetoken").isEmpty()) {
                    return map("success", false, "message", "deviceuid and devicetoken are required");
                }
                devices.put(f(p, "deviceuid"), p);
                return map("success", true, "message", "Device registered");
            }
            case "login.php": {
                String username = need(p, "username"), password = need(p, "password");
                User u = byEmail(username);
                if (u == null) u = byMobile(username);
                if (u == null) throw new Refusal("No account with that e-mail or mobile number");
                if (!u.password.equals(password)) throw new Refusal("Wrong password");
                return loggedIn(p, u, "Welcome back, " + u.first_name);
            }
            case "logout.php": {
                user(f(p, "user_id"));
                deviceUsers.remove(f(p, "deviceuid"));
                return ok("Logged out");
            }
            case "registrations.php": {
                User u = new User();
                u.first_name = need(p, "fname");
                u.last_name = f(p, "lname");
                u.email = need(p, "email");
                u.mobile = newMobile(p, "mobno", null);
                u.password = need(p, "password");
                u.google_id = f(p, "google_id");
                u.facebook_id = f(p, "facebook_id");
                if (byEmail(u.email) != null) throw new Refusal("That e-mail is already registered");
                User referrer = null;
                String code = f(p, "referredby");
                for (User x : users) {
                    if (x.referral_code.equalsIgnoreCase(code)) referrer = x;
                }
                if (!code.isEmpty() && referrer == null) throw new Refusal("Unknown referral code " + code);
                add(u);
                if (referrer != null) {
                    referrer.points += 50;
                    referrer.history.add(new Points("+50", "Referral bonus: " + name(u) + " joined with your code"));
                }
                return loggedIn(p, u, "Welcome, " + u.first_name);
            }
            case "loginwithgoogle.php":
            case "loginwithfb.php": {
                boolean google = endpoint.equals("loginwithgoogle.php");
                String socialId = need(p, google ? "google_id" : "facebook_id");
                User u = null;
                for (User x : users) {
                    if (socialId.equals(google ? x.google_id : x.facebook_id)) u = x;
                }
                if (u == null) u = byEmail(f(p, "email"));
                if (u == null) {
                    u = new User();
                    u.first_name = f(p, "fname");
                    u.last_name = f(p, "lname");
                    u.email = f(p, "email");
                    add(u);
                }
                if (google) u.google_id = socialId;
                else u.facebook_id = socialId;
                return loggedIn(p, u, "Welcome, " + u.first_name);
            }
            case "changePassword.php": {
                User u = user(f(p, "userid"));
                u.password = need(p, "newpassword");
                return ok("Password changed");
            }
            case "sendForgotPassword.php": {
                User u = byEmail(need(p, "email"));
                if (u == null) throw new Refusal("No account with that e-mail");
                String token = UUID.randomUUID().toString().replace("-", "");
                resetTokens.put(token, u.user_id);
                deliver("Mail to " + u.email + ": reset your password at https://shop.example/reset_password?token=" + token);
                return ok("We have mailed a password reset link to " + u.email);
            }
            case "resetPassword.php": {
                String password = need(p, "newpassword");
                String userId = resetTokens.remove(f(p, "noun"));
                if (userId == null) throw new Refusal("This reset link is invalid or has already been used");
                user(userId).password = password;
                return ok("Your password has been reset, please log in");
            }
            case "editNameNumber.php": {
                User u = user(f(p, "userid"));
                String first = need(p, "firstname"), mobile = newMobile(p, "mobile", u);
                u.first_name = first;
                u.last_name = f(p, "lastname");
                u.mobile = mobile;
                return map("status", true, "message", "Profile updated", "items", list(userJson(u)));
            }
            case "updateNumber.php": {
                User u = user(f(p, "user_id"));
                String mobile = newMobile(p, "mobno", u);
                sendCode(mobile, u.user_id);
                return ok("We have sent a code to " + mobile);
            }
            case "resendOTP.php": {
                String mobile = need(p, "mobno");
                String[] pending = otps.get(mobile);
                User owner = pending != null ? user(pending[1]) : byMobile(mobile);
                if (owner == null) throw new Refusal("No account is waiting for a code on " + mobile);
                sendCode(mobile, owner.user_id);
                return ok("We have sent a new code to " + mobile);
            }
            case "verifyOTP.php": {
                String mobile = need(p, "mobno"), code = need(p, "otp");
                String[] pending = otps.get(mobile);
                if (pending == null || !pending[0].equals(code)) throw new Refusal("Wrong or expired code");
                otps.remove(mobile);
                User u = user(pending[1]);
                u.mobile = mobile;
                return map("status", true, "message", "Mobile number verified", "items", list(userJson(u)));
            }
            case "setAddress.php":
            case "editAddress.php": {
                User u = user(f(p, "userid"));
                Address a = endpoint.equals("setAddress.php") ? new Address() : address(need(p, "addressid"), u);
                String[] v = {need(p, "building"), need(p, "street"), f(p, "landmark"), need(p, "city"),
                        need(p, "state"), need(p, "pin"), f(p, "mobile")};
                a.building = v[0];
                a.street = v[1];
                a.landmark = v[2];
                a.city = v[3];
                a.state = v[4];
                a.pin = v[5];
                a.mobile = v[6];
                if (a.id != null) return ok("Address updated");
                a.id = nextId();
                a.userid = u.user_id;
                addresses.put(a.id, a);
                return ok("Address added");
            }
            case "getAddress.php": {
                User u = user(f(p, "userid"));
                List<Object> items = new ArrayList<>();
                for (Address a : addresses.values()) {
                    if (a.userid.equals(u.user_id)) {
                        items.add(map("address_id", a.id, "name", name(u), "building", a.building, "street", a.street,
                                "landmark", a.landmark, "city_name", a.city, "state_name", a.state, "pin", a.pin));
                    }
                }
                return items(items.isEmpty() ? "No saved addresses" : "Your addresses", items);
            }
            case "deleteAddress.php": {
                if (addresses.remove(need(p, "addressid")) == null) throw new Refusal("Unknown address");
                return ok("Address deleted");
            }
            case "addToCart.php": {
                User u = user(f(p, "userid"));
                Map<String, Integer> lines = quantities(p);
                if (lines.isEmpty()) throw new Refusal("No products to add");
                for (Map.Entry<String, Integer> e : lines.entrySet()) {
                    cart(u).merge(e.getKey(), e.getValue(), Integer::sum);
                }
                return ok("Added to your cart");
            }
            case "viewCart.php": {
                List<Object> items = new ArrayList<>();
                for (Map.Entry<String, Integer> e : cart(user(f(p, "userid"))).entrySet()) {
                    items.add(product(products.get(e.getKey()), e.getValue()));
                }
                return items(items.isEmpty() ? "Your cart is empty" : "Your cart", items);
            }
            case "deleteFromCart.php": {
                User u = user(f(p, "userid"));
                if (cart(u).remove(need(p, "product_id")) == null) throw new Refusal("That product is not in your cart");
                return ok("Removed from your cart");
            }
            case "getTime.php":
                return items("Time slots", cat.slots);
            case "applyPromocode.php":
                return ok("Promo code applied: " + percentOff(need(p, "promocode")) + "% off");
            case "placeOrder.php":
                return placeOrder(p);
            case "submitAnswers.php":
                return submitAnswers(p);
            case "myOrders.php": {
                List<Map<String, Object>> list = orders(user(f(p, "userid")));
                return items(list.isEmpty() ? "No orders yet" : "Your orders", list);
            }
            case "getPointHistory.php": {
                User u = user(f(p, "userid"));
                List<Object> items = new ArrayList<>();
                for (int i = u.history.size() - 1; i >= 0; i--) {
                    items.add(map("mera_banda_point", u.history.get(i).points, "notification_txt", u.history.get(i).text));
                }
                Map<String, Object> reply = items(items.isEmpty() ? "No points yet" : "Your points", items);
                reply.put("mera_banda_point", String.valueOf(u.points));
                return reply;
            }
            case "popularServices.php":
            case "homeslider.php": {
                boolean rows = endpoint.equals("homeslider.php");
                List<Object> items = new ArrayList<>();
                for (String id : rows ? cat.homeslider : cat.popular) {
                    items.add(cat(node(id), rows));
                }
                return items(rows ? "Home rows" : "Popular services", items);
            }
            case "allServices.php": {
                List<Object> items = new ArrayList<>();
                for (Node n : cat.categories) {
                    items.add(cat(n, true));
                }
                return items("All services", items);
            }
            case "allSubService.php": {
                Node n = node(need(p, "service_cat_id"));
                List<Object> items = new ArrayList<>();
                for (Node c : n.children) {
                    items.add(cat(c, false));
                }
                return items(items.isEmpty() ? "No sub-services in " + n.name : n.name, items);
            }
            case "detailsService.php": {
                Node n = node(need(p, "service_cat_id"));
                if (n.description == null) throw new Refusal("No details for " + n.name);
                return items(n.name, list(map("service_cat_id", n.id, "service_cat_name", n.name, "youtube_code", n.youtube_code,
                        "service_description", n.description, "service_key_advantages", n.advantages)));
            }
            case "getQuestions.php": {
                Node n = node(need(p, "question_category"));
                if (n.questions.isEmpty()) throw new Refusal(n.name + " can't be booked");
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < n.questions.size(); i++) {
                    Question q = n.questions.get(i);
                    items.add(map("question_id", n.id + "-" + (i + 1), "question", q.question, "type", q.type, "options", q.options));
                }
                return items(n.name, items);
            }
            case "getProductCat.php": {
                Node n = productNode(need(p, "product_cat_id"));
                List<Object> items = new ArrayList<>();
                for (Node c : n.children) {
                    items.add(map("product_cat_id", c.id, "product_cat_name", c.name, "product_cat_icon", img(c.icon),
                            "number_of_products", String.valueOf(c.products.size())));
                }
                return items(items.isEmpty() ? "No categories in " + n.name : n.name, items);
            }
            case "getProducts.php": {
                Node n = productNode(need(p, "product_cat_id"));
                List<Object> items = new ArrayList<>();
                for (Product pr : n.products) {
                    items.add(product(pr, 0));
                }
                return items(items.isEmpty() ? "No products in " + n.name : n.name, items);
            }
            case "slider.php": {
                List<Object> items = new ArrayList<>();
                for (Slide s : cat.slides) {
                    String count = String.valueOf(s.target.equals("0") ? cat.categories.size() : node(s.target).children.size());
                    items.add(s.type.equals("product")
                            ? map("type", "product", "product_id", s.target, "title", s.title, "product_image", img(s.image), "sub_cat_count", count)
                            : map("type", "service", "service_cat_id", s.target, "title", s.title, "service_image", img(s.image), "sub_cat_count", count));
                }
                User u = findUser(deviceUsers.get(f(p, "deviceuid")));
                Map<String, Object> reply = items("Offers", items);
                reply.put("merabanda_points", u == null ? "0" : String.valueOf(u.points));
                return reply;
            }
            case "searchAll.php": {
                String text = need(p, "search_text");
                List<Object> items = new ArrayList<>();
                search(cat.categories, text.toLowerCase(Locale.ROOT), items);
                return items(items.isEmpty() ? "Nothing matches \"" + text + "\"" : items.size() + " results", items);
            }
            default:
                throw new Refusal("Unknown endpoint " + endpoint);
        }
    }

    private Map<String, Object> placeOrder(Map<String, String> p) {
        User u = user(f(p, "userid"));
        Address a = address(need(p, "address_id"), u);
        String date = need(p, "job_date");
        Slot slot = slot(need(p, "job_time"));
        Map<String, Integer> lines = quantities(p);
        boolean fromCart = lines.isEmpty();
        if (fromCart) lines = cart(u);
        if (lines.isEmpty()) throw new Refusal("Your cart is empty");
        double total = 0;
        List<Object> contents = new ArrayList<>();
        for (Map.Entry<String, Integer> e : lines.entrySet()) {
            Product pr = products.get(e.getKey());
            total += pr.price * e.getValue();
            contents.add(map("order_status", "Placed", "job_date", date, "starttime", slot.starttime, "endtime", slot.endtime,
                    "product_cat_name", pr.category.name, "product_name", pr.name, "product_description", pr.description,
                    "product_price", money(pr.price), "service_cat_name", ""));
        }
        String code = f(p, "promocode_id");
        boolean usePoints = code.isEmpty() && f(p, "mera_banda_point").equals("1");
        if (!code.isEmpty()) {
            total = total * (100 - percentOff(code)) / 100;
        } else if (usePoints && u.points <= 0) {
            throw new Refusal("You have no Merabanda points to redeem");
        }
        String id = nextId();
        if (usePoints) {
            int used = (int) Math.min(u.points, Math.ceil(total));
            total = Math.max(0, total - used);
            u.points -= used;
            u.history.add(new Points("-" + used, "Redeemed on order #" + id));
        }
        if (fromCart) carts.remove(u.user_id);
        orders(u).add(0, map("order_id", id, "category_type_id", "product", "total_amount", money(total),
                "address_id", a.id, "payment_type", f(p, "payment_type").isEmpty() ? "cash" : f(p, "payment_type"), "contents", contents));
        return ok("Order #" + id + " placed, amount to pay " + money(total));
    }

    private Map<String, Object> submitAnswers(Map<String, String> p) {
        User u = user(f(p, "userid"));
        Address a = address(need(p, "addressid"), u);
        Node n = node(need(p, "categoryid"));
        if (n.questions.isEmpty()) throw new Refusal(n.name + " can't be booked");
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : indexed(p, "answers").entrySet()) {
            byIndex.put(Integer.valueOf(e.getKey()), e.getValue());
        }
        List<String> answers = new ArrayList<>(byIndex.values());
        if (answers.size() != n.questions.size()) {
            throw new Refusal(n.name + " has " + n.questions.size() + " questions but " + answers.size() + " answers came");
        }
        for (int i = 0; i < answers.size(); i++) {
            Question q = n.questions.get(i);
            // A multiple-choice answer holds its checked options joined by commas.
            List<String> picked = Arrays.asList(q.type.equals("check") ? answers.get(i).split(",") : new String[]{answers.get(i)});
            if ((q.type.equals("check") || q.type.equals("radio")) && !q.options.containsAll(picked)) {
                throw new Refusal("\"" + answers.get(i) + "\" is not a choice for: " + q.question);
            }
        }
        Slot slot = f(p, "job_time").isEmpty() ? null : slot(f(p, "job_time"));
        String id = nextId();
        orders(u).add(0, map("order_id", id, "category_type_id", "service", "total_amount", money(n.price), "address_id", a.id,
                "answers", answers, "contents", list(map("order_status", "Booked", "job_date", f(p, "job_date"),
                        "starttime", slot == null ? "" : slot.starttime, "endtime", slot == null ? "" : slot.endtime,
                        "service_cat_name", n.name))));
        return ok("Your " + n.name + " booking #" + id + " has been received");
    }

    private void index(List<Node> list) {
        for (Node n : list) {
            nodes.put(n.id, n);
            for (Product pr : n.products) {
                pr.category = n;
                products.put(pr.id, pr);
            }
            index(n.children);
        }
    }

    private void search(List<Node> list, String text, List<Object> out) {
        for (Node n : list) {
            if (n.name.toLowerCase(Locale.ROOT).contains(text)) {
                out.add(n.type.equals("product")
                        ? map("type", "product_category", "product_cat_id", n.id, "product_cat_name", n.name,
                        "product_cat_icon", img(n.icon), "sub_catagory", n.children.size())
                        : map("type", "service_category", "service_cat_id", n.id, "service_cat_name", n.name,
                        "service_cat_icon", img(n.icon), "sub_catagory", n.children.size()));
            }
            for (Product pr : n.products) {
                if (pr.name.toLowerCase(Locale.ROOT).contains(text)) {
                    out.add(map("type", "product", "product_id", pr.id, "product_name", pr.name, "product_description", pr.description,
                            "product_price", money(pr.price), "product_category", n.name, "product_cat_id", n.id, "sub_catagory", 0));
                }
            }
            search(n.children, text, out);
        }
    }

    private Map<String, Object> cat(Node n, boolean withSubs) {
        Map<String, Object> m = map("service_cat_id", n.id, "service_cat_name", n.name, "service_cat_icon", img(n.icon),
                "sub_cat_count", String.valueOf(n.children.size()), "type", n.type);
        if (withSubs) {
            List<Object> subs = new ArrayList<>();
            for (Node c : n.children) {
                subs.add(cat(c, false));
            }
            m.put("sub_services", subs);
        }
        return m;
    }

    private Map<String, Object> product(Product pr, int quantity) {
        return map("product_id", pr.id, "product_name", pr.name, "product_description", pr.description,
                "product_price", money(pr.price), "product_quantity", String.valueOf(quantity), "product_category", pr.category.name);
    }

    private Map<String, Object> userJson(User u) {
        return map("user_id", u.user_id, "first_name", u.first_name, "last_name", u.last_name, "name", name(u),
                "mobile", u.mobile, "mera_banda_point", String.valueOf(u.points), "referral_code", u.referral_code);
    }

    private Map<String, Object> loggedIn(Map<String, String> p, User u, String message) {
        if (!f(p, "deviceuid").isEmpty()) deviceUsers.put(f(p, "deviceuid"), u.user_id);
        return map("status", true, "message", message, "items", list(userJson(u)));
    }

    private void add(User u) {
        u.user_id = nextId();
        String letters = u.first_name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        u.referral_code = letters.substring(0, Math.min(4, letters.length())) + u.user_id;
        users.add(u);
    }

    private User findUser(String id) {
        for (User u : users) {
            if (u.user_id.equals(id)) return u;
        }
        return null;
    }

    private User user(String id) {
        User u = findUser(id);
        if (u == null) throw new Refusal("Unknown user");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users) {
            if (!mobile.isEmpty() && u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private String newMobile(Map<String, String> p, String key, User owner) {
        String mobile = need(p, key);
        if (!mobile.matches("\\d{10}")) throw new Refusal("A mobile number has 10 digits");
        User other = byMobile(mobile);
        if (other != null && other != owner) throw new Refusal("That mobile number belongs to another account");
        return mobile;
    }

    private void sendCode(String mobile, String userId) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, new String[]{code, userId});
        deliver("SMS to " + mobile + ": your Merabanda code is " + code);
    }

    private void deliver(String text) {
        outbox.add(text);
        System.out.println(text);
    }

    private Address address(String id, User owner) {
        Address a = addresses.get(id);
        if (a == null || !a.userid.equals(owner.user_id)) throw new Refusal("Unknown address");
        return a;
    }

    private Node node(String id) {
        Node n = nodes.get(id);
        if (n == null) throw new Refusal("Unknown category " + id);
        return n;
    }

    private Node productNode(String id) {
        Node n = node(id);
        if (!n.type.equals("product")) throw new Refusal(n.name + " is not a product category");
        return n;
    }

    private Slot slot(String id) {
        for (Slot s : cat.slots) {
            if (s.id.equals(id)) return s;
        }
        throw new Refusal("Unknown time slot");
    }

    private int percentOff(String code) {
        for (Map.Entry<String, Integer> e : cat.promocodes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(code)) return e.getValue();
        }
        throw new Refusal("Invalid promo code " + code);
    }

    private Map<String, Integer> cart(User u) {
        return carts.computeIfAbsent(u.user_id, k -> new LinkedHashMap<>());
    }

    private List<Map<String, Object>> orders(User u) {
        return orders.computeIfAbsent(u.user_id, k -> new ArrayList<>());
    }

    /** The product_quantity[id]=n fields, checked against the catalogue. */
    private Map<String, Integer> quantities(Map<String, String> p) {
        Map<String, Integer> lines = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : indexed(p, "product_quantity").entrySet()) {
            if (!products.containsKey(e.getKey())) throw new Refusal("Unknown product " + e.getKey());
            if (!e.getValue().matches("\\d+") || Integer.parseInt(e.getValue()) < 1) {
                throw new Refusal("Bad quantity for product " + e.getKey());
            }
            lines.put(e.getKey(), Integer.valueOf(e.getValue()));
        }
        return lines;
    }

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private String img(String path) {
        return path.isEmpty() ? "" : "http://127.0.0.1:" + getPort() + "/" + path;
    }

    private static String name(User u) {
        return (u.first_name + " " + u.last_name).trim();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static Map<String, Object> ok(String message) {
        return map("status", true, "message", message);
    }

    private static Map<String, Object> items(String message, List<?> items) {
        return map("status", true, "message", message, "items", items);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static String f(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static String need(Map<String, String> p, String key) {
        String value = f(p, key);
        if (value.isEmpty()) throw new Refusal("Missing field: " + key);
        return value;
    }

    /** Fields named like name[key], by key. */
    private static Map<String, String> indexed(Map<String, String> p, String name) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(name + "[") && key.endsWith("]")) {
                m.put(key.substring(name.length() + 1, key.length() - 1), e.getValue());
            }
        }
        return m;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
