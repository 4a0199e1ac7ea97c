/*
 * Turns touches on a RecyclerView into row taps and long presses. Each is reported with the
 * touched child view and its adapter position. onInterceptTouchEvent feeds each event over a row
 * to a GestureDetector and reports a tap when the detector consumes the event. Long presses arrive
 * through the detector's own callback, which uses the RecyclerView saved from the latest touch.
 */
package in.solvalor.kfamily.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap and a long press on a RecyclerView row with the row's adapter position.
 */
public class RecyclerItemClickListenerLong implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View childView, int position);

        void onItemLongPress(View childView, int position);
    }

    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    // the RecyclerView of the last touch, kept for the long press which comes from the detector
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListenerLong(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent return true for the up event of a tap, and
                // that result is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemLongPress(childView, mRecyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Saved before any check, so that onLongPress, which gets no view argument, can find the
        // row.
        mRecyclerView = view;
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Never intercepts, so scrolling and the rows' own click handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
