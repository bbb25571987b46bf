/*
 * Holds the platform server's endpoint addresses as string constants, each built by joining HOST
 * with a relative path. Request classes such as PayHelper pass them to RequestBuilder.url. The
 * groups cover user accounts, event reporting, payment APIs and web pages.
 */
package com.lp.lpsdk.net;

/**
 * 平台服务器接口地址
 */
public class ApiUrls {

    /**
     * Ends with a slash, and every path below starts without one. These are constant expressions,
     * so their joined values are inlined into the classes that use them, and a change here takes
     * effect there only after those classes are recompiled.
     */
    public static final String HOST = "https://platform.example:7201/";

    // 用户
    public static final String LOGIN = HOST + "sdk/user/login";
    public static final String REGISTER = HOST + "sdk/user/register";
    public static final String RETRIEVE_PASSWORD = HOST + "sdk/user/retrievePassword";
    public static final String CHANGE_PASSWORD = HOST + "sdk/user/changePassword";
    public static final String QUICK_LOGIN = HOST + "sdk/user/quickLogin";
    public static final String FACEBOOK_LOGIN = HOST + "sdk/user/facebookLogin";

    // 行为数据
    public static final String EVENT = HOST + "sdk/event";

    // 支付
    public static final String ITEM_INFO = HOST + "sdk/pay/itemInfo";
    public static final String CREATE_ORDER = HOST + "sdk/pay/createOrder";
    public static final String PENDING_ORDER = HOST + "sdk/pay/pendingOrder";
    public static final String SITE_DOWNLOAD_APP = HOST + "sdk/pay/siteDownloadApp";
    public static final String GOOGLE_PAY_ORDER = HOST + "sdk/pay/googleOrder";
    public static final String GOOGLE_PAY_VERIFY = HOST + "sdk/pay/googleVerify";
    public static final String ORDER_INFO = HOST + "sdk/pay/orderInfo";
    public static final String EXCHANGE = HOST + "sdk/pay/exchange";
    public static final String JIU_GONG_GE = HOST + "sdk/pay/cashFlow";
    public static final String PAY_ORDER = HOST + "sdk/pay/channelItems";
    public static final String CASH_FLOW_TOKEN = HOST + "sdk/pay/cashFlowToken";
    public static final String LPOINT_ORDER = HOST + "sdk/pay/lpointOrder";
    public static final String PAYPAL_TIP = HOST + "sdk/pay/paypalTip";
    public static final String PAYPAL_ORDER = HOST + "sdk/pay/paypalOrder";
    public static final String PAYPAL_CONFIRM = HOST + "sdk/pay/paypalConfirm";

    // 网页
    public static final String LPOINT_PAY_PAGE = HOST + "page/lpointPay";
    public static final String PAY_PAGE = HOST + "page/pay";
    /**
     * The trailing question mark lets callers append query parameters directly.
     */
    public static final String PRIVACY_POLICY_URL = HOST + "page/privacy?";
    public static final String CUSTOMER_SERVICE_URL = HOST + "page/service";
}
