package com.weldanix.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FacebookSDKTest {
    private UnityPlayerActivity activity;
    private FacebookSDK facebook;

    @Before
    public void start() {
        activity = Host.start();
        facebook = FacebookSDK.getInstance();
        facebook.initialize();
    }

    /** Answers the screen the app started for a result, as Android hands it back to the activity. */
    private void answer(IntentForResult screen, int resultCode) {
        // No result data is passed, so every answer carries only the result code.
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
    }

    /** share() waits 500 ms before it opens the share screen. */
    private IntentForResult shareScreen(int type, String path) {
        facebook.share(type, path);
        // At 499 ms no screen has opened; one more millisecond opens it.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void loginStartsTheLoginScreenAndItsCancelReachesUnity() {
        facebook.login("public_profile,email");
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The scope string is split on commas into the permissions extra.
        assertEquals(List.of("public_profile", "email"), screen.intent.getStringArrayListExtra("permissions"));
        answer(screen, Activity.RESULT_CANCELED);
        assertEquals(List.of("FacebookSDK.OnLoginComplete()"), Host.unity());
    }

    @Test
    public void loginErrorsEmptyScopesSilentAutoLoginAndGraphFailures() {
        // Empty scopes start no login screen for either login or autoLogin.
        facebook.login("");
        facebook.autoLogin("");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        facebook.login("public_profile");
        // An OK result without data counts as a failed login: empty uid and token with Result -1.
        answer(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertEquals(List.of("FacebookSDK.OnLoginComplete({\"Uid\":\"\",\"Token\":\"\",\"Result\":-1})"), Host.unity());

        // autoLogin starts the same screen but tells Unity nothing of its outcome
        facebook.autoLogin("public_profile,email");
        IntentForResult auto = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(List.of("public_profile", "email"), auto.intent.getStringArrayListExtra("permissions"));
        answer(auto, Activity.RESULT_CANCELED);
        facebook.logout();
        // After logout the user id is the string "null", not a Java null.
        assertEquals("null", facebook.getUserID());

        // Without a logged-in user both graph requests fail, and Host.idle() lets their failure
        // messages arrive.
        facebook.getUserInfo();
        facebook.getFriends();
        Host.idle();
        assertEquals(List.of("FacebookSDK.OnLoginComplete({\"Uid\":\"\",\"Token\":\"\",\"Result\":-1})",
                "FacebookSDK.OnGetUserInfo({\"Status\":\"fail\"})",
                "FacebookSDK.OnGetFriends({\"Status\":\"fail\",\"Data\":\"{}\"})"), Host.unity());
    }

    @Test
    public void shareOpensTheShareScreenAfter500msAndItsResultReachesUnity() {
        // Type 0 shares the link as plain text.
        IntentForResult screen = shareScreen(0, "https://example.com/level/7");
        assertEquals(Intent.ACTION_SEND, screen.intent.getAction());
        assertEquals("https://example.com/level/7", screen.intent.getStringExtra(Intent.EXTRA_TEXT));
        answer(screen, Activity.RESULT_OK);
        assertEquals(List.of("FacebookSDK.OnShare(success)"), Host.unity());
    }

    @Test
    public void sharePhotoAndVideoUnknownTypeAndFollow() throws Exception {
        // A real 4×4 PNG is written so that the photo share has an image file to read.
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 1 shares the file as an image.
        IntentForResult photo = shareScreen(1, image.getPath());
        assertEquals("image/*", photo.intent.getType());
        answer(photo, Activity.RESULT_CANCELED);

        File video = new File(activity.getFilesDir(), "replay.mp4");
        // Type 2 sends a content URI made from the app's file-provider authority and the file's
        // absolute path; the video file itself is never written.
        IntentForResult clip = shareScreen(2, video.getPath());
        assertEquals(Uri.parse("content://com.valtetra.puzzle.block.match.fileprovider" + video.getAbsolutePath()),
                clip.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        answer(clip, Activity.RESULT_OK);

        // Type 3 opens no screen and sends nothing to Unity, so only the photo cancel and video
        // success are reported.
        assertNull(shareScreen(3, image.getPath()));
        assertEquals(List.of("FacebookSDK.OnShare(cancel)", "FacebookSDK.OnShare(success)"), Host.unity());

        // without the Facebook app the page URL opens; with a recent one, its page view
        facebook.follow("12345", "https://www.facebook.com/blockmatch");
        assertEquals(Uri.parse("https://www.facebook.com/blockmatch"), shadowOf(activity).getNextStartedActivity().getData());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(app);
        facebook.follow("12345", "https://www.facebook.com/blockmatch");
        assertEquals(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/12345"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
