package com.dalbenia.sreevidyanikethan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image: it is shrunk by the radius and scaled back up with
 * filtering. The context is not needed for this.
 */
public class BlurTransformation implements Transformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / radius),
                Math.max(1, source.getHeight() / radius), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != blurred) {
            small.recycle();
        }
        if (source != blurred) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        return "blur(radius=" + radius + ")";
    }
}
