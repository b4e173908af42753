/*
 * Shows the inherited web page as a bottom sheet over a fading mask, and decides from touch
 * gestures whether to drag, expand, restore or close it. k() builds the layout, a() adds a bottom
 * hint on top of it, and pm() wires the listeners and starts the opening animation, so k() and a()
 * must have run before pm(). The LinearLayout from fg() intercepts moves through
 * shouldInterceptTouch, and handlePanelTouch then moves the sheet's top margin and picks the next
 * state on release. The flags panelOpen, panelExpanded and animating gate every handler, and every
 * state change runs through a 300 ms margin animator.
 */
package com.bytedance.sdk.openadsdk.core.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorradex.is.ke;
import com.lorradex.xc.BottomGradientHintView;

/**
 * Web page shown as a bottom sheet over a dimmed mask: it slides up to 30% of screen height, can
 * be dragged up to full screen (expanded) or down to close, and finishes the activity once fully
 * closed.
 */
public class TTSevenScreenWebPageActivity extends TTWebPageActivity {

    /**
     * Set true only when the opening animation ends and false when the closing one ends, so
     * touches during the slide-in are ignored.
     */
    private boolean panelOpen= false;// 是否处于打开状态
    private boolean panelExpanded= false;//面板是否展开
    /**
     * Each animation method sets this before starting and clears it in its end listener;
     * expandPanel and restorePanel return early while it is set.
     */
    private boolean animating= false;// 是否正在动画
    private int screenHeight;
    /**
     * Top margin of the half open sheet: 30% of the screen height, truncated to an int.
     */
    private int halfTopMargin;
    private int displayHeight;
    private View webContainer;
    private View maskView;
    private GestureDetector dragDetector; // 拖动检测器
    /**
     * Margin that a drag starts from; the drag detector sets it on down, and setContentTopMargin
     * overwrites it with every margin it writes.
     */
    private float startMarginY;
    /**
     * Pixel distance from ke.o(this, 55f) that a release must pass to change state.
     */
    private int swipeThreshold;
    private FrameLayout rootLayout;
    private GestureDetector tapDetector; // 单击检测器
    private int titleBarHeight = 0; // 标题栏高度
    /**
     * These three rects are refilled from the buttons' hit rects on every intercept check and
     * tested against the event's coordinates.
     */
    private Rect closeHitRect = new Rect();
    private Rect backHitRect = new Rect();
    private Rect refreshHitRect = new Rect();

    /**
     * Down position shared by the half open intercept check and the WebView listener, both of
     * which measure the slop from it.
     */
    private float downX, downY;

    private float dragStartY;
    private float dragDeltaY;
    /**
     * Updated by the WebView scroll listener; only the expanded state reads it, to allow a
     * downward drag when the page is at its top.
     */
    private boolean atTop = true;
    /**
     * Written by shouldInterceptTouch for each event; onTouchEvent and the WebView listener read
     * the values left by the latest check.
     */
    private boolean inCloseHit, inBackHit, inRefreshHit;
    private BottomGradientHintView gradientHint;
    /**
     * Wraps the inherited content in a full screen FrameLayout with the mask below it, and returns
     * that root instead of the inherited view.
     */
    @Override
    public View k() {
        // Must run first: halfTopMargin feeds the web container's initial top margin below.
        initDimensions();

        webContainer = super.k();
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 创建透明遮罩层
        maskView = new View(this);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        // ARGB with alpha 0x80, a half opaque black; alpha 0 and GONE keep it hidden until
        // openPanel fades it in.
        maskView.setBackgroundColor(0x80000000);
        maskView.setAlpha(0f);
        maskView.setVisibility(View.GONE);
        // Added before webContainer, so the FrameLayout draws it beneath the sheet.
        rootLayout.addView(maskView);

        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The sheet's position is its top margin; every drag and animation moves it by rewriting
        // this field.
        webParams.topMargin = halfTopMargin;
        webContainer.setLayoutParams(webParams);
        // 关键：确保WebView有正确的背景色
        webContainer.setBackgroundColor(Color.WHITE);

        // 将原始内容添加到根布局
        rootLayout.addView(webContainer);
        return rootLayout;
    }

    @Override
    protected int uq() {
        return Color.WHITE;
    }

    /**
     * Expanded state intercept rule: intercepts only a move downward while the page is scrolled to
     * its top. Example: down at y=300 and a move to y=302 gives delta 2, so with atTop true the
     * drag is stolen at once, with no slop; upward moves stay with the WebView.
     */
    private boolean handleDragMove(MotionEvent ev) {
        boolean shouldInterceptForDrag = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = ev.getY();
                dragDeltaY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                dragDeltaY = ev.getY() - dragStartY;

                if (atTop && dragDeltaY > 0) {
                    shouldInterceptForDrag = true;
                }
                break;
        }

