// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts the login screen for a result. Nobody can sign in here: a cancelled screen reports
 * onCancel, any other result onError.
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xFB10;
    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(
                        "Facebook sign-in is not available here (result code " + resultCode + ")"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
