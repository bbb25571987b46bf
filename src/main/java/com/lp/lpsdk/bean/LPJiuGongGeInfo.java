/*
 * Plain data holder with a message, code, game and server names, a type string and a list of
 * CashFlowEntity entries, each carrying a level, a message, a name and an ischange string. It does
 * no parsing or validation of its own, and every value is stored exactly as given.
 */
package com.lp.lpsdk.bean;

import java.util.List;

public class LPJiuGongGeInfo {

    private String msg;
    private String code;
    private String gameName;
    private String serverName;
    private String type;
    private List<CashFlowEntity> cashFlow;

    public List<CashFlowEntity> getCashFlow() {
        return cashFlow;
    }

    public String getCode() {
        return code;
    }

    public String getGameName() {
        return gameName;
    }

    public String getMsg() {
        return msg;
    }

    public String getServerName() {
        return serverName;
    }

    public String getType() {
        return type;
    }

    public void setCashFlow(List<CashFlowEntity> cashFlow) {
        this.cashFlow = cashFlow;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints cashFlow through the list's own toString; CashFlowEntity does not override
        // toString, so its entries show as class name and hash rather than their fields.
        return "LPJiuGongGeInfo{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", gameName='" + gameName + '\'' +
                ", cashFlow=" + cashFlow +
                ", serverName='" + serverName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Declared as a non-static inner class, so each entry holds a reference to an enclosing
     * LPJiuGongGeInfo and has to be created through one, as in info.new CashFlowEntity().
     */
    public class CashFlowEntity {

        private String level;
        private String msg;
        private String name;
        private String ischange;

        public String getIschange() {
            return ischange;
        }

        public String getLevel() {
            return level;
        }

        public String getMsg() {
            return msg;
        }

        public String getName() {
            return name;
        }

        public void setIschange(String ischange) {
            this.ischange = ischange;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
