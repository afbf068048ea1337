package com.velberia.fenredor.android.bean;

import java.util.Objects;

/**
 * A login entry: the channel's wire name and its icon. Equal by name, so a list can drop an entry
 * by name.
 */
public class LoginType {

    private String name;

    private int resId;

    public LoginType() {
    }

    public LoginType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginType)) {
            return false;
        }
        // resId is ignored, so LoginType(name) matches an entry of that name that carries an icon.
        return Objects.equals(name, ((LoginType) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
