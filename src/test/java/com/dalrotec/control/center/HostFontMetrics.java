package com.dalrotec.control.center;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Host fill-in: Robolectric's legacy graphics give every font zero metrics, which a device never
 * does (SlideText sizes its bitmaps from them), and empty text bounds (ProgressTextBar grows its
 * font until they have a height). Gives a font the usual proportions of its size.
 */
@Implements(Paint.class)
public class HostFontMetrics extends ShadowPaint {

    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        float size = getTextSize();
        if (metrics != null) {
            // Ascent is 0.8 of the size and descent 0.2; at size 20, top is -16 and bottom is 4.
            metrics.top = metrics.ascent = -0.8f * size;
            metrics.bottom = metrics.descent = 0.2f * size;
        }
        // The returned line spacing, bottom minus top, equals the size.
        return size;
    }

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        float size = getTextSize();
        // The width is the measured text; the height matches the font metrics, 20 at size 20.
        bounds.set(0, Math.round(-0.8f * size), Math.round(measureText(text, start, end)), Math.round(0.2f * size));
    }
}
