/*
 * Connects a Unity game on Android to the Facebook SDK through a lazily created singleton.
 * initialize creates the app-event logger and the callback manager, then registers with LifeCycle,
 * so activity results reach the callback manager; login and share dialogs report their outcome
 * that way. The event-logging methods do nothing until the logger exists. Login, user-info,
 * friends and share results go to the Unity object "FacebookSDK" through UnitySendMessage as JSON
 * or plain text. Shares are deferred by 500 ms and reuse one ShareDialog built on the first share.
 */
package com.weldanix.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.weldanix.sdk.framework.ILifeCycle;
import com.weldanix.sdk.framework.LifeCycle;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK extends ILifeCycle {
    private static FacebookSDK _instance = null;

    private final String TAG = "FacebookSDK";
    /**
     * Type codes the caller passes to share: 0 for a link, 1 for a photo file, 2 for a video file.
     * Any other value shows nothing.
     */
    private final int SHARE_URL = 0;
    private final int SHARE_PHOTO = 1;
    private final int SHARE_VIDEO = 2;
    /**
     * Null when creation failed or initialize has not run; login, autoLogin and onActivityResult
     * then return early.
     */
    private CallbackManager _callbackManager;
    private AppEventsLogger _logger;
    /**
     * Filled once by initAdImpressionParams during initialize and reused for every ad impression
     * event.
     */
    private Bundle adImpressionParams = new Bundle();
    private ShareDialog shareDialog;

    public static FacebookSDK getInstance() {
        if (_instance == null)
            _instance = new FacebookSDK();

        return _instance;
    }

    public void initialize() {
        // Each creation has its own try block, so if one fails the other can still be created; a
        // failed field stays null.
        try {
            _logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            _callbackManager = CallbackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initAdImpressionParams();
        // Registering with LifeCycle is what routes onActivityResult here, and the login and share
        // callbacks depend on it.
        LifeCycle.getInstance().add(this);
    }

    public void logAppEvent(String name) {
        if (_logger == null)
            return;
        _logger.logEvent(name);
    }

    public void logAppEvent(String name, JSONObject jsonObject) throws JSONException {
        if (_logger == null)
            return;
        // Delegates with an amount of 0, so only the parameters carry information.
        logAppEvent(name, 0, jsonObject);
    }

    /**
     * Copies each top-level JSON value into a Bundle by its Java type, then logs the event with
     * the amount as its value.
     */
    public void logAppEvent(String name, double amount, JSONObject jsonObject) throws JSONException {
        if (_logger == null)
            return;
        Bundle tempBundle = new Bundle();

        Iterator<String> iterKeys = jsonObject.keys();
        while (iterKeys.hasNext()) {
            String key = iterKeys.next();
            setBundleValue(tempBundle, key, jsonObject.get(key));
        }
        _logger.logEvent(name, amount, tempBundle);
    }

    /**
     * Chooses the typed put for Double, Float, Integer, Long or Boolean. Everything else is cast
     * to String, so a nested JSONObject, a JSONArray or JSONObject.NULL throws ClassCastException.
     * Example: {"score":10,"win":true} gives putInt("score",10) and putBoolean("win",true).
     */
    private void setBundleValue(Bundle bundle, String key, Object value) {
        if (bundle == null)
            return;

        if (value instanceof Double) {
            bundle.putDouble(key, (Double)value);
        }
        else if(value instanceof Float) {
            bundle.putFloat(key, (Float)value);
        }
        else if(value instanceof Integer) {
            bundle.putInt(key, (Integer)value);
        }
        else if(value instanceof Long) {
            bundle.putLong(key, (Long)value);
        }
        else if(value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean)value);
        }
        else
            bundle.putString(key, (String)value);
    }

    public void logPurchase(double amount) throws Exception {
        if (_logger == null) {
            return;
        }

        // valueOf goes through Double.toString, so 0.99 stays 0.99 instead of becoming its long
        // binary expansion.
        BigDecimal decimalPrice = BigDecimal.valueOf(amount);
        // The US locale gives the currency USD, so every purchase is logged in dollars.
        Currency currency = Currency.getInstance(Locale.US);
        _logger.logPurchase(decimalPrice , currency);
    }

    private void initAdImpressionParams() {
        adImpressionParams.putString("fb_currency", "USD");
    }

    public void logAdImpression(double amount) {
        if (_logger == null)
            return;

        // Sends the amount as the event value, together with the shared fb_currency=USD bundle.
        _logger.logEvent("AdImpression", amount, adImpressionParams);
    }

    /**
     * With no token, or an expired one, it answers at once with {"Status":"fail"}. Otherwise it
     * runs an asynchronous Graph "me" request limited to name and picture, and the callback sends
     * Name, IconUrl and Status.
     */
    public void getUserInfo() {
        AccessToken token = AccessToken.getCurrentAccessToken();

        if (token == null || token.isExpired())
        {
            Map<String, String> map = new HashMap<>();
            map.put("Status", "fail");

            UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetUserInfo", new JSONObject(map).toString());

        }
        else
        {
            GraphRequest request = GraphRequest.newMeRequest(token, (JSONObject object, GraphResponse response) -> {
                Map<String, String> map = new HashMap<>();
                if (object != null) {
                    String name = object.optString("name");
                    JSONObject picture = object.optJSONObject("picture");
                    // Assumes the response holds picture.data; if either is absent, optJSONObject
                    // returns null and the next call throws.
                    JSONObject pictureData = picture.optJSONObject("data");
                    String iconUrl = pictureData.optString("url");

                    map.put("Name", name);
                    map.put("IconUrl", iconUrl);
                    map.put("Status", "success");
                }
                else
                {
                    map.put("Status", "fail");
                }

                UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetUserInfo", new JSONObject(map).toString());
            });
            Bundle parameter = new Bundle();
            parameter.putString("fields", "name,picture");
            request.setParameters(parameter);
            request.executeAsync();
        }
    }

    public void login(String scope) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A still-valid token is reported as success (Result 0) at once, without showing any login
        // screen.
        if (token != null && !token.isExpired()) {
            Map<String, Object> map = new HashMap<>();
            map.put("Result", 0);
            map.put("Token", token.getToken());
            map.put("Uid", token.getUserId());
            UnityPlayer.UnitySendMessage("FacebookSDK", "OnLoginComplete", new JSONObject(map).toString());
            return;
        }

        if (_callbackManager == null)
            return;

        // The isEmpty call is what rejects an empty scope; a null scope throws
        // NullPointerException here.
        if (scope == "" || scope.isEmpty())
            return;

        // The callback is registered on the shared LoginManager on every call. It fires only after
        // onActivityResult passes the login activity's result to _callbackManager.
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "onscucess");
                Map<String, Object> map = new HashMap<>();
                map.put("Result", 0);
                map.put("Token", loginResult.getAccessToken().getToken());
                map.put("Uid", loginResult.getAccessToken().getUserId());
                UnityPlayer.UnitySendMessage("FacebookSDK", "OnLoginComplete", new JSONObject(map).toString());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "cancel");
                // A cancel sends an empty string rather than JSON, so the Unity handler must
                // accept both forms.
                UnityPlayer.UnitySendMessage("FacebookSDK", "OnLoginComplete", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, error.getMessage());
                Map<String, Object> map = new HashMap<>();
                map.put("Result", -1);
                map.put("Token", "");
                map.put("Uid", "");
                UnityPlayer.UnitySendMessage("FacebookSDK", "OnLoginComplete", new JSONObject(map).toString());
            }
        });

        List<String> permissionList = new ArrayList<>();
        // Splits on commas without trimming: "public_profile,email" gives two permissions, but "a,
        // b" keeps the leading space in " b".
        String[] scopeArray = scope.split(",");
        for (int i = 0; i < scopeArray.length; i++) {
            permissionList.add(scopeArray[i]);
        }

        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity, permissionList);
    }

    /**
     * Same checks and login flow as login, but its callbacks are empty, so nothing is reported to
     * Unity. A valid token makes it return without doing anything.
     */
    public void autoLogin(String scope) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            return;
        }

        if (_callbackManager == null)
            return;

        if (scope == "" || scope.isEmpty())
            return;

        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        List<String> permissionList = new ArrayList<>();
        String[] scopeArray = scope.split(",");
        for (int i = 0; i < scopeArray.length; i++) {
            permissionList.add(scopeArray[i]);
        }

        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity, permissionList);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public String getUserID() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            // Returns the four-letter text "null", not a null reference, when there is no valid
            // token.
            return "null";
        }
        else {
            return token.getUserId();
        }
    }

    /**
     * Opens the page in the installed Facebook app, choosing the link form by the app's version
     * code. If the app is missing, getPackageInfo throws and the catch opens pageURL instead. The
     * catch also covers a failed start of the app intent.
     */
    public void follow(String pageID, String pageURL) {
        Activity activity = UnityPlayer.currentActivity;
        try {
            String url = "https://www.facebook.com/" + pageID;
            int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://facewebmodal/f?href=" + url));
                startActivitySafely(activity, intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + pageID));
                startActivitySafely(activity, intent);
            }

        } catch (Exception e) {
            startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(pageURL)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_callbackManager == null)
            return;

        Log.e(TAG, "facebook onActivityResult resultCode " + requestCode);
        // Hands every result to the callback manager, which dispatches it to whichever login or
        // share callback registered for it.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getFriends() {
        // Uses the current token as it stands, which may be null; the outcome arrives in
        // onGetFriendsResponse.
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends",
                null, HttpMethod.GET, this::onGetFriendsResponse);
        graphRequest.executeAsync();
    }

    private void onGetFriendsResponse(GraphResponse graphResponse) {
        Map<String, Object> map = new HashMap<>();
        if (graphResponse.getError() == null) {
            Log.e(TAG, "get friends success " + graphResponse.getJSONObject());
            Log.e(TAG, "get friends success " + graphResponse.getRawResponse());
            Log.e(TAG, "get friends success " + graphResponse.getJSONArray());
            map.put("Status", "success");
            // On success Data holds the response as a nested JSON object; on failure it holds the
            // text "{}". The Unity side therefore sees an object in one case and a string in the
            // other.
            map.put("Data", graphResponse.getJSONObject());
        }
        else {
            Log.e(TAG, "get friends error " + graphResponse.getError().getErrorMessage());
            map.put("Status", "fail");
            JSONObject emptyJsonObject = new JSONObject();
            map.put("Data", emptyJsonObject.toString());
        }
        UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetFriends", new JSONObject(map).toString());
    }

    public void share(int type, String url) {
        AccessToken.getCurrentAccessToken();
        // A new Handler binds to the calling thread's Looper, so share must be called on a thread
        // that has one; the share runs 500 ms later on that thread.
        new Handler().postDelayed(() -> executeShare(type, url), 500);
    }

    private void executeShare(int type, String url) {
        Log.e(TAG, "file path " + url);
        // Built once, against the activity current at the first share, and registered with
        // _callbackManager so results come back through onActivityResult.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(UnityPlayer.currentActivity);
            shareDialog.registerCallback(_callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "share success");
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "success");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "share cancel");
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG, "share error = " + error.getMessage());
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "error");
                }
            });
        }

        switch (type) {
            // Here url is a web link.
            case SHARE_URL: {
                ShareLinkContent link = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
                shareDialog.show(link);
            }
            break;
            case SHARE_PHOTO: {
                // Here url is a file path; decodeFile returns null when the file cannot be read as
                // an image.
                Bitmap image = BitmapFactory.decodeFile(url);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                shareDialog.show(content);
            }
            break;

            case SHARE_VIDEO: {
                File videoInSDCard = new File(url);
                // add file provider
                String authority = UnityPlayer.currentActivity.getPackageName() + ".fileprovider";
                Uri videoFileInSDCard = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, videoInSDCard);
                //file prepare done
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoFileInSDCard).build();
                ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
                shareDialog.show(content);
            }
            break;
        }
    }
    /**
     * Logs a fixed marker and starts the intent, ignoring a null intent; ActivityNotFoundException
     * still reaches the caller, where follow catches it.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) {
            return;
        } else {
            activity.startActivity(intent);
        }
    }
}
