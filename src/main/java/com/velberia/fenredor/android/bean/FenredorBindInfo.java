/*
 * Mutable row model for the associated-accounts list: it pairs a channel type with a display name,
 * icon resource, description and bound flag, all set through setters after construction.
 */
package com.velberia.fenredor.android.bean;

/**
 * One row of the associated-accounts list: a channel and whether it is bound.
 */
public class FenredorBindInfo {

    private String name;

    private int iconRes;

    private FenredorChannelType channelType;

    private String description;

    /**
     * Stays false until setBind is called, so a row that was never set reads as not bound.
     */
    private boolean bind;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public FenredorChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(FenredorChannelType channelType) {
        this.channelType = channelType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
