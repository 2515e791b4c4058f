package com.eltabex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads images from a URL into views with Glide.
 */
public final class LoadImageFile {
    /** The shape argument that crops the image to a circle. */
    public static final int CIRCLE = 1;
    private static final LoadImageFile INSTANCE = new LoadImageFile();

    private LoadImageFile() {
    }

    public static LoadImageFile getInstance() {
        return INSTANCE;
    }

    /**
     * Shows placeholder while url loads and when it is missing or fails; shape CIRCLE crops the
     * image to a circle.
     */
    public void loadImage(Context context, String url, int placeholder, ImageView view, int shape) {
        // The placeholder doubles as the error image, so a null url or failed load shows it.
        // Glide.with(context) ties the load to that context's lifecycle.
        RequestBuilder<Drawable> request = Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
        (shape == CIRCLE ? request.circleCrop() : request).into(view);
    }
}
