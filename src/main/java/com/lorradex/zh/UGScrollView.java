/*
 * Measures and lays out as a ScrollView but hands its lifecycle and layout callbacks to an
 * optional delegate of type b. When a delegate is set, the measure specs it returns replace the
 * incoming ones.
 */
package com.lorradex.zh;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.lorradex.pn.b;

public class UGScrollView  extends ScrollView {

    public b t;

    public UGScrollView(Context context) {
        super(context);
    }

    public void t(b t){
        this.t = t;
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(t != null){
            // The returned array must hold at least two values: index 0 becomes the width spec and
            // index 1 the height spec.
            int [] rets = t.t(widthMeasureSpec ,heightMeasureSpec);
            super.onMeasure(rets[0],rets[1]);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(this.t != null){
            // The delegate sees the new bounds before the ScrollView lays out its child.
            this.t.t(l,t,r,b);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(t != null){
            t.a();
        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(t != null){
            t.pm();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(t != null){
            t.t(hasWindowFocus);
        }
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(t != null){
            t.z(w,h,oldw,oldh);
        }
    }

}