        return shouldInterceptForDrag;
    }

    /**
     * Half open intercept rule: any move past the slop on either axis is stolen from the children.
     * Down also resets the drag start so handlePanelTouch measures from it.
     */
    private boolean handleHalfOpenTouch(MotionEvent ev) {
        boolean shouldIntercept = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragStartY = ev.getY();
                dragDeltaY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Slop is the value ke.o gives for 5f; if it is 15, a move of 10 across and 20
                // down intercepts because dy alone passes it.
                int touchSlop = ke.o(a_3, 5f);

                if (dx > touchSlop || dy > touchSlop) {
                    shouldIntercept = true;
                }
                break;
        }
        // Runs on every event checked here, including the down, so the first touch on the half
        // open sheet hides the hint whether or not it is intercepted.
        if (gradientHint != null && gradientHint.getVisibility() == View.VISIBLE) {
            gradientHint.setVisibility(View.GONE);
        }

        return shouldIntercept;
    }

    /**
     * Backs onInterceptTouchEvent: button presses, running animations and a sheet that is not open
     * leave events with the children; otherwise the rule for the current state decides.
     */
    private boolean shouldInterceptTouch(MotionEvent ev) {
        boolean shouldIntercept = false;

        if (j != null) j.getHitRect(closeHitRect);
        if (eq_2 != null) eq_2.getHitRect(backHitRect);
        if (hs_2 != null) hs_2.getHitRect(refreshHitRect);

        // Coordinates are truncated to int before the containment test.
        inCloseHit = closeHitRect.contains((int) ev.getX(), (int) ev.getY());
        inBackHit = backHitRect.contains((int) ev.getX(), (int) ev.getY());
        inRefreshHit = refreshHitRect.contains((int) ev.getX(), (int) ev.getY());

        if (inCloseHit || inBackHit || inRefreshHit || animating || !panelOpen) {
            return false;
        }

        // The expanded (full screen) state uses the drag rule; the half open state intercepts any
        // move past the slop.
        if (panelExpanded) {
            shouldIntercept = handleDragMove(ev);
        } else {
            shouldIntercept = handleHalfOpenTouch(ev);
        }

        return shouldIntercept;
    }

    /**
     * Moves the sheet on MOVE and settles it on UP or CANCEL; returns false for other actions so
     * the LinearLayout's own handling gets them.
     */
    private boolean handlePanelTouch(MotionEvent event) {
        boolean consumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: startMarginY 600, dragStartY 400 and y 450 give a margin of 650.
                float deltaY = event.getY() - dragStartY;
                float newMargin = startMarginY + deltaY;
                // 限制拖动范围，不超过屏幕高度
                newMargin = Math.max(newMargin, 0);
                newMargin = Math.min(newMargin, screenHeight);
                setContentTopMargin((int) newMargin);
                consumed = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int currentMargin = getContentTopMargin();

                if (panelExpanded) {
                    // Expanded: released more than swipeThreshold below the top returns to half
                    // open, otherwise the sheet snaps back to 0.
                    if (currentMargin > swipeThreshold) {
                        restorePanel();
                    } else {
                        // The flag is cleared first because expandPanel returns early while it
                        // is set.
                        panelExpanded = false;
                        expandPanel();
                    }
                } else {
                    // Example: 2000px screen gives halfTopMargin 600; ending at 700 gives +100,
                    // more than 55dp, so it closes; ending at 500 gives -100, so it expands;
                    // ending at 630 restores.
                    int marginDiff = currentMargin - halfTopMargin;

                    // Order matters: a downward pass of the threshold closes first, and the abs
                    // test then catches only an upward pass, which expands.
                    if (marginDiff > swipeThreshold) {
                        closePanel();
                    } else if (Math.abs(marginDiff) > swipeThreshold) {
                        expandPanel();
                    } else {
                        restorePanel();
                    }
                }
                consumed = true;
                break;
        }

        return consumed;
    }

    /**
     * The LinearLayout created with a_3 hands both intercept and touch decisions to this class.
     */
    @Override
    protected LinearLayout fg() {
        return new LinearLayout(a_3){

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return shouldInterceptTouch(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // 如果动画中、没打开或按在按钮上，不处理触摸
                if (animating || !panelOpen || inCloseHit || inBackHit || inRefreshHit) {
                    return false;
                }

                boolean consumed = handlePanelTouch(event);
                if (!consumed) {
                    consumed = super.onTouchEvent(event);
                }

                return consumed;
            }
        };
    }

    @Override
    protected void o() {
        super.o();
    }

    /**
     * When super.q() returns false the sheet animates closed, which finishes the activity; either
     * way true is returned.
     */
    @Override
    protected boolean q(){
        if (!super.q()) {
            closePanel();
            return true;
        }

        return true;
    }

    /**
     * Reports "detail_skip" through t() and then closes the sheet; closing ends by finishing the
     * activity.
     */
    @Override
    protected void b() {
        t("detail_skip");
        closePanel();
    }
    // 初始化尺寸参数
    private void initDimensions() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        displayHeight = screenHeight;
        // 展开时WebView的顶部边距（显示高度的30%）
        halfTopMargin = (int) (displayHeight * 0.3f);
        swipeThreshold = ke.o(this, 55f);
        titleBarHeight = ke.o(this, 44f);
    }

    /**
     * Needs rootLayout from k(); the hint is added last, so it is drawn above the sheet, anchored
     * to the bottom with height ke.o(this, 80f). It starts hidden and transparent until openPanel
     * fades it in.
     */
    @Override
    public void a() {
        super.a();
        gradientHint = new BottomGradientHintView(this);
        FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ke.o(this, 80f)); // 80dp高度
        gradientParams.gravity = Gravity.BOTTOM;

        gradientHint.setVisibility(View.GONE);
        gradientHint.setAlpha(0f);

        // 添加到rootLayout顶层，在webContainer之上
        rootLayout.addView(gradientHint, gradientParams);
    }

    /**
     * Listeners are attached before the opening animation starts, but they do nothing until
     * panelOpen turns true at its end.
     */
    @Override
    public void pm() {
        super.pm();
        initTouchListeners();
        openPanel();
    }

    private void initTouchListeners() {
        // 点击检测器
        tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (panelOpen && !animating) {
                    closePanel();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // 返回true让检测器继续接收事件
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (panelOpen && !animating) {
                    closePanel();
                    // 返回true表示消费了事件
                    return true;
                }
                return false;
            }
        });

        // 拖动检测器
        dragDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (panelOpen && !animating) {
                    dragStartY = e.getY();
                    startMarginY = getContentTopMargin();
                }
                // 返回true让检测器继续接收事件
                return true;
            }
        });

        // 遮罩层触摸事件
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!panelOpen) return false;

                // 只使用点击检测器处理遮罩层的触摸
                return tapDetector.onTouchEvent(event);
            }
        });

        // WebView容器触摸事件
        webContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!panelOpen) return false;

                // 交给拖动检测器处理事件
                return dragDetector.onTouchEvent(event);
            }
        });

        // While half open, the WebView keeps taps and loses moves; when expanded this listener
        // steps aside and intercepts use handleDragMove.
        if (wv_2 != null) {
            wv_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 如果没打开、已展开或按在按钮上，不处理触摸
                    if (!panelOpen || panelExpanded || inCloseHit || inBackHit || inRefreshHit) {
                        return false;
                    }

                    // 核心逻辑：区分点击、滚动、拖动
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录按下位置
                            downX = event.getX();
                            downY = event.getY();
                            // 关键：允许WebView继续处理滚动和点击
                            return false;

                        // Consuming moves keeps the half open page from scrolling itself.
                        case MotionEvent.ACTION_MOVE:
                            return true; // 消耗移动事件

                        case MotionEvent.ACTION_UP:
                            // 判断是点击还是滚动
                            float dx = Math.abs(event.getX() - downX);
                            float dy = Math.abs(event.getY() - downY);
                            int touchSlop = ke.o(a_3, 5f);

                            // A tap within touchSlop, however long it is held, goes to the
                            // WebView: it had the down, so it clicks or long presses itself.
                            if (dx < touchSlop && dy < touchSlop) {
                                return false; // 让WebView处理点击
                            }

                            // A release beyond the slop is consumed so the WebView does not treat
                            // it as a click.
                            return true;
                        default:
                            // The cancel sent when the sheet takes a drag ends the WebView's touch.
                            return false;
                    }
                }
            });

            wv_2.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    // Only scrollY 0 counts as top, so any vertical offset blocks the expanded
                    // drag to close.
                    atTop = (scrollY == 0); // 更新滚动状态
                }
            });
        }

        // Each of the three buttons consumes its whole gesture and clicks on UP, wherever the
        // finger lifts, so nothing reaches the views below.
        if (j != null) {
            j.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // 调用点击处理
                        view.performClick(); // 使用原生点击事件
                    }
                    // 继续消费事件，防止传递给WebView
                    return true;
                }
            });
        }

        // 其他按钮的触摸监听器
        if (eq_2 != null) {
            eq_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // 调用点击处理
                        view.performClick();
                    }
                    return true;
                }
            });
        }

        if (hs_2 != null) {
            hs_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // 调用点击处理
                        view.performClick();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Setting the layout params again requests a new layout; the margin is also copied into
     * startMarginY, so each animation leaves it at its final value.
     */
    private void setContentTopMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
        params.topMargin = margin;
        webContainer.setLayoutParams(params);
        startMarginY = margin;
    }

    private int getContentTopMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
        return params.topMargin;
    }

    /**
     * Mask fade and slide-up run in parallel for 300 ms each; the open state is set only by the
     * slide's end listener. Rounded corners are applied as soon as the animation starts.
     */
    private void openPanel() {
        animating = true;
        // 显示遮罩层
        maskView.setVisibility(View.VISIBLE);
        gradientHint.setVisibility(View.VISIBLE);
        // 遮罩层淡入
        ValueAnimator maskAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        maskAnimator.setDuration(300);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                maskView.setAlpha((float) animation.getAnimatedValue());
                gradientHint.setAlpha((float) animation.getAnimatedValue());
            }
        });
        maskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gradientHint.t();
            }
        });
        maskAnimator.start();

        // 内容从底部滑到展开位置
        ValueAnimator contentAnimator = ValueAnimator.ofInt(screenHeight, halfTopMargin);
        contentAnimator.setDuration(300);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                setContentTopMargin(margin);
            }
        });

        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelOpen = true;
                animating = false;
                startMarginY = halfTopMargin;
                // 确保渐变视图可见
                gradientHint.setVisibility(View.VISIBLE);
            }
        });

        contentAnimator.start();
        setContentCornerRadius(ke.o(this, 20f)); // 20dp圆角
    }

    /**
     * Fades the mask and hint out while the sheet slides from its current margin down to
     * screenHeight; the slide's end resets all three flags and finishes the activity, so every
     * close path ends it.
     */
    private void closePanel() {
        animating = true;
        // 遮罩层淡出
        ValueAnimator maskAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        maskAnimator.setDuration(300);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                maskView.setAlpha((float) animation.getAnimatedValue());
                gradientHint.setAlpha((float) animation.getAnimatedValue());
            }
        });

        maskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setVisibility(View.GONE);
                gradientHint.setVisibility(View.GONE);
            }
        });

        maskAnimator.start();

        // 内容滑到底部
        ValueAnimator contentAnimator = ValueAnimator.ofInt(getContentTopMargin(), screenHeight);
        contentAnimator.setDuration(300);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                setContentTopMargin(margin);
            }
        });
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelOpen = false;
                panelExpanded = false;
                animating = false;
                finish();
            }
        });
        contentAnimator.start();
    }
    // 展开面板动画
    private void expandPanel() {
        if (animating || panelExpanded) return;
        animating = true;
        // 面板展开到top=0
        ValueAnimator contentAnimator = ValueAnimator.ofInt(getContentTopMargin(), 0);
        contentAnimator.setDuration(300);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                setContentTopMargin(margin);
            }
        });
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelExpanded = true;
                animating = false;
                startMarginY = 0;
                //取消底部提示
                if (gradientHint != null) {
                    gradientHint.setVisibility(View.GONE);
                }
                setContentCornerRadius(0);
            }
        });

        contentAnimator.start();
    }

    // 设置WebView容器圆角
    private void setContentCornerRadius(float radius) {
        webContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        webContainer.setClipToOutline(true);
    }

    /**
     * Returns the sheet to halfTopMargin from wherever it is, only while open and idle, and puts
     * the rounded corners back as it starts.
     */
    private void restorePanel() {
        if (animating || !panelOpen) return;

        animating = true;
        // 面板恢复到halfTopMargin
        ValueAnimator contentAnimator = ValueAnimator.ofInt(getContentTopMargin(), halfTopMargin);
        contentAnimator.setDuration(300);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                setContentTopMargin(margin);
            }
        });
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelExpanded = false;
                animating = false;
                startMarginY = halfTopMargin;
            }
        });

        contentAnimator.start();
        setContentCornerRadius(ke.o(this, 20f));
    }

    /**
     * Calls gradientHint.z() after the superclass teardown when the hint exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gradientHint != null) {
            gradientHint.z();
        }
    }
}
