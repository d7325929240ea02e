/*
 * Holds a mutable key and value string pair, with an empty constructor and one taking both values,
 * plus four shared string constants used as action identifiers.
 */
package com.welsalia.platform.util;

public class ActionItem {
    public static final String ACTION_USER_MANAGEMENT = "UserManagement"; // 员工管理
    public static final String ACTION_COLLECTION = "Collection"; // 收款
    public static final String ACTION_REFUND = "Refund"; // 退款
    public static final String ACTION_OPEN_CAMERA      = "OpenCamera"; // 开启相机
    /**
     * Both fields stay null under the empty constructor until the setters fill them.
     */
    private String key;
    private String value;

    public ActionItem() {
    }

    public ActionItem(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
