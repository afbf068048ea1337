package com.velberia.fenredor.android.network.entity.oversea;

import com.google.gson.Gson;

import java.util.List;

/**
 * The account and the channels bound to it; handed to the game as the JSON of toString().
 */
public class AccountInfo {

    private String uid;

    private String passportId;

    private String email;

    private String nickname;

    private List<AssociatedAccount> associatedAccounts;

    @Override
    public String toString() {
        // Gson reads the private fields by reflection, so renaming a field renames its key in the
        // game's JSON.
        return new Gson().toJson(this);
    }
}
