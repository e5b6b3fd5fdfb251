/*
 * Recolors control-center views by theme name. A theme other than "default" selects color
 * resources named theme + "_normal" or theme + "_pressed", looked up by name with getIdentifier in
 * the app's own package. The getNewBitmap helpers paint such a color over the opaque pixels of a
 * drawable's alpha mask. The setters and selector builders wrap those tinted bitmaps in
 * BitmapDrawable, ClipDrawable, LayerDrawable or StateListDrawable and hand them to views. With
 * "default", a method either leaves the view alone, loads the untinted drawable, or uses black.
 */
package com.dalrotec.control.center.thememanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorSchemeUtils {
    
    /**
     * Only THEME_DEFAULT is compared against in this class; any other theme string is used as a
     * prefix for color resource names.
     */
    public static final String THEME_DEFAULT = "default";
    public static final String THEME_BLACK = "black";
    public static final String THEME_BLUE = "blue";
    
    /**
     * Suffixes appended to resource names: "_normal" and "_pressed" pick both tint colors and
     * per-state drawables, and "_bg" picks a background drawable, e.g. theme "blue" gives the
     * color resource blue_normal.
     */
    public static final String IMAGE_NORMAL = "_normal";
    public static final String IMAGE_BG = "_bg";
    public static final String IMAGE_PRESSED = "_pressed";
    public static final String COLOR_TYPE = "color";
    public static final String DRAWABLE_TYPE = "drawable";
    
    /**
     * Swaps in a prebuilt progress drawable instead of tinting: for resName "seek" and theme
     * "blue" it loads drawable seek_blue, and for the default theme plain seek. A name that
     * resolves to id 0 leaves the seek bar's current drawable in place.
     */
    public static void changeSeekBarStyle(Context context,SeekBar seekbar,
            String resName, String color){
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int resId = res.getIdentifier(resName + "_" + color,
                    DRAWABLE_TYPE, context.getPackageName());
            if (resId != 0) {
                Drawable drawable = res.getDrawable(resId);
                seekbar.setProgressDrawable(drawable);
            }
        }else {
            int resId = res.getIdentifier(resName, DRAWABLE_TYPE,
                    context.getPackageName());
            if (resId != 0) {
                Drawable drawable = res.getDrawable(resId);
                seekbar.setProgressDrawable(drawable);
            }
        }
    }
    
    /**
     * Rebuilds the seek bar's current layered progress drawable from tinted bitmaps, so that
     * drawable must be a LayerDrawable or the cast throws; the default theme changes nothing.
     */
    public static void setSeekBarStyle(Context context,SeekBar seekbar,
            String resName,String color){
        if (!color.equals(THEME_DEFAULT)) {
            LayerDrawable progressDrawable = (LayerDrawable) seekbar.getProgressDrawable();
            Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
            
            Resources res = context.getResources();
            int normalColorId = res.getIdentifier(color + IMAGE_NORMAL, 
                    COLOR_TYPE, context.getPackageName());
            int pressColorId = res.getIdentifier(color + IMAGE_PRESSED, 
                    COLOR_TYPE, context.getPackageName());
            
            for(int i=0; i < progressDrawable.getNumberOfLayers();i++){
                // Layers are matched by id rather than position, so the rebuilt drawable keeps the
                // original layer order.
                switch (progressDrawable.getId(i)) {
                case android.R.id.background:
                    // The track is resName + "_bg" tinted with the theme's normal color.
                    outDrawables[i] = new BitmapDrawable(
                            getNewBitmap(context, resName + IMAGE_BG,
                                    res.getColor(normalColorId)));
                    break;
                case android.R.id.progress:
                    Drawable progress = new BitmapDrawable(
                            getNewBitmap(context, resName + IMAGE_PRESSED,
                                    res.getColor(pressColorId)));
                    // Wrapping the tinted image in a left-anchored horizontal ClipDrawable makes
                    // it show a slice proportional to its level, the way a progress layer must.
                    ClipDrawable proDrawable = new ClipDrawable(progress, 
                            Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    // Copies the old layer's level (0 to 10000) so the new fill matches the
                    // current progress at once instead of starting empty.
                    proDrawable.setLevel(progressDrawable.getDrawable(i).getLevel());
                    outDrawables[i] = proDrawable;
                    break;
                default:
                    // Any other layer, such as the secondary progress, is kept as it is.
                    outDrawables[i] = progressDrawable.getDrawable(i);
                    break;
                }
            }
            if (outDrawables != null) {
                // A new LayerDrawable is installed rather than editing the old one's layers in
                // place.
                LayerDrawable progressDrawable1 = new LayerDrawable(outDrawables);
                seekbar.setProgressDrawable(progressDrawable1);
            }
        }
    }

    /**
     * Paints the view with the theme's "_normal" color, or black for the default theme; a theme
     * with no such color leaves the background unchanged.
     */
    public static void setBackgroundColor(Context context,ImageView imageView,String color){
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int resId = getColorId(context, color);
            if(resId != 0){
                imageView.setBackgroundColor(res.getColor(resId));
            }
        }else {
            imageView.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Same lookup as setBackgroundColor, but the default theme leaves the text color as it is
     * instead of forcing black.
     */
    public static void setTextColor(Context context, TextView tv, String color) {
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int resId = getColorId(context, color);
            if(resId != 0){
                tv.setTextColor(res.getColor(resId));
            }
        }
    }

    /**
     * For a custom theme both the "_normal" and "_pressed" colors must exist before a selector is
     * built from resName_normal and resName_pressed tinted with them.
     */
    public static void setSelectorImageDrawable(Context context,ImageView imageView,String resName,String color){
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int normalColorId = res.getIdentifier(color + IMAGE_NORMAL, 
                    COLOR_TYPE, context.getPackageName());
            int pressColorId = res.getIdentifier(color + IMAGE_PRESSED, 
                    COLOR_TYPE, context.getPackageName());
            
            if (normalColorId != 0 && pressColorId != 0) {
                Drawable drawable = getViewSelector(context, resName,
                        res.getColor(normalColorId),
                        res.getColor(pressColorId));
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }else{
            // The default theme prefers resName + "_bg" and falls back to resName itself only when
            // no _bg drawable exists.
            int bgResId = res.getIdentifier(resName + IMAGE_BG, DRAWABLE_TYPE, context.getPackageName());
            if(bgResId != 0){
                imageView.setImageResource(bgResId);
            }else {
                int resId = res.getIdentifier(resName, DRAWABLE_TYPE, context.getPackageName());
                if (resId != 0) {
                    imageView.setImageResource(resId);
                }
            }
        }
    }
    
    /**
     * Tints an image given by resource id with the theme's normal color; the default theme sets
     * resId directly.
     */
    public static void setImageBitmap(Context context,ImageView imageView,int resId,String color){
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int normalResId = res.getIdentifier(color + IMAGE_NORMAL,
                    COLOR_TYPE, context.getPackageName());
            if(normalResId != 0){
                Bitmap bitmap = getNewBitmap(context, resId, res.getColor(normalResId));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }else{
            imageView.setImageResource(resId);
        }
    }
    
    /**
     * Returns a color value, not a resource id: the theme's normal color, or Color.BLACK for the
     * default theme.
     */
    public static int getColorRes(Context context,String color){
        Resources res = context.getResources();
        int color_res = Color.BLACK;
        if(!color.equals(THEME_DEFAULT)){
            int normalColorId = res.getIdentifier(color + IMAGE_NORMAL,
                    COLOR_TYPE, context.getPackageName());
            color_res = res.getColor(normalColorId);
        }
        return color_res;
    }
    
    /**
     * Name-based variant of the id overload; in the default branch a name that resolves to no
     * drawable leaves the view unchanged.
     */
    public static void setImageBitmap(Context context,ImageView imageView,String resName,String color){
        Resources res = context.getResources();
        if (!color.equals(THEME_DEFAULT)) {
            int normalResId = res.getIdentifier(color + IMAGE_NORMAL,
                    COLOR_TYPE, context.getPackageName());
            if(normalResId != 0){
                Bitmap bitmap = getNewBitmap(context, resName, res.getColor(normalResId));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }else{
            int resId = res.getIdentifier(resName, DRAWABLE_TYPE, context.getPackageName());
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
        }
    }

    /**
     * Has no special case for the default theme: "blue" looks up control_center_bg_blue and
     * "default" looks up control_center_bg_default. The result is 0 when no such drawable exists.
     */
    public static int getBackgroundDrawableId(Context context,String color) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("control_center_bg_" + color, DRAWABLE_TYPE, context.getPackageName());
        return resId;
    }
    
    /**
     * Returns just the id of the theme's normal color; callers treat 0 as "theme defines none" and
     * skip recoloring.
     */
    public static int getColorId(Context context,String color){
        Resources res = context.getResources();
        int resId = res.getIdentifier(color + IMAGE_NORMAL, COLOR_TYPE, context.getPackageName());
        return resId;
    }
    
    /**
     * Draws the image's own alpha mask over a copy of it with a paint of the given color. Every
     * fully opaque pixel therefore takes that color, transparent areas stay transparent, and
     * partly transparent edges are blended over the original pixels.
     */
    public static Bitmap getNewBitmap(Context context, int resId, int color) {

        Resources resources = context.getResources();
        // The ARGB_8888 copy is made mutable because Canvas needs a mutable bitmap and a decoded
        // resource may not be.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId).copy(Bitmap.Config.ARGB_8888,true);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(color);
        // extractAlpha gives an alpha-only bitmap, and drawing one uses the paint's color weighted
        // by each pixel's alpha.
        Bitmap alphaBitmap = bitmap.extractAlpha();
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
        return bitmap;
    }
    
    /**
     * Chooses the tint from two names. With color null it uses the theme's "_normal" color;
     * otherwise it uses currentColor + "_" + color, e.g. blue_pressed for "blue" and "pressed".
     * The default theme returns the untinted drawable resName.
     */
    public static Drawable getNewDrawable(Context context, String resName,
            String currentColor, String color) {
        Resources res = context.getResources();
        Drawable drawable = null;
        if (!currentColor.equals(THEME_DEFAULT)) {
            if (color == null) {
                int normalColorId = res.getIdentifier(currentColor
                        + IMAGE_NORMAL, COLOR_TYPE, context.getPackageName());
                drawable = new BitmapDrawable(res, getNewBitmap(context,
                        resName, res.getColor(normalColorId)));
            } else {
                int normalColorId = res.getIdentifier(currentColor + "_"
                        + color, COLOR_TYPE, context.getPackageName());
                drawable = new BitmapDrawable(res, getNewBitmap(context,
                        resName, res.getColor(normalColorId)));
            }
        } else {
            int resId = res.getIdentifier(resName, DRAWABLE_TYPE,
                    context.getPackageName());
            drawable = res.getDrawable(resId);
        }

        return drawable;
    }
    
    /**
     * Same tinting as the id overload, but the drawable is found by name. It returns null both
     * when the name resolves to nothing and when an OutOfMemoryError is thrown during decode, copy
     * or drawing.
     */
    public static Bitmap getNewBitmap(Context context, String resName, int color){
        Bitmap bitmap = null;
        try {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier(resName, DRAWABLE_TYPE, context.getPackageName());
            if(resId != 0){
                bitmap = BitmapFactory.decodeResource(resources, resId).copy(Bitmap.Config.ARGB_8888,true);
                Canvas mCanvas = new Canvas(bitmap);
                Paint mPaint = new Paint();
                mPaint.setColor(color);
                Bitmap alphaBitmap = bitmap.extractAlpha(); 
                mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns instead of applying the result of the same choice setSelectorImageDrawable makes: a
     * tinted selector, or resName + "_bg" for the default theme. It gives null when colors or that
     * drawable are missing, and has no fallback to plain resName.
     */
    public static Drawable getViewSelectorDrawable(Context context,String resName,String color) {
        Resources resources = context.getResources();
        if(!color.equals(THEME_DEFAULT)){
            int normalColorId = resources.getIdentifier(color + IMAGE_NORMAL,
                    COLOR_TYPE, context.getPackageName());
            int pressColorId = resources.getIdentifier(color + IMAGE_PRESSED,
                    COLOR_TYPE, context.getPackageName());
            if (normalColorId != 0 && pressColorId != 0) {
                return getViewSelector(context,resName,
                        resources.getColor(normalColorId),
                        resources.getColor(pressColorId));
            }
        }else{
            int resId = resources.getIdentifier(resName + IMAGE_BG, 
                    DRAWABLE_TYPE, context.getPackageName());
            if(resId != 0){
                return resources.getDrawable(resId);
            }
        }
        return null;
    }
    
    /**
     * While the view is pressed or selected the selector shows resName_pressed tinted with press;
     * in any other state it shows resName_normal tinted with normal.
     */
    public static StateListDrawable getViewSelector(Context context, String resName,
            int normal, int press) {
        StateListDrawable bg = new StateListDrawable();
        Bitmap normal_bm = getNewBitmap(context, resName + IMAGE_NORMAL, normal);
        Bitmap pressed_bm = getNewBitmap(context, resName + IMAGE_PRESSED, press);
        // If either bitmap can't be made, the selector is still returned, with no states added, so
        // this method never returns null.
        if (normal_bm != null && pressed_bm != null) {
            Drawable normalDrawable = new BitmapDrawable(context.getResources(), normal_bm);
            Drawable pressedDrawable = new BitmapDrawable(context.getResources(), pressed_bm);
            // The empty state set goes last because StateListDrawable uses the first entry that
            // matches, and an empty set matches every state.
            bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            bg.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
            bg.addState(new int[0], normalDrawable);
        }
        return bg;
    }
    
    /**
     * Keyed on state_checked rather than pressed or selected, so the result follows a checkable
     * view's checked state.
     */
    public static StateListDrawable getViewSelector(Context context,
            Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_checked },
                pressedDrawable);
        bg.addState(new int[0], normalDrawable);
        return bg;
    }
    
    /**
     * Nests selectors. Play and pause each get their own tinted pressed/normal selector, and the
     * outer selector shows pause while the view is checked and play otherwise. The default theme
     * uses the prebuilt hi_ctrl_music_play_toggle drawable.
     */
    public static void setMusicPlayToggleImageDrawable(Context context,ImageView imageView,String color){
        Resources resources = context.getResources();
        if(!color.equals(THEME_DEFAULT)){
            int normalColorId = resources.getIdentifier(color + IMAGE_NORMAL,
                    COLOR_TYPE, context.getPackageName());
            int pressColorId = resources.getIdentifier(color + IMAGE_PRESSED,
                    COLOR_TYPE, context.getPackageName());
            if(normalColorId != 0 && pressColorId != 0){
                Drawable playDrawable = getViewSelector(context, 
                        "hi_ctrl_music_play",resources.getColor(normalColorId), 
                        resources.getColor(pressColorId));
                Drawable pauseDrawable = getViewSelector(context,
                        "hi_ctrl_music_pause",resources.getColor(normalColorId), 
                        resources.getColor(pressColorId));
                if (playDrawable != null && pauseDrawable != null) {
                    Drawable drawable = getViewSelector(context, playDrawable, pauseDrawable);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
        }else {
            int resId = resources.getIdentifier("hi_ctrl_music_play_toggle", 
                    DRAWABLE_TYPE, context.getPackageName());
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
        }
    }
    
    /**
     * Reads "current_theme" from the private (mode 0) "control_center_settings" preferences and
     * falls back to "default" when it is unset.
     */
    public static String getCurrentColor(Context context){
        return context.getSharedPreferences("control_center_settings", 0).
                getString("current_theme", THEME_DEFAULT);
    }
    
    public static int getCurrentAlpha (Context context) {
        // The int under "alpa_bg" in the same preferences, or 166 when unset.
        return context.getSharedPreferences("control_center_settings", 0).getInt("alpa_bg", 166);
    }
    
    public static void resycleBitmap(Bitmap bitmap){
        // Checking for null and for an already recycled bitmap makes repeated calls, or calls with
        // null, do nothing.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
