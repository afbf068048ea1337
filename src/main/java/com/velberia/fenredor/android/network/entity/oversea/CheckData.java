package com.velberia.fenredor.android.network.entity.oversea;

/**
 * Result of a region/age check: whether the player must give an age, the country and the age on
 * record.
 */
public class CheckData {

    /**
     * Without a constructor, fields the response leaves out stay at false and 0.
     */
    private boolean needAuthentication;

    private String country;

    private int age;

    public boolean isNeedAuthentication() {
        return needAuthentication;
    }

    public String getCountry() {
        return country;
    }

    public int getAge() {
        return age;
    }
}
