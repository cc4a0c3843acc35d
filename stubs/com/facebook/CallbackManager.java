// Stand-in for Facebook login (a sign-in service): the stand-in login answers at once, so no activity result is pending.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Never handles a result, while Facebook's forwards it to callbacks.
                    return false;
                }
            };
        }
    }
}
