package com.lorradex.pn;

/**
 * Delegate of {@link com.lorradex.zh.UGScrollView}: the view hands it its measure, layout,
 * attach, detach, focus and size callbacks. The view's caller hands it in with {@code t(b)}.
 */
public interface b {

    /**
     * Called on every measure with the specs the view was given; returns the specs to measure
     * with, width at index 0 and height at index 1.
     */
    int[] t(int widthMeasureSpec, int heightMeasureSpec);

    /** Called on every layout with the view's new bounds, before its children are laid out. */
    void t(int l, int t, int r, int b);

    /** Called once the view is attached to a window. */
    void a();

    /** Called once the view is detached from its window. */
    void pm();

    /** Called when the view's window gains or loses focus. */
    void t(boolean hasWindowFocus);

    /** Called when the view's size changes, with the new and the old size. */
    void z(int w, int h, int oldw, int oldh);
}
