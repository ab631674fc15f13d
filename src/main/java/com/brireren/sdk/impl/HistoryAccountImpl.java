/*
 * Keeps a most-recent-first list of account names as a JSON array under the "account" preference
 * key. Each password is stored under a preference whose key is the account name itself. Adding a
 * name moves it to the front. Deleting blanks its password and removes it from the list.
 */
package com.brireren.sdk.impl;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountImpl {

    private static HistoryAccountImpl historyAccount = null;
    private static String TYPE_ACCOUNT = "account";

    public static HistoryAccountImpl getInstance() {
        if (historyAccount == null) {
            // The lock object is LoginImpl's class, not this class.
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }

    public List<String> getAccountList() {
        return getHistoryAccount(TYPE_ACCOUNT);
    }

    /**
     * Returns an empty string when no history has been saved.
     */
    public String getFirstUserName() {
        String first_account = "";
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList != null && accountList.size() > 0) {
            first_account = accountList.get(0);
        }
        return first_account;
    }

    public String getFirstPwd() {
        return (String) SpUtil.get(getFirstUserName(),"");
    }

    public void addNewAccount(String input, String pwd) {
        addAccount(TYPE_ACCOUNT, input, pwd);
    }

    public void deleteAccount(String input) {
        deleteAccount(TYPE_ACCOUNT, input);
    }

    /**
     * For example, with [b, a], adding a gives [a, b]. An empty pwd leaves any previously stored
     * password unchanged.
     */
    private void addAccount(String type, String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            LogUtils.e("add new account fail, name is empty:" + name);
            return;
        }
        List<String> newAccountList = new ArrayList<>();
        newAccountList.add(name);
        if (!TextUtils.isEmpty(pwd)) {
            SpUtil.put(name, pwd);
        }
        List<String> oldList = getAccountList();
        if (oldList != null) {
            if (oldList.contains(name)) {
                oldList.remove(name);
            }
            newAccountList.addAll(oldList);
        }
        saveHistoryData(type, JsonUtils.stringListToJsonString(newAccountList));

    }

    private void deleteAccount(String type, String name) {
        if (TextUtils.isEmpty(name)) {
            LogUtils.e("add new account fail, name is empty:" + name);
            return;
        }
        // The password entry is overwritten with an empty string rather than removed.
        if (!TextUtils.isEmpty((String) SpUtil.get(name, ""))) {
            SpUtil.put(name, "");
        }
        List<String> oldList = getAccountList();
        if (oldList != null && oldList.contains(name)) {
            oldList.remove(name);
        }
        saveHistoryData(type, JsonUtils.stringListToJsonString(oldList));

    }

    private List<String> getHistoryAccount(String key) {
          // Returns null when nothing is saved, so callers must null-check instead of expecting an
          // empty list.
          String json = (String) SpUtil.get(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.jsonArrayToStringList(json);
    }

    private void saveHistoryData(String key, String str) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SpUtil.put(key, str);
    }
}
