/*
 * ACTION_DOWN records the offset between the view's position and the finger's screen coordinates,
 * and each ACTION_MOVE applies that offset to the new finger position.
 */
package com.jalronex.mahadevstatus.adapters;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the given view with the finger, kept inside its parent.
 */
public class OnDragTouchListener implements View.OnTouchListener {
    private View view;
    private float dX, dY;

    public OnDragTouchListener(View view, Activity activity) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View parent = (View) view.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true is what lets the gesture's later MOVE events reach this listener.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The position is clamped to [0, parent size − view size]: a finger moved by +20,
                // −10 moves the view by exactly that, while a far move stops at the edge.
                float x = Math.min(event.getRawX() + dX, parent.getWidth() - view.getWidth());
                float y = Math.min(event.getRawY() + dY, parent.getHeight() - view.getHeight());
                view.setX(Math.max(0, x));
                view.setY(Math.max(0, y));
                return true;
            default:
                return false;
        }
    }
}
