/*
 * Process-wide static store for server code, level, role id and role name, all kept as strings.
 * LPAppInfo.saveGameInfo sets all four together; each field is null until then, and the latest
 * call wins.
 */
package com.lp.lpsdk.bean;

public class LPGameInfo {

    private static String serverCode;
    private static String level;
    private static String roleId;
    private static String roleName;

    public static String getLevel() {
        return level;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setLevel(String level) {
        LPGameInfo.level = level;
    }

    public static void setRoleId(String roleId) {
        LPGameInfo.roleId = roleId;
    }

    public static void setRoleName(String roleName) {
        LPGameInfo.roleName = roleName;
    }

    public static void setServerCode(String serverCode) {
        LPGameInfo.serverCode = serverCode;
    }
}
