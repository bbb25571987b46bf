/*
 * Keeps the saved login accounts and the name of the current one in private SharedPreferences. The
 * list is one JSON array under "users" and the current name sits under "current". Every read
 * parses the stored JSON afresh, so getUsers returns a new list each time that callers may change
 * freely. saveUser and removeUser edit such a list and write both keys in a single apply.
 */
package com.lp.lpsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号列表与当前账号
 */
public class AccountManager {
    private static final String PREFS_NAME = "lpsdk_accounts";
    private static final String KEY_USERS = "users";
    private static final String KEY_CURRENT = "current";

    /**
     * Created lazily by getInstance; every other value lives in SharedPreferences, not in memory.
     */
    private static AccountManager instance;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * LPApplication must already hold its context before any account method runs.
     */
    private SharedPreferences preferences() {
        return LPApplication.getApplicationInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 所有保存的账号，最近登录的在前
     */
    public List<LPUserInfo> getUsers() {
        // With nothing stored, the default "[]" parses to an empty list; the null check covers a
        // parse that yields no list at all.
        List<LPUserInfo> users = JSON.parseArray(preferences().getString(KEY_USERS, "[]"), LPUserInfo.class);
        return users == null ? new ArrayList<LPUserInfo>() : users;
    }

    /**
     * 当前账号，没有时返回null
     */
    public LPUserInfo getCurrentUser() {
        // When no current name is stored, null reaches findUser, no saved name equals null, and
        // the result is null.
        return findUser(preferences().getString(KEY_CURRENT, null));
    }

    public LPUserInfo findUser(String name) {
        // Returns the first saved account whose name equals name, or null when none does.
        for (LPUserInfo user : getUsers()) {
            if (user.getName().equals(name)) {
                return user;
            }
        }
        return null;
    }

    /**
     * 保存（或更新）账号并设为当前账号
     */
    public void saveUser(LPUserInfo user) {
        List<LPUserInfo> users = getUsers();
        // Dropping any entry with the same name before inserting at index 0 keeps names unique and
        // moves a re-login to the front; for example, saving B into [A, B, C] gives [B, A, C].
        removeByName(users, user.getName());
        users.add(0, user);
        preferences().edit().putString(KEY_USERS, JSON.toJSONString(users))
                .putString(KEY_CURRENT, user.getName()).apply();
    }

    /**
     * 删除保存的账号；删除的是当前账号时，下一个保存的账号成为当前账号
     */
    public void removeUser(String name) {
        List<LPUserInfo> users = getUsers();
        removeByName(users, name);
        SharedPreferences.Editor editor = preferences().edit().putString(KEY_USERS, JSON.toJSONString(users));
        // When the removed account was current, the new head of the list (the most recently saved)
        // becomes current, or null when the list is now empty.
        if (name.equals(preferences().getString(KEY_CURRENT, null))) {
            editor.putString(KEY_CURRENT, users.isEmpty() ? null : users.get(0).getName());
        }
        editor.apply();
    }

    private static void removeByName(List<LPUserInfo> users, String name) {
        // Walks backwards so removing index i does not shift entries that are still to be checked.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getName().equals(name)) {
                users.remove(i);
            }
        }
    }
}
