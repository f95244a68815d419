// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Passes activity results on to the handler registered under their request code. */
public final class CallbackManager {
    /** What a login or share screen's result is handed to. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /** Replaces any handler already registered under this request code. */
    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false when no handler is registered under the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
