package com.lp.lpsdk.googleHelper;

import android.content.Intent;

/**
 * Takes an activity result that belongs to it; the activity passes every onActivityResult here.
 */
public interface ActivityResultHandler {

    /**
     * @return true if the result was this handler's and has been handled, false to let the
     * activity handle it
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
