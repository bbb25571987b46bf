/*
 * Checks form fields before use and stops at the first rule that fails. Five form methods cover
 * four field sets: account and password; account and e-mail; account, password, confirmation and
 * e-mail (two methods with identical checks); and account, old password, new password and
 * confirmation. Each returns false silently on a null context. Otherwise, on the first failure it
 * shows one short toast, whose text is looked up by resource name through
 * ResourceUtils.getStringByName, and returns false. Accounts must be 3 to 32 characters, passwords
 * 6 to 20, and e-mails must match isValidEmail's pattern.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入验证类
 */
public class InputValidator {

    /**
     * 登录参数检测
     */
    public static Boolean validateLogin(Context context, String account, String pwd) {
        // Without a context no toast can be shown, so this case fails with no message.
        if (context == null || context.equals("")) {
            return false;
        }

        // Null and empty are both rejected here, before any length test, so the length checks
        // below never see a null account.
        if (account == null || account.equals("")) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_account_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Tested before the account length, so account "ab" with an empty password reports the
        // empty password, not the short account.
        if (pwd == null || pwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Bounds are inclusive: "ab" (2) fails, "abc" (3) and a 32-character account pass, and 33
        // characters fail; length counts UTF-16 chars, not bytes.
        if (!(account.length() >= 3 && account.length() <= 32)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_account"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Six to twenty characters inclusive: "12345" fails, "123456" passes, and a 21-character
        // password fails.
        if (!(pwd != null && pwd.length() >= 6 && pwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 账号和邮箱参数检测
     *
     * @param account 用户名
     * @param email   邮箱
     */
    public static Boolean validateAccountEmail(Context context, String account, String email) {
        if (context == null || context.equals("")) {
            return false;
        }
        if (account == null || account.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_account_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // An empty e-mail gets the same lp_check_email message as a malformed one, so the user
        // sees no difference between the two.
        if (email == null || email.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Here the account length is tested only after the e-mail is known to be non-empty, so
        // account "ab" with an empty e-mail reports the e-mail.
        if (!(account.length() >= 3 && account.length() <= 32)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_account"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidEmail(email)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 注册参数检测
     */
    public static Boolean validateAccount(Context context, String account, String pwd, String confirmPwd, String email) {
        if (context == null || context.equals("")) {
            return false;
        }
        if (account == null || account.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_account_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // In this form the account length comes before any password check, so account "ab" with an
        // empty password reports the account length, unlike validateLogin.
        if (!(account.length() >= 3 && account.length() <= 32)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_account"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pwd == null || pwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(pwd != null && pwd.length() >= 6 && pwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The confirmation must pass the same empty and 6-to-20 length rules as the password
        // before the two are compared.
        if (confirmPwd == null || confirmPwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(confirmPwd != null && confirmPwd.length() >= 6 && confirmPwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Exact, case-sensitive comparison: "Secret1" and "secret1" give the mismatch message.
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password_mismatch"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (email == null || email.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidEmail(email)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * 修改密码参数检测
     */
    public static Boolean validatePasswordChange(Context context, String account, String oldPwd, String newPwd, String confirmPwd) {
        if (context == null || context.equals("")) {
            return false;
        }
        if (account == null || account.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_account_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(account.length() >= 3 && account.length() <= 32)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_account"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The old password gets only the empty and length rules; it is never compared with the new
        // one, so equal old and new values pass.
        if (oldPwd == null || oldPwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(oldPwd != null && oldPwd.length() >= 6 && oldPwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (newPwd == null || newPwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(newPwd != null && newPwd.length() >= 6 && newPwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Runs before the empty check on confirmPwd; since newPwd is by now 6 to 20 characters, a
        // null or empty confirmation fails here with the mismatch message.
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password_mismatch"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (confirmPwd == null || confirmPwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * email validation
     */
    public static boolean isValidEmail(String inputEmail) {
        // Null gives false rather than reaching Pattern.matcher, which does not accept null.
        if (inputEmail == null) {
            return false;
        }
        String rql = "^([a-z0-9A-Z][a-z0-9A-Z_\\-\\.]*)@([a-z0-9][a-z0-9\\.\\-_]{0,20})\\.([a-z]{2,})$";
        Pattern p = Pattern.compile(rql);
        Matcher m = p.matcher(inputEmail);

        // With the ^ and $ anchors, find accepts the input only when the pattern spans it from
        // start to end, apart from one trailing line terminator that $ allows.
        return m.find();


    }


    /**
     * 注册参数检测
     */
    public static Boolean validateRegisterForm(Context context, String account, String password, String confirmpwd, String email) {
        // Same checks, order and messages as validateAccount: account, password, confirmation,
        // match, then e-mail.
        if (context == null || context.equals("")) {
            return false;
        }
        if (account == null || account.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_account_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(account.length() >= 3 && account.length() <= 32)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_account"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password == null || password.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(password != null && password.length() >= 6 && password.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (confirmpwd == null || confirmpwd.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(confirmpwd != null && confirmpwd.length() >= 6 && confirmpwd.length() <= 20)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!password.equals(confirmpwd)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_password_mismatch"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (email == null || email.equals("")) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidEmail(email)) {
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_check_email"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
