/*
 * Part of the stand-in server (see StandInServer): a stand-in for the game-platform server
 * (sign-in and billing for games), which can't be had here. This is an in-memory imitation of
 * its state (accounts, orders, L-point balances, event counts) and of its /sdk/... calls.
 * Every answer is worked out from the request and that state.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public final class Platform {
    static final String BASE = StandInServer.BASE;
    static final String GAME_NAME = "Demo Game";
    static final String PAYPAL_CLIENT_ID = "sandbox-AZstandIn0000clientId0000demo";
    static final Set<String> PAY_APP_SITES = Set.of("app_site");
    static final String PAY_APP_PACKAGE = "com.example.payapp";
    static final String PAY_APP_URL = BASE + "/download/payapp.apk";
    static final int NEW_ACCOUNT_POINTS = 100;

    /** A game item; points is both its L-point exchange cost and the points a purchase grants. */
    record Item(String code, String amount, String currency, int points, String name, boolean open) {}

    static final Map<String, Item> ITEMS = Map.of(
            "item1", new Item("item1", "0.99", "USD", 10, "Pouch of 10 gems", false),
            "item60", new Item("item60", "1.99", "USD", 60, "Sack of 60 gems", true),
            "item200", new Item("item200", "4.99", "USD", 200, "Chest of 200 gems", true));

    /** An item sold through a pay channel, bought for L points. */
    record ChannelItem(String itemCode, String paymentType, int amount, String currency, String coinname, int lpoint, String desc) {}

    /** A pay channel; payTypes are {payTypeName, PaymentType} pairs (none for most channels). */
    record Channel(String name, String level, String label, List<String[]> payTypes, List<ChannelItem> items) {}

    static final Map<String, Channel> CHANNELS = new LinkedHashMap<>();
    static {
        channel(new Channel("Paypal_mobile", "1", "PayPal", List.of(), List.of(
                new ChannelItem("pp_5", "PAYPAL", 5, "USD", "L point", 50, "50 L points"),
                new ChannelItem("pp_10", "PAYPAL", 10, "USD", "L point", 100, "100 L points"))));
        channel(new Channel("MycardIngame_mobile_TW", "1", "MyCard", List.of(
                new String[] {"Ingame", "INGAME"}, new String[] {"Member", "MEMBER"}), List.of(
                new ChannelItem("mc_in_150", "INGAME", 150, "TWD", "L point", 50, "50 L points"),
                new ChannelItem("mc_in_300", "INGAME", 300, "TWD", "L point", 100, "100 L points"),
                new ChannelItem("mc_mb_150", "MEMBER", 150, "TWD", "L point", 50, "50 L points"),
                new ChannelItem("mc_mb_450", "MEMBER", 450, "TWD", "L point", 150, "150 L points"))));
        channel(new Channel("Mol", "2", "MOL wallet", List.of(), List.of(
                new ChannelItem("mol_10", "MOL", 10, "MYR", "L point", 30, "30 L points"))));
        channel(new Channel("Mol_pin", "2", "MOL PIN card", List.of(), List.of(
                new ChannelItem("molpin_10", "MOLPIN", 10, "MYR", "L point", 30, "30 L points"))));
        // Listed in the grid, though the SDK has no screen that pays through it
        channel(new Channel("psms", "2", "SMS", List.of(), List.of()));
    }

    private static void channel(Channel c) {
        CHANNELS.put(c.name(), c);
    }

    static final class Account {
        final String name, passport;
        String pwd, email;
        int points = NEW_ACCOUNT_POINTS;
        Order pending;

        Account(String name, String pwd, String email, String passport) {
            this.name = name;
            this.pwd = pwd;
            this.email = email;
            this.passport = passport;
        }
    }

    static final class Order {
        final String id, passport, itemCode;
        final int points;
        boolean paid, settled;

        Order(String id, String passport, String itemCode, int points) {
            this.id = id;
            this.passport = passport;
            this.itemCode = itemCode;
            this.points = points;
        }
    }

    private final Map<String, Account> byName = new HashMap<>(), byPassport = new HashMap<>(),
            byMachine = new HashMap<>(), byFacebook = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Integer> events = new HashMap<>();
    private final Map<String, Function<Map<String, String>, Json>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPassport = 100001, nextOrder = 1000001, nextGuest = 1;

    public Platform() {
        routes.put("sdk/user/register", this::register);
        routes.put("sdk/user/login", this::login);
        routes.put("sdk/user/quickLogin", this::quickLogin);
        routes.put("sdk/user/facebookLogin", this::facebookLogin);
        routes.put("sdk/user/retrievePassword", this::retrievePassword);
        routes.put("sdk/user/changePassword", this::changePassword);
        routes.put("sdk/event", this::event);
        routes.put("sdk/pay/itemInfo", this::itemInfo);
        routes.put("sdk/pay/createOrder", this::createOrder);
        routes.put("sdk/pay/pendingOrder", this::pendingOrder);
        routes.put("sdk/pay/siteDownloadApp", this::siteDownloadApp);
        routes.put("sdk/pay/googleOrder", this::googleOrder);
        routes.put("sdk/pay/googleVerify", this::googleVerify);
        routes.put("sdk/pay/orderInfo", this::orderInfo);
        routes.put("sdk/pay/exchange", this::exchange);
        routes.put("sdk/pay/cashFlow", this::cashFlow);
        routes.put("sdk/pay/channelItems", this::channelItems);
        routes.put("sdk/pay/cashFlowToken", this::cashFlowToken);
        routes.put("sdk/pay/lpointOrder", this::lpointOrder);
        routes.put("sdk/pay/paypalTip", this::paypalTip);
        routes.put("sdk/pay/paypalOrder", this::paypalOrder);
        routes.put("sdk/pay/paypalConfirm", this::paypalConfirm);
    }

    /** Answers one platform call (path without the leading slash); null when there is no such call. */
    public synchronized String handle(String path, Map<String, String> p) {
        Function<Map<String, String>, Json> route = routes.get(path);
        if (route == null) return null;
        if (p.containsKey("sign") && !signOk(p)) return answer("-1", "Bad sign").toString();
        return route.apply(p).toString();
    }

    /** How many events of this name were received. */
    public synchronized int eventCount(String name) {
        return events.getOrDefault(name, 0);
    }

    /** The L-point balance of an account, or -1 if there is no such passport. */
    public synchronized int points(String passport) {
        Account a = byPassport.get(passport);
        return a == null ? -1 : a.points;
    }

    // ---- helpers ----

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign = md5 of "k1=v1&k2=v2..." over every other parameter, sorted by key. */
    static boolean signOk(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(b.toString()).equals(p.get("sign"));
    }

    private static String v(Map<String, String> p, String k) {
        return p.getOrDefault(k, "");
    }

    private static String serverName(Map<String, String> p) {
        return "Server " + (v(p, "serverCode").isEmpty() ? StandInServer.SERVER_CODE : v(p, "serverCode"));
    }

    private static Json answer(String code, String msg) {
        return Json.obj().put("code", code).put("msg", msg);
    }

    private static Json no(String msg) {
        return answer("0", msg);
    }

    private static String url(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private Account create(String name, String pwd, String email) {
        Account a = new Account(name, pwd, email, "P" + nextPassport++);
        byName.put(name, a);
        byPassport.put(a.passport, a);
        return a;
    }

    private Json loggedIn(Account a, String msg) {
        String t = String.valueOf(System.currentTimeMillis());
        return answer("1", msg).put("name", a.name).put("passport", a.passport).put("ck", md5(a.passport + t)).put("t", t);
    }

    private Account account(Map<String, String> p) {
        return byPassport.get(v(p, "passport"));
    }

    private Order newOrder(Account a, String itemCode, int points) {
        Order o = new Order(String.valueOf(nextOrder++), a.passport, itemCode, points);
        orders.put(o.id, o);
        return o;
    }

    private static boolean isPending(Order o) {
        return o != null && !o.paid && !o.settled;
    }

    private Json pay(Order o, Account a) {
        o.paid = true;
        if (a.pending == o) a.pending = null;
        a.points += o.points;
        return answer("1", "Payment confirmed").put("passport", a.passport).put("lunplayOrderId", o.id)
                .put("lpoint", String.valueOf(o.points));
    }

    // ---- accounts ----

    private Json register(Map<String, String> p) {
        String name = v(p, "name"), pwd = v(p, "pwd");
        if (name.isEmpty() || pwd.isEmpty()) return no("Name and password are required");
        if (byName.containsKey(name)) return no("Account name is already taken");
        return loggedIn(create(name, pwd, v(p, "email")), "Registered");
    }

    private Json login(Map<String, String> p) {
        Account a = byName.get(v(p, "name"));
        if (a == null) return no("Account does not exist");
        if (!a.pwd.equals(v(p, "pwd"))) return no("Wrong password");
        return loggedIn(a, "Logged in");
    }

    private Json quickLogin(Map<String, String> p) {
        String machine = v(p, "machineNumber");
        if (machine.isEmpty()) return no("Missing machine number");
        Account a = byMachine.get(machine);
        if (a == null) {
            String name;
            do name = "guest" + nextGuest++; while (byName.containsKey(name));
            byMachine.put(machine, a = create(name, randomPassword(), ""));
        }
        return loggedIn(a, "Logged in as guest");
    }

    private Json facebookLogin(Map<String, String> p) {
        String fbId = v(p, "fbId");
        if (fbId.isEmpty() || v(p, "token").isEmpty()) return no("Missing Facebook id or token");
        Account a = byFacebook.get(fbId);
        if (a == null) {
            if (byName.containsKey(fbId)) return no("Account name is already taken");
            byFacebook.put(fbId, a = create(fbId, randomPassword(), ""));
        }
        return loggedIn(a, "Logged in with Facebook");
    }

    private Json retrievePassword(Map<String, String> p) {
        Account a = byName.get(v(p, "name"));
        if (a == null) return no("Account does not exist");
        if (a.email.isEmpty() || !a.email.equalsIgnoreCase(v(p, "email"))) return no("Email does not match the account");
        a.pwd = randomPassword();
        return answer("1", "A new password was sent to " + a.email);
    }

    private Json changePassword(Map<String, String> p) {
        Account a = byName.get(v(p, "name"));
        if (a == null) return no("Account does not exist");
        if (!a.pwd.equals(v(p, "oldPwd"))) return no("Wrong old password");
        if (v(p, "newPwd").isEmpty()) return no("New password is empty");
        a.pwd = v(p, "newPwd");
        return answer("1", "Password changed");
    }

    // ---- events ----

    private Json event(Map<String, String> p) {
        String name = v(p, "eventName");
        events.merge(name, 1, Integer::sum);
        String type = switch (name) {
            case "lp_complete_registration" -> "CompleteRegistration";
            case "lp_mobile_level_achieved" -> "Level";
            case "lp_tutorial_completion" -> "TutorialCompletion";
            case "lp_add_payment_info" -> "AddInfo";
            case "lp_initiated_checkout" -> "InitiatedCheckout";
            case "lp_achievement_unlocked" -> "UnlockedAchievement";
            default -> null;
        };
        List<String> send = new ArrayList<>();
        if (type != null) {
            String data = type.equals("Level") ? v(p, "level") : name;
            send.add(Json.obj().put("type", type).put("data", data).toString());
        }
        return answer("1001", "Event recorded").raw("sendData", Json.array(send));
    }

    // ---- Google Play and item purchases ----

    private Json itemInfo(Map<String, String> p) {
        Item i = ITEMS.get(v(p, "itemCode"));
        if (i == null) return no("Unknown item");
        return answer("1", "OK").put("itemCode", i.code()).put("amount", i.amount()).put("currency", i.currency())
                .put("isOpen", i.open());
    }

    private Json createOrder(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        if (isPending(a.pending))
            return answer("2", "An earlier order is still pending").put("orderId", a.pending.id);
        Item i = ITEMS.get(v(p, "itemCode"));
        if (i == null) return no("Unknown item");
        a.pending = newOrder(a, i.code(), i.points());
        return answer("1", "Order created").put("orderId", a.pending.id);
    }

    private Json pendingOrder(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        String id = "";
        if (isPending(a.pending)) {
            a.pending.settled = true;
            id = a.pending.id;
        }
        a.pending = null;
        return answer("1", id.isEmpty() ? "No pending order" : "Pending order settled").put("orderId", id);
    }

    private Json siteDownloadApp(Map<String, String> p) {
        if (!PAY_APP_SITES.contains(v(p, "siteCode"))) return no("This site does not use a pay app");
        return answer("1", "Pay app required").put("packageName", PAY_APP_PACKAGE).put("url", PAY_APP_URL)
                .put("dialogContent", url("To pay on this site, please install the pay app first. Install it now?"));
    }

    private Json googleOrder(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        if (!isPending(a.pending)) return no("No pending order");
        return answer("3", "Pending order found").put("lunplayOrderId", a.pending.id);
    }

    private Json googleVerify(Map<String, String> p) {
        String data = v(p, "purchaseData");
        Order o = orders.get(Json.field(data, "developerPayload"));
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        if (o == null) return no("Unknown order");
        if (!o.passport.equals(a.passport)) return no("The order belongs to another account");
        if (o.paid) return no("The order is already paid");
        if (!o.itemCode.equals(Json.field(data, "productId"))) return no("The purchase does not match the order's item");
        return pay(o, a);
    }

    // ---- L points ----

    private Json orderInfo(Map<String, String> p) {
        Account a = account(p);
        Item i = ITEMS.get(v(p, "itemCode"));
        if (a == null) return no("Unknown passport");
        if (i == null) return no("Unknown item");
        return answer("1", "OK").put("username", a.name).put("usepoint", a.points).put("gameName", GAME_NAME)
                .put("serverName", serverName(p)).put("itemCont", url(i.name() + " x1"))
                .put("lpoint", i.points());
    }

    private Json exchange(Map<String, String> p) {
        Account a = account(p);
        Item i = ITEMS.get(v(p, "itemCode"));
        if (a == null) return no("Unknown passport");
        if (i == null) return no("Unknown item");
        if (a.points < i.points()) return no("Not enough L points");
        a.points -= i.points();
        return answer("1", "Exchange succeeded").put("Lpoint", String.valueOf(i.points()));
    }

    private Json cashFlow(Map<String, String> p) {
        List<String> list = new ArrayList<>();
        for (Channel c : CHANNELS.values())
            list.add(Json.obj().put("level", c.level()).put("msg", c.label()).put("name", c.name())
                    .put("ischange", c.payTypes().isEmpty() ? "0" : "1").toString());
        return answer("003", "Pay channels").put("gameName", GAME_NAME)
                .put("serverName", serverName(p)).put("type", "1").raw("cashFlow", Json.array(list));
    }

    private Json channelItems(Map<String, String> p) {
        Channel c = CHANNELS.get(v(p, "cashFlow"));
        if (c == null) return no("Unknown pay channel");
        String type = v(p, "paymentType");
        if (type.isEmpty() && !c.payTypes().isEmpty()) type = c.payTypes().get(0)[1];
        Json j = answer("003", "Channel items").put("gameName", GAME_NAME)
                .put("serverName", serverName(p)).put("isShowPayTypeCode", c.payTypes().isEmpty() ? 0 : 1);
        if (!c.payTypes().isEmpty()) {
            List<String> types = new ArrayList<>();
            for (String[] t : c.payTypes()) types.add(Json.obj().put("payTypeName", t[0]).put("PaymentType", t[1]).toString());
            j.raw("payTypeArray", Json.array(types));
        }
        List<String> items = new ArrayList<>();
        for (ChannelItem i : c.items())
            if (type.isEmpty() || type.equals(i.paymentType()))
                items.add(Json.obj().put("ItemCode", i.itemCode()).put("PaymentType", i.paymentType())
                        .put("amount", i.amount()).put("currency", i.currency()).put("coinname", i.coinname())
                        .put("lpoint", i.lpoint()).put("desc", i.desc()).toString());
        return j.raw("cashFlowItemArray", Json.array(items));
    }

    private Json cashFlowToken(Map<String, String> p) {
        String passport = v(p, "passport"), t = String.valueOf(System.currentTimeMillis());
        return answer("004", "Token issued").put("passport", passport).put("siteCode", v(p, "siteCode"))
                .put("amount", v(p, "amount")).put("t", t).put("ck", md5(passport + t));
    }

    private Json lpointOrder(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        if (v(p, "t").isEmpty() || !md5(a.passport + v(p, "t")).equals(v(p, "ck"))) return no("Bad token");
        String code = v(p, "itemCode");
        int points = -1;
        for (Channel c : CHANNELS.values())
            for (ChannelItem i : c.items()) if (i.itemCode().equals(code)) points = i.lpoint();
        if (points < 0 && ITEMS.containsKey(code)) points = ITEMS.get(code).points();
        if (points < 0) return no("Unknown item");
        Order o = newOrder(a, code, points);
        return answer("011", "Order created").put("url", BASE + "/page/lpointPay?order=" + o.id);
    }

    // ---- PayPal ----

    private Json paypalTip(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        return answer("1", "OK").put("isShowTip", a.email.isEmpty());
    }

    private Json paypalOrder(Map<String, String> p) {
        Account a = account(p);
        Item i = ITEMS.get(v(p, "itemCode"));
        // The SDK orders the L-point item picked in the PayPal channel's list.
        for (ChannelItem c : CHANNELS.get("Paypal_mobile").items())
            if (c.itemCode().equals(v(p, "itemCode")))
                i = new Item(c.itemCode(), String.valueOf(c.amount()), c.currency(), c.lpoint(), c.desc(), false);
        if (a == null) return no("Unknown passport");
        if (i == null) return no("Unknown item");
        if (a.email.isEmpty() && !v(p, "email").isEmpty()) a.email = v(p, "email");
        Order o = newOrder(a, i.code(), i.points());
        return answer("1", "Order created").put("amount", i.amount()).put("clientID", PAYPAL_CLIENT_ID)
                .put("currency", i.currency()).put("lpOrderID", o.id).put("productName", i.name());
    }

    private Json paypalConfirm(Map<String, String> p) {
        Order o = orders.get(v(p, "orderId"));
        Account a = account(p);
        if (a == null) return no("Unknown passport");
        if (o == null) return no("Unknown order");
        if (!o.passport.equals(a.passport)) return no("The order belongs to another account");
        if (o.paid) return no("The order is already paid");
        if (v(p, "paymentId").isEmpty()) return no("Missing PayPal payment id");
        return pay(o, a);
    }
}
