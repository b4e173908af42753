package com.bytedance.sdk.openadsdk.core.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TTSevenScreenWebPageActivityTest {

    private static final String URL = "https://example.com/page";

    private ActivityController<TTSevenScreenWebPageActivity> controller;
    private TTSevenScreenWebPageActivity activity;
    private View sheet;
    private View mask;
    private View hint;
    private int half;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                TTSevenScreenWebPageActivity.class).putExtra("url", URL);
        controller = Robolectric.buildActivity(TTSevenScreenWebPageActivity.class, intent).setup();
        activity = controller.get();
        sheet = (View) activity.wv_2.getParent();
        ViewGroup root = (ViewGroup) sheet.getParent();
        mask = root.getChildAt(0);
        hint = root.getChildAt(2);
        half = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.3f);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private int top() {
        return ((FrameLayout.LayoutParams) sheet.getLayoutParams()).topMargin;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, 100, fromY);
        touch(MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, 100, toY);
        touch(MotionEvent.ACTION_UP, 100, toY);
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float radius() {
        Outline outline = new Outline();
        sheet.getOutlineProvider().getOutline(sheet, outline);
        return outline.getRadius();
    }

    private boolean hintAnimating() {
        shadowOf(hint).clearWasInvalidated();
        frames(1);
        return shadowOf(hint).wasInvalidated();
    }

    private int pageY() {
        int[] at = new int[2];
        activity.wv_2.getLocationInWindow(at);
        return at[1] + 100;
    }

    private void assertClosed() {
        assertTrue(activity.isFinishing());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, top());
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void opensTranslucentAndSlidesUpToThirtyPercentWithHint() {
        ShadowChoreographer.setPaused(true);
        open();
        TypedArray theme = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent});
        assertTrue(theme.getBoolean(0, false));
        assertEquals(URL, shadowOf(activity.wv_2).getLastLoadedUrl());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, top());
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());

        frames(5);
        drag(460, 300);
        frames(20);
        assertFalse(activity.isFinishing());
        assertEquals(half, top());
        assertEquals(1f, mask.getAlpha(), 0f);
        assertEquals(20f, radius(), 0f);
        assertTrue(hintAnimating());
    }

    @Test
    public void dragsToFullScreenAndBackAndSnapsBackSmallDrags() {
        open();
        drag(pageY(), pageY() - 80);
        assertEquals(0, top());
        assertEquals(0f, radius(), 0f);
        assertEquals(View.GONE, hint.getVisibility());

        drag(pageY(), pageY() + 20);
        assertEquals(0, top());

        drag(pageY(), pageY() + 80);
        assertEquals(half, top());
        assertEquals(20f, radius(), 0f);

        drag(pageY(), pageY() - 20);
        assertEquals(half, top());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesOnDragDownMaskTapAndBackWithoutHistory() {
        open();
        drag(pageY(), pageY() + 80);
        assertClosed();

        open();
        touch(MotionEvent.ACTION_DOWN, 100, half / 2);
        touch(MotionEvent.ACTION_UP, 100, half / 2);
        assertClosed();

        open();
        back();
        assertClosed();
    }

    @Test
    public void closeButtonLogsSkipAndCloses() {
        open();
        tap(activity.j);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "detail_skip".equals(log.msg)));
        assertClosed();
    }

    @Test
    public void backWithHistoryGoesBackAPage() {
        open();
        shadowOf(activity.wv_2).pushEntryToHistory(URL);
        shadowOf(activity.wv_2).pushEntryToHistory(URL + "/next");
        back();
        assertEquals(1, shadowOf(activity.wv_2).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertEquals(half, top());
    }

    @Test
    public void buttonAndPageTapsAreNotTakenForDrags() throws InterruptedException {
        open();
        touch(MotionEvent.ACTION_DOWN, 100, pageY());
        touch(MotionEvent.ACTION_UP, 100, pageY());
        assertEquals(half, top());
        // A quick tap on the page is left to the web view; a move on it is not.
        View.OnTouchListener page = shadowOf(activity.wv_2).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        assertFalse(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        assertTrue(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 90, 0)));
        assertFalse(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0)));
        // So is a tap held past 200 ms, and the cancel that ends a drag of the sheet.
        assertFalse(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        Thread.sleep(250);
        assertFalse(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0)));
        assertFalse(page.onTouch(activity.wv_2, MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 50, 90, 0)));

        tap(activity.hs_2);
        assertEquals(1, shadowOf(activity.wv_2).getReloadInvocations());
        assertEquals(half, top());
        shadowOf(activity.wv_2).setCanGoBack(true);
        tap(activity.eq_2);
        assertEquals(1, shadowOf(activity.wv_2).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void destroyStopsTheHintAnimation() {
        ShadowChoreographer.setPaused(true);
        open();
        frames(20);
        assertTrue(hintAnimating());
        controller.pause().stop().destroy();
        assertFalse(hintAnimating());
    }
}
