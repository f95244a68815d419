/*
 * Static one-line wrappers that each make a single platform or library call: building a
 * HardwareRenderer, CompletableFuture or dex class loader, fetching an OnBackInvokedDispatcher,
 * setting a line height or gesture exclusion rects. Several methods have empty bodies and do
 * nothing.
 */
package com.bytedance.adsdk.compat;

import android.graphics.HardwareRenderer;
import android.window.OnBackInvokedDispatcher;

import com.bytedance.sdk.openadsdk.activity.TTBaseActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class kq$$ExternalSyntheticApiModelOutline1 {
    /**
     * HardwareRenderer exists from API 29, so callers must guard on the SDK level before calling
     * this.
     */
    public static HardwareRenderer m() {
        return new HardwareRenderer();
    }

    /**
     * getOnBackInvokedDispatcher exists from API 33, and the same level applies to the two
     * overloads below.
     */
    public static OnBackInvokedDispatcher m(TTBaseActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher m(com.bytedance.sdk.openadsdk.core.widget.oq widget) {
        return widget.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher m(AudienceNetworkActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * DelegateLastClassLoader searches dexPath before delegating to the given parent loader.
     */
    public static DelegateLastClassLoader m(String dexPath, ClassLoader classLoader) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    /**
     * Loads classes from dex bytes held in the buffers rather than from a file path.
     */
    public static InMemoryDexClassLoader m(ByteBuffer[] buffers, ClassLoader classLoader) {
        return new InMemoryDexClassLoader(buffers, classLoader);
    }

    public static CompletableFuture m_3() {
        return new CompletableFuture();
    }

    /**
     * This method and m$1 through m$8 have empty bodies, so calling them has no effect.
     */
    public static void m_4() {
    }

    public static void m(com.bytedance.adsdk.ugeno.dgq.rhi.kq view, int lineHeight) {
        view.setLineHeight(lineHeight);
    }

    /**
     * Replaces the time bar's system gesture exclusion rects with the given list, an API 29 call.
     */
    public static void m(DefaultTimeBar timeBar, List list) {
        timeBar.setSystemGestureExclusionRects(list);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }

    public static void m$4() {
    }

    public static void m$5() {
    }

    public static void m$6() {
    }

    public static void m$7() {
    }

    public static void m$8() {
    }
}
