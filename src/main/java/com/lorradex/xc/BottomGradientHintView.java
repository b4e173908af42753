package com.lorradex.xc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import com.lorradex.is.ke;

/**
 * Hint at the bottom of a page: a gradient from clear at the top to white at the bottom, with a
 * short word near the bottom that bobs up and down while its animation runs.
 */
public class BottomGradientHintView extends View {

    private static final String HINT = "Swipe up for more";

    private final Paint gradientPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bottomGap;
    private ValueAnimator bounceAnimator;
    private float hintOffset;

    public BottomGradientHintView(Context context) {
        super(context);
        bottomGap = ke.o(context, 12f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradientPaint.setShader(new LinearGradient(0, 0, 0, h,
                Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        canvas.drawText(HINT, getWidth() / 2f,
                getHeight() - bottomGap + hintOffset, textPaint);
    }

    // Starts moving the hint up by a few dp and back, over and over.
    public void t() {
        bounceAnimator = ValueAnimator.ofFloat(0f, -ke.o(getContext(), 6f));
        bounceAnimator.setDuration(600);
        bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hintOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        bounceAnimator.start();
    }

    // Stops the hint's animation.
    public void z() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
    }
}
