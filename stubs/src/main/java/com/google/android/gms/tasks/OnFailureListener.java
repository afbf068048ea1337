// Stand-in for Google Play services' OnFailureListener (play-services-tasks), which can't be had here.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
