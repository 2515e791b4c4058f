package com.eltabex.utils.typekit;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's typefaces by name.
 */
public final class Typekit {
    private static final Typekit INSTANCE = new Typekit();
    /**
     * Adding a name a second time replaces its earlier typeface.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private Typekit() {
    }

    public static Typekit getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is registered by this call; pass the result to add to keep it under a name.
     */
    public static Typeface createFromAsset(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /** Registers typeface under name; returns this registry for chaining. */
    public Typekit add(String name, Typeface typeface) {
        typefaces.put(name, typeface);
        return this;
    }
}
