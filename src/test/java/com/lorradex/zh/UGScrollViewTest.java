package com.lorradex.zh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.pn.b;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UGScrollViewTest {

    @Test
    public void handsItsCallbacksToTheDelegateAndIsPlainWithout() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        final List<String> calls = new ArrayList<>();
        UGScrollView view = new UGScrollView(activity);
        view.t(new b() {
            @Override public int[] t(int widthMeasureSpec, int heightMeasureSpec) {
                return new int[] {View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY)};
            }
            @Override public void t(int l, int t, int r, int b) {
                calls.add("layout " + l + "," + t + "," + r + "," + b);
            }
            @Override public void a() {
                calls.add("attached");
            }
            @Override public void pm() {
                calls.add("detached");
            }
            @Override public void t(boolean hasWindowFocus) {
                calls.add("focus " + hasWindowFocus);
            }
            @Override public void z(int w, int h, int oldw, int oldh) {
                calls.add("size " + w + "x" + h + " from " + oldw + "x" + oldh);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(false);
        content.removeView(view);
        assertEquals(List.of("attached", "size 200x150 from 0x0", "layout 0,0,200,150",
                "focus false", "detached"), calls);
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        UGScrollView plain = new UGScrollView(activity);
        content.addView(plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(content.getWidth(), plain.getWidth());
        assertEquals(content.getHeight(), plain.getHeight());
    }
}
