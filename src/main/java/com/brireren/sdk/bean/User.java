/*
 * Plain holder for a logged-in user's id, flag, sign and timestamp, all kept as strings exactly as
 * set.
 */
package com.brireren.sdk.bean;

/**
 * 登录用户信息
 */
public class User {
    /**
     * The underscore names carry into the accessors, as getUser_id, which EventCountUtils.login
     * reads for the event helper.
     */
    private String user_id;
    private String sdk_flag;
    private String sign;
    private String timestamp;

    public String getUser_id() {
        return user_id;
    }

    public String getSdk_flag() {
        return sdk_flag;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSdk_flag(String sdk_flag) {
        this.sdk_flag = sdk_flag;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
