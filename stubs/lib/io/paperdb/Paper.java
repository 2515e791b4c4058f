/*
 * Replacement for io.paperdb.Paper (the Paper key-value store, not served by any registry here),
 * with only the members the app calls. Each book is a folder holding one Kryo-serialized file
 * <key>.pt per key: book() is <filesDir>/io.paperdb itself, book(name) its subfolder <name>/.
 */
package io.paperdb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;

public class Paper {
    static final String DEFAULT_BOOK = "io.paperdb";
    /** One Kryo for every book; all file access holds this lock (Kryo is not thread-safe). */
    static final Kryo KRYO = new Kryo();
    private static volatile File root;

    static {
        // Any class, registered or not, and classes without a no-arg constructor (via Objenesis).
        KRYO.setRegistrationRequired(false);
        KRYO.setReferences(true);
        KRYO.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
    }

    public static void init(Context context) {
        root = new File(context.getFilesDir(), DEFAULT_BOOK);
    }

    /**
     * Unlike Paper, which throws, this does not check that init ran.
     */
    public static Book book() {
        return new Book(root);
    }

    public static Book book(String name) {
        return new Book(new File(root, name));
    }
}
