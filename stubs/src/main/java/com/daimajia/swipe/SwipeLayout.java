/*
 * Unlike the swipe library, which tracks the finger and animates as a row is dragged, this layout
 * moves nothing during the drag and jumps straight to open or shut when the finger lifts.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the swipe library's row layout, which no registry here serves. The last child is
 * the surface; the others are bottom views, each on the edge given by addDrag or by its
 * layout_gravity. Swiping the surface to the right opens the Left edge, to the left the Right
 * edge: the surface slides aside to show that edge's bottom view and the listeners are told.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final GestureDetector gestures;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private DoubleClickListener doubleClickListener;
    private boolean open;
    private float downX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    // The surface argument is always true here, whereas the library reports
                    // whether the double tap landed on the surface.
                    doubleClickListener.onDoubleClick(SwipeLayout.this, true);
                }
                return true;
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void addDrag(DragEdge edge, View bottom) {
        dragViews.put(edge, bottom);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    /**
     * The smooth flag is ignored and the views snap back at once, where the library animates the
     * close when smooth is true.
     */
    public void close(boolean smooth) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
        }
        if (open) {
            open = false;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onClose(this);
            }
        }
    }

    void open(DragEdge edge) {
        View bottom = bottomView(edge);
        if (bottom == null) {
            return;
        }
        dragEdge = edge;
        float shift = edge == DragEdge.Left ? bottom.getWidth() : -bottom.getWidth();
        getChildAt(getChildCount() - 1).setTranslationX(shift);
        if (showMode == ShowMode.PullOut) {
            bottom.setTranslationX(edge == DragEdge.Left ? shift - bottom.getWidth() : shift + bottom.getWidth());
        }
        open = true;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onOpen(this);
        }
    }

    private View bottomView(DragEdge edge) {
        if (dragViews.containsKey(edge)) {
            return dragViews.get(edge);
        }
        int side = edge == DragEdge.Left ? Gravity.LEFT : Gravity.RIGHT;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == side && !dragViews.containsValue(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (open) {
                    close(true);
                } else if (dx > touchSlop) {
                    open(DragEdge.Left);
                } else if (dx < -touchSlop) {
                    open(DragEdge.Right);
                }
                return true;
            default:
                return true;
        }
    }
}
