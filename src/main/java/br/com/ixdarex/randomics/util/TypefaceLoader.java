/*
 * Loads font files from the app's assets and caches each Typeface in a static table keyed by asset
 * path, so repeated applyFont calls reuse one instance. applyFont maps an int style code to one of
 * three bundled fonts. A failed load is logged and returns null without caching, so the next call
 * tries again.
 */
package br.com.ixdarex.randomics.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.Hashtable;

public class TypefaceLoader {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String name) {
        // containsKey and put run under one lock, so two threads cannot both create the same font.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), name);
                    cache.put(name, typeface);
                } catch (Exception e) {
                    Log.e("TypeFaces", "Typeface not loaded.");
                    return null;
                }
            }
            return cache.get(name);
        }
    }

    public static void applyFont(TextView textView, int type, Context context) {
        String fontPath;
        switch (type) {
            case 0:
                fontPath = "fonts/randomics.ttf";
                break;
            case 1:
                fontPath = "fonts/randomics_blk.ttf";
                break;
            // Any other code, such as 2 or -1, gets the thin font.
            default:
                fontPath = "fonts/randomics_thin.ttf";
        }

        Typeface typeface = loadTypeface(context, fontPath);
        textView.setTypeface(typeface);
    }
}
