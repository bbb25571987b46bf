package com.lp.lpsdk.ad;

/**
 * Event names passed to LPEventTracker.trackEvent; six of them also fan out to Facebook standard
 * events there, and every name is forwarded unchanged to Facebook, AppsFlyer, Firebase and the
 * server.
 */
public class LPEventsConstants {

    /**
     * logs the completion of a registration process
     */
    public static final String LP_COMPLETE_REGISTRATION = "lp_complete_registration";

    /**
     * logs a tutorial completion
     */
    public static final String LP_TUTORIAL_COMPLETION = "lp_tutorial_completion";

    /**
     * Maps to the Facebook add-payment-info standard event in trackEvent.
     */
    public static final String LP_ADD_PAYMENT_INFO = "lp_add_payment_info";

    /**
     * Maps to the Facebook initiated-checkout standard event in trackEvent.
     */
    public static final String LP_INITIATED_CHECKOUT = "lp_initiated_checkout";

    /**
     * Reads an optional "level" entry from the properties map and stores it before logging.
     */
    public static final String LP_MOBILE_LEVEL_ACHIEVED = "lp_mobile_level_achieved";

    /**
     * Maps to the Facebook achievement-unlocked standard event in trackEvent.
     */
    public static final String LP_ACHIEVEMENT_UNLOCKED = "lp_achievement_unlocked";

    public static final String LP_INIT = "lp_init";

    public static final String LP_INIT_END = "lp_init_end";

    public static final String LP_LOGIN_START = "lp_login_start";

    public static final String LP_LOGIN_END = "lp_login_end";

    public static final String LP_LOGIN_FACEBOOK_FIRST = "lp_login_facebook_first";

    public static final String LP_LOGIN_FACEBOOK_AUTO = "lp_login_facebook_auto";

    public static final String LP_PAY_START = "lp_pay_start";

    /**
     * add event to record the log out action
     */
    public static final String LP_LOGOUT = "lp_logout";

    public static final String LP_LOGIN_SW = "lp_login_sw";

    public static final String LP_LOGIN_PLATFORM = "lp_login_platform";

    public static final String LP_ROLE_LOGIN = "lp_role_login";

    /**
     * Permission granted
     */
    public static final String LP_PERMISSION_GRANTED = "lp_permission_granted";

    /**
     * Permission denied
     */
    public static final String LP_PERMISSION_DENIED = "lp_permission_denied";

    /**
     * Permission never ask denied.
     */
    public static final String LP_PERMISSION_NEVER_ASK = "lp_permission_never_ask";

    /**
     * Jump setting page.
     */
    public static final String LP_PERMISSION_SETTING = "lp_permission_setting";

    /**
     * Has no special branch in trackEvent; logged only under its own name.
     */
    public static final String LP_PERMISSION_EXIT = "lp_permission_exit";

    /**
     * Download lp host app.
     */
    public static final String LP_HOST_DOWNLOAD_SUCCESS = "lp_host_download_success";

    /**
     * Exception on download lp host app.
     */
    public static final String LP_HOST_DOWNLOAD_EXCEPTION = "lp_host_download_exception";
}
