// Stands in for the BitmapUtil of the outside "com.easy" utility library (not served by any registry): loading,
// scaling, size-limiting and saving bitmaps.
package com.easy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** Decodes the file at path; null when it cannot be read. */
    public static Bitmap get(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap get(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Returns the bitmap scaled by the factor on both sides. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales the bitmap down so that its longer side is at most maxSize; returns it unchanged when it fits. */
    public static Bitmap limitSize(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        return scale(bitmap, (float) maxSize / longer);
    }

    /** Writes the bitmap to path; returns whether it was written. */
    public static boolean save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            new java.io.File(path).getAbsoluteFile().getParentFile().mkdirs();
            out = new FileOutputStream(path);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtil.e("BitmapUtil", e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
