// Stand-in for the LINE SDK's LineProfile (linesdk), which can't be had here.
package com.linecorp.linesdk;

/**
 * Holds only a user ID. The SDK's profile also has a display name, picture URL and status message.
 */
public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
