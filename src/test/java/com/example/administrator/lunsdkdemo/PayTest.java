/*
 * Runs the SDK's pay flows end to end under Robolectric, one purchase route per test. Each test
 * first calls logIn, which boots the app with a chosen billing service and registers a fresh
 * account on the platform handler. The test then drives the SDK's screens, finding views by
 * resource name through ResourceUtils and waiting with Phone.waitFor for answers that arrive
 * asynchronously. Most follow-up screens are only checked as intents taken from the application's
 * started-activity queue, while Phone.next hands back a live screen where the test must act on it.
 * State is shared through the LPSDK, LPPayInfo and LPCacheInfo singletons and the fields app,
 * passport and paid, so logIn must run before any helper that reads them.
 */
package com.example.administrator.lunsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.vending.billing.StandInBillingService;
import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.pay.LPGooglePlayActivity;
import com.lp.lpsdk.activity.pay.LPJiuGongGeActivity;
import com.lp.lpsdk.activity.pay.LPPayActivity;
import com.lp.lpsdk.activity.pay.LPPingTaiChuZhiActivity;
import com.lp.lpsdk.activity.pay.LPZhiFuItemActivity;
import com.lp.lpsdk.activity.pay.LPZhiFuWebViewActivity;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.LPTableLayout;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * The pay jobs, run as a player would: the game's LPSDKPay, the SDK's screens, the stand-in
 * platform server and the Play Store's billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Set by logIn from Phone.boot. started() reads this application's shadow, so a test must log
     * in before calling it.
     */
    private Application app;
    /**
     * Made unique with System.nanoTime so that each registration creates a new account. The points
     * screen is expected to show this as the account id.
     */
    private String name;
    /**
     * The passport returned by registration. It seeds LPCacheInfo for the SDK and is also used to
     * query the platform directly for orders and point balances.
     */
    private String passport;
    /** Times the game's paymentSuccess was called. */
    private int paid;

    /** The Play Store, for a player who pays: the buy screen's purchase is owned until consumed. */
    static class PaidBilling extends StandInBillingService {
        /**
         * JSON of the last purchase created by getBuyIntent. The Google Play test compares it with
         * the SDK's order id and then returns it as INAPP_PURCHASE_DATA.
         */
        String bought;

        /**
         * Marks the purchase as owned, with a signature built from the payload, and answers
         * RESULT_OK with a BUY_INTENT so the SDK goes on to launch an intent sender. For a payload
         * "42" the token is "token-42" and the signature is "sig-42".
         */
        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                                String developerPayload) {
            bought = purchase(sku, developerPayload);
            owned.put(bought, "sig-" + developerPayload);
            Bundle bundle = response(RESULT_OK);
            // The PendingIntent wraps an empty Intent because only its presence in the bundle is
            // used. It carries an explicit mutability flag, which recent Android levels require.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        /**
         * The paid test waits on this so that it checks the purchase was consumed, not only that
         * the game's callback ran.
         */
        synchronized boolean ownsNothing() {
            return owned.isEmpty();
        }
    }

    /**
     * Builds the JSON by plain concatenation with no escaping, so neither argument may contain
     * quotes. For ("item1", "7") the result is
     * {"productId":"item1","purchaseToken":"token-7","developerPayload":"7"}.
     */
    static String purchase(String sku, String orderId) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + orderId
                + "\",\"developerPayload\":\"" + orderId + "\"}";
    }

    /** A new account (no email) logged in, the SDK readied and the role saved as the game does. */
    private void logIn(IBinder billing) throws Exception {
        // The billing binder is chosen per test, which decides whether a Play purchase can
        // succeed.
        app = Phone.boot(billing);

        name = "payer" + System.nanoTime();
        // Registers directly on the platform handler instead of going through the SDK's login
        // screens. It then copies passport, ck and t into LPCacheInfo for the SDK to use.
        JSONObject account = new JSONObject(Phone.server.platform().handle("sdk/user/register",
                Map.of("name", name, "pwd", "secret1")));
        passport = account.getString("passport");
        LPCacheInfo.setPassport(passport);
        LPCacheInfo.setCk(account.getString("ck"));
        LPCacheInfo.setT(account.getString("t"));
        // init needs a live Activity, so a bare Activity built and set up by Robolectric is passed
        // in.
        LPSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), null, false);
        // Moves past the init status screen that init opens, before any pay screen is awaited.
        Phone.next(LPInitStatusActivity.class);
        // The server "1" and role "7" saved here reappear later as serverCode=1 and roleId=7 in
        // the customer service page URL.
        LPSDK.getInstance().saveServerInfo("1", "10", "7", "Hero");
    }

    /** The game asks to pay for the item; the pay screen opens. */
    private LPPayActivity pay(String itemCode) {
        // The success callback only increments paid. The "role=7" string becomes LPPayInfo's
        // param, as the first test checks.
        LPSDK.getInstance().LPSDKPay(() -> paid++, itemCode, "role=7");
        return Phone.next(LPPayActivity.class);
    }

    /** The pay choice of an open item, once the item is loaded. */
    private LPPayActivity choice(String itemCode) throws Exception {
        LPPayActivity screen = pay(itemCode);
        // Polls the background's visibility rather than sleeping a fixed time, because the item
        // arrives from the server asynchronously.
        Phone.waitFor(() -> view(screen, "lp_pay_activity_bg").getVisibility() == View.VISIBLE);
        return screen;
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // Builds and fully sets up the screen with the given extras, skipping the screen that
        // would normally start it.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

    private static String text(Activity activity, String name) {
        // The cast requires the named view to be a TextView or a subclass of it.
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** The view by name in row i of a list or grid, once the row is there. */
    private static View row(AdapterView<?> list, int i, String name) throws Exception {
        // Rows are created only after the adapter's data arrives and layout runs, so the method
        // waits for at least i+1 children. For example, i=3 needs four children.
        Phone.waitFor(() -> list.getChildCount() > i);
        // getChildAt indexes on-screen children, which match adapter positions only while the list
        // is unscrolled.
        return list.getChildAt(i).findViewById(ResourceUtils.getViewId(list.getContext(), name));
    }

    /** The activity the app asked for last, checked to be of this type (not run). */
    private Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent waitStarted() throws Exception {
        // Peeks first so that the intent stays queued during the wait, and only then takes it off
        // the queue.
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog waitDialog() throws Exception {
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling the main looper runs the work the click posted, such as finish or starting a
        // screen, before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The platform's unpaid Google Play order of this account, or null. */
    private String pendingOrder() throws Exception {
        // optString with a null fallback turns a reply without lunplayOrderId into null.
        return new JSONObject(Phone.server.platform().handle("sdk/pay/googleOrder", Map.of("passport", passport)))
                .optString("lunplayOrderId", null);
    }

    /**
     * A payment counts as complete only when all three agree: exactly one game callback, the
     * completion toast, and the account's point total on the platform.
     */
    private void assertPaid(int points) {
        assertEquals(1, paid);
        assertEquals("Payment complete.", ShadowToast.getTextOfLatestToast());
        assertEquals(points, Phone.server.platform().points(passport));
    }

    // ---- 1. pay entry ----

    @Test
    public void openItemShowsTheChoiceAndGooglePlayOrdersIt() throws Exception {
        // The plain billing service is enough here because the purchase is never completed.
        logIn(new StandInBillingService());
        LPPayActivity screen = choice("item60");
        LPPayInfo info = LPPayInfo.getInstance();
        // The server prices item60 at 1.99 USD, and the param is the role string passed by pay().
        assertEquals("item60 1.99 USD role=7", info.getItemCode() + " " + info.getAmount() + " " + info.getCurrency() + " " + info.getParam());

        // Choosing Google Play finishes the choice and starts LPGooglePlayActivity without running
        // it. The order id kept in LPPayInfo must then equal the platform's open Google Play order
        // for this passport.
        view(screen, "lp_pay_activity_google_pay").performClick();
        Phone.waitFor(screen::isFinishing);
        started(LPGooglePlayActivity.class);
        assertEquals(pendingOrder(), LPPayInfo.getInstance().getLPOrderId());
    }

    @Test
    public void pendingOrderIsSettledAndThePayGoesOn() throws Exception {
        logIn(new StandInBillingService());
        // Opens an unpaid order for another item directly on the platform before paying.
        String earlier = new JSONObject(Phone.server.platform().handle("sdk/pay/createOrder",
                Map.of("passport", passport, "itemCode", "item200"))).getString("orderId");

        // item1 finishes the pay screen without a click. The new order id must differ from the
        // earlier one and must be the order the platform now reports as pending.
        LPPayActivity screen = pay("item1");
        Phone.waitFor(screen::isFinishing);
        started(LPGooglePlayActivity.class);
        assertNotEquals(earlier, LPPayInfo.getInstance().getLPOrderId());
        assertEquals(pendingOrder(), LPPayInfo.getInstance().getLPOrderId());
    }

    @Test
    public void refusedItemShowsTheServersMessageAndCloses() throws Exception {
        logIn(new StandInBillingService());
        // The server refuses item404, so the screen closes with the server's message as a toast
        // and starts nothing.
        LPPayActivity screen = pay("item404");
        Phone.waitFor(screen::isFinishing);
        assertEquals("Unknown item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- 2. Google Play ----

    @Test
    public void paidPurchaseIsConsumedVerifiedAndReported() throws Exception {
        PaidBilling billing = new PaidBilling();
        logIn(billing);
        LPPayActivity screen = pay("item1");
        Phone.waitFor(screen::isFinishing);
        LPGooglePlayActivity play = Phone.next(LPGooglePlayActivity.class);
        // Waits until the SDK starts the intent sender from BUY_INTENT, which it does with request
        // code 10001.
        Phone.waitFor(() -> shadowOf(play).getLastIntentSenderRequest() != null);
        assertEquals(10001, shadowOf(play).getLastIntentSenderRequest().requestCode);
        // The SDK passes its platform order id as the developer payload, so the recorded JSON
        // equals purchase("item1", orderId).
        assertEquals(purchase("item1", LPPayInfo.getInstance().getLPOrderId()), billing.bought);

        // Play's result is delivered by hand with the same purchase data. A RESPONSE_CODE of 0 is
        // the billing API's success code.
        shadowOf(play).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", billing.bought).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        // Waiting on paid alone could pass before the consume call, so the test also waits until
        // nothing is owned.
        Phone.waitFor(() -> paid == 1 && billing.ownsNothing());
        // The expected balance is written as the sum 100 + 10, which is 110.
        assertPaid(100 + 10);
        assertTrue(play.isFinishing());
    }

    @Test
    public void unpaidPurchaseEndsInTheErrorDialogThatClosesTheScreen() throws Exception {
        // With the base billing service instead of PaidBilling, the purchase ends in an error
        // dialog.
        logIn(new StandInBillingService());
        Phone.waitFor(pay("item1")::isFinishing);
        LPGooglePlayActivity play = Phone.next(LPGooglePlayActivity.class);
        AlertDialog error = waitDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error purchasing"));
        // The Play screen stays open behind the dialog until its positive button is pressed.
        assertFalse(play.isFinishing());

        press(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(play.isFinishing());
        assertEquals(0, paid);
    }

    @Test
    public void backBeforeTheServerAnswersClosesGooglePlayQuietly() throws Exception {
        logIn(new StandInBillingService());
        Phone.waitFor(pay("item1")::isFinishing);
        // Destroys the Google Play screen right after setup, before the server has answered.
        Robolectric.buildActivity(LPGooglePlayActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // The real sleep gives background threads time to answer, and idling then runs anything
        // they posted to the main looper. Neither a dialog nor a payment may follow.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, paid);
    }

    /** A site whose players pay through the site's pay app (the stand-in's "app_site"). */
    private LPGooglePlayActivity payOnPayAppSite() throws Exception {
        // siteCode is a string resource read by LPAppInfo.init; Robolectric has no way to change one
        ReflectionHelpers.setField(LPAppInfo.getInstance(), "mSiteCode", "app_site");
        Phone.waitFor(pay("item1")::isFinishing);
        return Phone.next(LPGooglePlayActivity.class);
    }

    @Test
    public void installedPayAppGetsTheOrderAndItsCompletedBroadcastPays() throws Exception {
        logIn(new StandInBillingService());
        // A package with the pay app's name is registered with the package manager so that the SDK
        // finds it installed.
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.example.payapp";
        payApp.applicationInfo = new ApplicationInfo();
        payApp.applicationInfo.packageName = payApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(payApp);
        LPGooglePlayActivity play = payOnPayAppSite();

        // The hand-off shows up as a started intent whose action is the pay app's package plus
        // ".MyBroadcast". Its extras carry the order id, the item code and this app's package.
        Intent order = waitStarted();
        String orderId = LPPayInfo.getInstance().getLPOrderId();
        assertEquals("com.example.payapp.MyBroadcast", order.getAction());
        assertEquals(orderId + " item1 " + app.getPackageName(), order.getStringExtra("orderid") + " "
                + order.getStringExtra("itemCode") + " " + order.getStringExtra("packageName"));

        // The pay app answers with a broadcast named after this app's package plus ".completed".
        // It carries purchase JSON and a signature, the same shape as Play's result.
        app.sendBroadcast(new Intent(app.getPackageName() + ".completed")
                .putExtra("purchaseData", purchase("item1", orderId)).putExtra("dataSignature", "sig"));
        Phone.waitFor(() -> paid == 1);
        assertPaid(100 + 10);
        assertTrue(play.isFinishing());
    }

    @Test
    public void missingPayAppIsDownloadedAndItsInstallerOpened() throws Exception {
        logIn(new StandInBillingService());
        // Without that package installed, the SDK prompts the player to install it.
        LPGooglePlayActivity play = payOnPayAppSite();
        AlertDialog prompt = waitDialog();
        assertEquals("To pay on this site, please install the pay app first. Install it now?", shadowOf(prompt).getMessage().toString());

        // Accepting writes payapp.apk to external storage and opens the installer through a
        // content URI under the authority of this package plus ".provider".
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent installer = waitStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://" + app.getPackageName() + ".provider/external/payapp.apk", installer.getDataString());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "payapp.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("stand-in placeholder for the pay app"));
        assertTrue(play.isFinishing());
    }

    // ---- 3. points exchange ----

    /** The points screen, from the pay choice's other payment methods, once the order info is in. */
    private LPPingTaiChuZhiActivity points(String itemCode) throws Exception {
        // The choice's other payment methods button leads to the points exchange screen.
        view(choice(itemCode), "lp_pay_activity_other_pay").performClick();
        LPPingTaiChuZhiActivity screen = Phone.next(LPPingTaiChuZhiActivity.class);
        // The order message is filled in from the server, so empty text means the order info has
        // not arrived yet.
        Phone.waitFor(() -> !text(screen, "lp_ping_tai_chu_zhi_activity_order_msg").isEmpty());
        return screen;
    }

    @Test
    public void enoughPointsAreExchangedForTheItem() throws Exception {
        logIn(new StandInBillingService());
        LPPingTaiChuZhiActivity screen = points("item60");
        assertEquals("Demo Game(Server 1)", text(screen, "lp_header_title"));
        assertEquals(name, text(screen, "lp_ping_tai_chu_zhi_activity_account_id"));
        // A newly registered account shows a balance of 100 points.
        assertEquals("100", text(screen, "lp_ping_tai_chu_zhi_activity_l"));
        assertEquals("Sack of 60 gems x1", text(screen, "lp_ping_tai_chu_zhi_activity_order_msg"));

        // A quick second tap spends nothing more
        view(screen, "lp_ping_tai_chu_zhi_activity_buy").performClick();
        view(screen, "lp_ping_tai_chu_zhi_activity_buy").performClick();
        // The success dialog comes before the game is told, so paid stays 0 until its button is
        // pressed.
        AlertDialog done = waitDialog();
        assertEquals("Exchange succeeded", shadowOf(done).getMessage().toString());
        assertEquals(0, paid);
        press(done, DialogInterface.BUTTON_POSITIVE);
        // Spending on item60 leaves 100 - 60 = 40 points.
        assertPaid(100 - 60);
        assertTrue(screen.isFinishing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After a short wait the latest dialog is still the same one, so the second tap opened no
        // second exchange.
        assertEquals(done, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- 4. top-up channels ----

    @Test
    public void notEnoughPointsOpenTheTopUpChannels() throws Exception {
        logIn(new StandInBillingService());
        // item200 is the case the test name calls not enough points, so buying leads to the top-up
        // channel grid.
        LPPingTaiChuZhiActivity screen = points("item200");
        view(screen, "lp_ping_tai_chu_zhi_activity_buy").performClick();
        LPJiuGongGeActivity channels = Phone.next(LPJiuGongGeActivity.class);
        AdapterView<?> grid = (AdapterView<?>) view(channels, "lp_jiu_gong_ge_acticity_gridView");
        // Index 1 is the grid's second cell.
        assertEquals("MyCard", ((TextView) row(grid, 1, "lp_jiu_gong_ge_grid_view_item_text")).getText().toString());

        row(grid, 1, "lp_jiu_gong_ge_grid_view_item_img").performClick();
        // This channel opens the item list with channelName and type "1" rather than going to web
        // pay.
        Intent items = started(LPZhiFuItemActivity.class);
        assertEquals("MycardIngame_mobile_TW 1", items.getStringExtra("channelName") + " " + items.getStringExtra("type"));

        // The fourth cell runs web pay. The URL it opens is the platform's pay page with the
        // passport and no lpoint parameter.
        row(grid, 3, "lp_jiu_gong_ge_grid_view_item_img").performClick();
        Phone.next(LPZhiFuWebViewActivity.class);
        String url = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("https://platform.example:7201/page/pay?") && url.contains("passport=" + passport));
        assertFalse(url, url.contains("lpoint="));

        row(grid, 4, "lp_jiu_gong_ge_grid_view_item_img").performClick();
        // The fifth cell starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- 5. channel items ----

    @Test
    public void channelReplyWithPayTypesSurvivesAParcelAsASuccess() {
        LPData result = new LPData();
        result.setSuccess(true);
        // fastjson maps the JSON into LPChannelItemBean, including its pay type list.
        result.setData(JSON.parseObject("{\"code\":\"876\",\"payTypeArray\":[{\"payTypeName\":\"Member\",\"PaymentType\":\"2\"}]}",
                LPChannelItemBean.class));
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or reading would start past the written data.
        parcel.setDataPosition(0);
        LPData read = LPData.CREATOR.createFromParcel(parcel);
        assertTrue(read.isSuccess());
        // The cast only works if LPData.CREATOR restores the concrete bean class, not just a
        // success flag.
        assertEquals("Member", ((LPChannelItemBean) read.getData()).getPayTypeArray().get(0).getPayTypeName());
    }

    @Test
    public void tabsBuiltInCodeDrawAtTheirTextSize() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LPTableLayout tabs = new LPTableLayout(screen);
        tabs.setData(Arrays.asList("ATM", "Member"), null);
        // Drawn on a 320x60 bitmap without being attached to any layout.
        tabs.draw(new Canvas(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888)));
        TextView first = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        // The expected size is 18sp in pixels, so at a scaledDensity of 1.5 it is 27.
        assertEquals(18 * screen.getResources().getDisplayMetrics().scaledDensity, first.getTextSize(), 0.01);
    }

    @Test
    public void payTypeTabReloadsItsItemsAndAnItemOpensWebPay() throws Exception {
        logIn(new StandInBillingService());
        // The same extras the channel grid passes, as the top-up test shows.
        Bundle channel = new Bundle();
        channel.putString("channelName", "MycardIngame_mobile_TW");
        channel.putString("type", "1");
        LPZhiFuItemActivity screen = open(LPZhiFuItemActivity.class, new Intent().putExtras(channel));
        AdapterView<?> list = (AdapterView<?>) view(screen, "lp_channel_zhi_fu_activity_l");
        // Row 1 first shows the first tab's tier.
        assertEquals("300TWD=100L point", ((TextView) row(list, 1, "lp_channel_zhi_fu_item_tv")).getText().toString());
        // The tab views sit inside the table layout's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(screen, "lp_channel_zhi_fu_activity_table_layout")).getChildAt(0);
        assertEquals("Member", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        TextView second = (TextView) row(list, 1, "lp_channel_zhi_fu_item_tv");
        // The row is read right after the tab click and polled until the reloaded second tab's
        // tier appears in it.
        Phone.waitFor(() -> second.getText().toString().equals("450TWD=150L point"));
        row(list, 1, "lp_channel_zhi_fu_item_but").performClick();
        Intent web = started(LPZhiFuWebViewActivity.class);
        assertEquals("MycardIngame_mobile_TW", web.getStringExtra("channelName"));
        // The row's buy button hands web pay the channel and the chosen item as a parcelable bean.
        assertEquals("mc_mb_450", ((LPChannelItemBean.CashFlowItemArrayEntity) web.getParcelableExtra("bean")).getItemCode());
    }

    // ---- 6. PayPal ----

    @Test
    public void confirmedPayPalPaymentIsPaid() throws Exception {
        logIn(new StandInBillingService());
        // Opening the choice loads item200 into LPPayInfo before the PayPal item list is built.
        choice("item200");
        Bundle channel = new Bundle();
        channel.putString("channelName", "Paypal_mobile");
        channel.putString("type", "1");
        // Kept as a controller so that the screen can be recreated later.
        ActivityController<LPZhiFuItemActivity> items = Robolectric.buildActivity(LPZhiFuItemActivity.class,
                new Intent(app, LPZhiFuItemActivity.class).putExtras(channel)).setup();
        LPZhiFuItemActivity screen = items.get();
        row((AdapterView<?>) view(screen, "lp_channel_zhi_fu_activity_l"), 1, "lp_channel_zhi_fu_item_but").performClick();
        // A dialog asks for an email address before PayPal is started.
        AlertDialog tip = waitDialog();
        ((EditText) tip.findViewById(ResourceUtils.getViewId(screen, "lp_pay_paypal_email"))).setText("payer@example.com");
        press(tip, DialogInterface.BUTTON_POSITIVE);

        // Waits for request code 1, the one used for PaymentActivity, so that other starts are not
        // mistaken for it.
        Phone.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && shadowOf(screen).peekNextStartedActivityForResult().requestCode == 1);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        // The payment travels under the PayPal SDK's extra key, and its JSON form exposes amount,
        // currency and description.
        PayPalPayment payment = started.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        JSONObject sale = payment.toJSONObject();
        assertEquals("10 USD 100 L points", sale.get("amount") + " " + sale.get("currency_code") + " " + sale.get("short_description"));

        // The PayPal confirmation types are built through their declared constructors with access
        // forced, wrapping the same payment.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        PaymentConfirmation confirmed = confirmation.newInstance("live", payment, proof.newInstance("approved", "PAY-1", "2026-01-01T00:00:00Z", "sale", null));
        // The phone turns while PayPal is open, so the screen is built again
        LPZhiFuItemActivity turned = items.recreate().get();
        // The result reaches the recreated screen, so the order must survive recreation for the
        // payment to complete.
        shadowOf(turned).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmed));
        Phone.waitFor(() -> paid == 1);
        // The sum 100 + 100 is 200.
        assertPaid(100 + 100);
        assertTrue(turned.isFinishing());
    }

    // ---- 7. web pay ----

    private String webPay(String channelName, String itemCode) throws Exception {
        // Builds the item by hand as the item list would pass it: 150 TWD for 50 L points.
        LPChannelItemBean.CashFlowItemArrayEntity item = new LPChannelItemBean.CashFlowItemArrayEntity();
        item.setItemCode(itemCode);
        item.setPaymentType("INGAME");
        item.setAmount(150);
        item.setCurrency("TWD");
        item.setLpoint(50);
        Bundle extras = new Bundle();
        extras.putString("channelName", channelName);
        extras.putParcelable("bean", item);
        open(LPZhiFuWebViewActivity.class, new Intent().putExtras(extras));
        // A started intent only counts once it carries a URL.
        Phone.waitFor(() -> {
            Intent last = shadowOf(app).peekNextStartedActivity();
            return last != null && !last.getDataString().isEmpty();
        });
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void webPayOpensTheOrderPageInTheBrowser() throws Exception {
        logIn(new StandInBillingService());
        String mycard = webPay("MycardIngame_mobile_TW", "mc_in_150");
        // The first channel's page carries only a numeric order.
        assertTrue(mycard, mycard.matches("https://platform\\.example:7201/page/lpointPay\\?order=\\d+"));
        String mol = webPay("Mol", "mol_10");
        // The second page carries lpoint=50 from the item, the passport, and URL-encoded device
        // info in which %2C is a comma around the network name WIFI.
        assertTrue(mol, mol.startsWith("https://platform.example:7201/page/lpointPay?") && mol.contains("lpoint=50")
                && mol.contains("passport=" + passport) && mol.contains("%2CWIFI%2C"));

        // On mobile data (its type name is upper case) the device info names the generation
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, true);
        // Robolectric's NetworkInfo gets its type name only through reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // An LTE network type appears as 4G in the device info.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        String molPin = webPay("Mol_pin", "mol_pin_10");
        assertTrue(molPin, molPin.startsWith("https://platform.example:7201/page/pay?") && molPin.contains("%2C4G%2C"));
    }

    // ---- 8. customer service ----

    @Test
    public void customerServiceOpensTheServicePage() throws Exception {
        logIn(new StandInBillingService());
        // The grid is opened directly, with empty extras.
        LPJiuGongGeActivity screen = open(LPJiuGongGeActivity.class, new Intent());
        // Waits only for the first cell, so the screen has loaded before the header button is
        // pressed.
        row((AdapterView<?>) view(screen, "lp_jiu_gong_ge_acticity_gridView"), 0, "lp_jiu_gong_ge_grid_view_item_img");
        view(screen, "lp_header_cs").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL combines the game and site codes, the passport, server "1" and role "7" from
        // logIn, and the language.
        assertEquals("https://platform.example:7201/page/service?gameCode=demo&siteCode=demo_site&passport=" + passport
                + "&serverCode=1&roleId=7&language=en", page.getDataString());
    }
}
