/*
 * Keeps a list of account names, most recent first, in SpUtil storage as a JSON array under the
 * key "account". Each password is stored separately, under the account name itself. addNewAccount
 * is the only public writer. getAccountList reads the list back and returns null when nothing has
 * been saved yet.
 */
package com.brireren.sdk.impl;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountImpl {

    private static HistoryAccountImpl historyAccount;
    private static String TYPE_ACCOUNT = "account";

    public static HistoryAccountImpl getInstance() {
        if (historyAccount == null) {
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }

    /**
     * 获取历史记录存储的数据
     */
    private List<String> getHistoryAccount(String type) {
        // An absent or empty entry yields null, not an empty list, so callers of getAccountList
        // must check for null.
        String data = (String) SpUtil.get(type, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JsonUtils.jsonArrayToStringList(data);
    }

    public void addNewAccount(String username, String password) {
        addAccount(TYPE_ACCOUNT, username, password);
    }

    /**
     * 添加新的账号
     */
    private void addAccount(String type, String accountName, String password) {
        if (TextUtils.isEmpty(accountName)) {
            LogUtils.e("add new account fail, name is empty:" + accountName);
            return;
        }
        List<String> newAccount = new ArrayList<>();
        newAccount.add(accountName);
        if (!TextUtils.isEmpty(password)) {
            // The password is keyed by the account name, so a later save for the same name
            // overwrites it; an empty password leaves any saved one untouched.
            SpUtil.put(accountName, password);
        }
        List<String> oldAccount = getAccountList();
        // A repeated name is moved to the front, so each name appears only once: with saved
        // ["a","b"], adding "b" gives ["b","a"].
        if (oldAccount != null) {
            if (oldAccount.contains(accountName)) {
                oldAccount.remove(accountName);
            }
            newAccount.addAll(oldAccount);
        }

        String data = JsonUtils.stringListToJsonString(newAccount);
        saveHistoryData(type, data);
    }

    /**
     * 存储数据
     */
    private void saveHistoryData(String type, String data) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        SpUtil.put(type, data);
    }

    public List<String> getAccountList() {
        return getHistoryAccount(TYPE_ACCOUNT);
    }

}
