/*
 * Row model for the user center, built through one of three constructors. The basic one sets the
 * icon, name, type and button label; the other two add either a pass ID or a list of associated
 * accounts. Both optional fields stay null unless their own constructor was used, while the four
 * basic fields are final.
 */
package com.velberia.fenredor.android.bean;

import com.velberia.fenredor.android.network.entity.oversea.AssociatedAccount;

import java.util.List;

/**
 * One row of the user center.
 */
public class FenredorFunction {

    /**
     * The action a row performs; it is fixed at construction.
     */
    public enum FunctionType {
        SWITCH_ACCOUNT,
        BIND_EMAIL,
        SWITCH_EMAIL,
        CHANGE_PASSWORD,
        ASSOCIATED_ACCOUNT,
        DELETE_ACCOUNT
    }

    private final int iconRes;

    private final String name;

    private final FunctionType type;

    private final String buttonName;

    /**
     * Null unless the pass ID constructor was used.
     */
    private String passID;

    /**
     * Null unless the associated-accounts constructor was used; the list reference is stored as
     * given, not copied.
     */
    private List<AssociatedAccount> associatedAccounts;

    public FenredorFunction(int iconRes, String name, FunctionType type, String buttonName) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
        this.buttonName = buttonName;
    }

    public FenredorFunction(int iconRes, String name, FunctionType type, String buttonName, String passID) {
        this(iconRes, name, type, buttonName);
        this.passID = passID;
    }

    public FenredorFunction(int iconRes, String name, FunctionType type, String buttonName, List<AssociatedAccount> associatedAccounts) {
        this(iconRes, name, type, buttonName);
        this.associatedAccounts = associatedAccounts;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public FunctionType getType() {
        return type;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getPassID() {
        return passID;
    }

    public List<AssociatedAccount> getAssociatedAccounts() {
        return associatedAccounts;
    }
}
