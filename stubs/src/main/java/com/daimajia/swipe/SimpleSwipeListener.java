package com.daimajia.swipe;

/**
 * Stand-in for the swipe library's listener base, which no registry here serves: a listener that
 * ignores every event until a method is overridden.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
