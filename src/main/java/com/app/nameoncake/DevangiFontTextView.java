/*
 * Provides a TextView that always draws with the bundled Roboto-Regular asset font. Each of the
 * three constructors loads the typeface on first use and then applies the shared instance.
 */
package com.app.nameoncake;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DevangiFontTextView extends TextView {

	/**
	 * The static cache means the asset is read once per process, and every instance shares that
	 * Typeface.
	 */
	public static Typeface FONT_NAME = null;

	public DevangiFontTextView(Context context) {
		super(context);
		if (FONT_NAME == null) {
			FONT_NAME = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
		}

		setTypeface(FONT_NAME);
	}

	public DevangiFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (FONT_NAME == null) {
			FONT_NAME = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Regular.ttf");
		}

		setTypeface(FONT_NAME);
	}

	public DevangiFontTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		if (FONT_NAME == null) {
			FONT_NAME = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
		}

		setTypeface(FONT_NAME);

	}

}
