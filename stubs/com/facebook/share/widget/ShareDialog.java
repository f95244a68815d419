// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

/**
 * Shows content through an ACTION_SEND screen started for a result: RESULT_OK reports onSuccess,
 * RESULT_CANCELED onCancel, anything else onError. Content with nothing to share is posted as
 * onError without starting a screen.
 */
public class ShareDialog {
    private static final int SHARE_REQUEST_CODE = 0xFB11;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.register(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(null));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed (result code " + resultCode + ")"));
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = toIntent(content);
        if (intent == null) {
            FacebookCallback<Sharer.Result> target = callback;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        target.onError(new FacebookException("Nothing to share in "
                        + (content == null ? "null content" : content.getClass().getSimpleName()))));
            }
            return;
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /** Null when the content holds nothing to share. A photo share carries only the first photo. */
    private static Intent toIntent(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentUrl() == null) {
                return null;
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link.getContentUrl().toString());
        } else if (content instanceof SharePhotoContent) {
            SharePhotoContent photos = (SharePhotoContent) content;
            if (photos.getPhotos().isEmpty() || photos.getPhotos().get(0).getBitmap() == null) {
                return null;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, photos.getPhotos().get(0).getBitmap());
        } else if (content instanceof ShareVideoContent) {
            ShareVideoContent video = (ShareVideoContent) content;
            if (video.getVideo() == null || video.getVideo().getLocalUrl() == null) {
                return null;
            }
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, video.getVideo().getLocalUrl());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            return null;
        }
        return intent;
    }
}
