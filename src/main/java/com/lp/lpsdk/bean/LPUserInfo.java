/*
 * Plain record of one saved account. AccountManager stores it as JSON, and the no-argument
 * constructor and setters let fastjson rebuild it from that JSON.
 */
package com.lp.lpsdk.bean;

/**
 * 本地保存的账号：名称、密码（Facebook 账号为 token）、类型（PT 平台账号，SW 快速登录，FB Facebook）与时间
 */
public class LPUserInfo {
    private String name;
    private String pwd;
    /**
     * "PT", "SW" or "FB"; LPLoginSwitchActivity chooses the login path by this value.
     */
    private String type;
    private String time;

    public LPUserInfo() {

    }

    public LPUserInfo(String name, String pwd, String type, String time) {
        this.name = name;
        this.pwd = pwd;
        this.type = type;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
