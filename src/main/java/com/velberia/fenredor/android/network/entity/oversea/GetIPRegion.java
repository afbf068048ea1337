package com.velberia.fenredor.android.network.entity.oversea;

import com.google.gson.Gson;

/**
 * Region of the client's IP as the server sees it; handed to the game as JSON.
 */
public class GetIPRegion {

    private String ip;

    private String country;

    public String toJson() {
        // Field names become the JSON keys, so renaming one changes what the game reads.
        return new Gson().toJson(this);
    }
}
