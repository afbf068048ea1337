// Stand-in for the Facebook SDK's CallbackManager (facebook-core), which can't be had here. The
// stand-in login and share open no Facebook screen: they call back on the main looper, so no
// activity result is theirs to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
