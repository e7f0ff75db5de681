package com.app.nameoncake;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Touch listener of the cake: one finger drags the text by its margins, two fingers pinch to
 * scale its text size.
 */
public class ZoomListenter implements View.OnTouchListener {

    TextView text;
    float startX, startY;
    int startLeft, startTop;
    float startDistance, startSize;

    public ZoomListenter(TextView text, Context context) {
        this.text = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                startLeft = lp.leftMargin;
                startTop = lp.topMargin;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startSize = text.getTextSize();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startDistance > 0) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize * distance(event) / startDistance);
                    }
                } else {
                    lp.leftMargin = startLeft + (int) (event.getRawX() - startX);
                    lp.topMargin = startTop + (int) (event.getRawY() - startY);
                    text.setLayoutParams(lp);
                }
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
