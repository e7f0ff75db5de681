package com.app.nameoncake;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Draws text in the asset font fonts/fontFileName. Each font is loaded once and kept.
 */
public class TypefaceSpan1 extends MetricAffectingSpan {

    private static HashMap<String, Typeface> sTypefaceCache = new HashMap<>();

    private Typeface mTypeface;

    public TypefaceSpan1(Context context, String fontFileName) {
        mTypeface = sTypefaceCache.get(fontFileName);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontFileName);
            sTypefaceCache.put(fontFileName, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
