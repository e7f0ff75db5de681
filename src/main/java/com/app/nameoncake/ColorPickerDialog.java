package com.app.nameoncake;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of colour swatches, the current colour first; tapping one hands its colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.parseColor("#ff4081"),
            Color.parseColor("#ff9800"), Color.YELLOW, Color.GREEN, Color.parseColor("#029813"),
            Color.CYAN, Color.BLUE, Color.parseColor("#9c27b0"), Color.parseColor("#795548")};

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        float density = context.getResources().getDisplayMetrics().density;
        int side = (int) (48 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int i = -1; i < COLORS.length; i++) {
            final int color = i < 0 ? initialColor : COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = side;
            lp.height = side;
            lp.setMargins(side / 8, side / 8, side / 8, side / 8);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            grid.addView(swatch);
        }
        setContentView(grid);
    }
}
