/*
 * Replacement for Paper's io.paperdb.Book (not served): one book's folder, a file <key>.pt per
 * key written with Kryo's writeClassAndObject, so a value reads back as its own class. See Paper.
 */
package io.paperdb;

import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Book {
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    public <T> T read(String key) {
        return read(key, null);
    }

    /** Returns defaultValue when the key has no file. */
    @SuppressWarnings("unchecked")
    public <T> T read(String key, T defaultValue) {
        synchronized (Paper.KRYO) {
            File file = new File(getPath(key));
            if (!file.exists()) {
                return defaultValue;
            }
            try (Input input = new Input(new FileInputStream(file))) {
                return (T) Paper.KRYO.readClassAndObject(input);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Writes to a temporary file first, then renames it over the key's file. */
    public <T> void write(String key, T value) {
        // Unlike Paper, which throws on a null value, this writes null as the key's value.
        synchronized (Paper.KRYO) {
            dir.mkdirs();
            File temp = new File(getPath(key) + ".tmp");
            try (Output output = new Output(new FileOutputStream(temp))) {
                Paper.KRYO.writeClassAndObject(output, value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (!temp.renameTo(new File(getPath(key)))) {
                throw new UncheckedIOException(new IOException("Cannot write " + getPath(key)));
            }
        }
    }

    public void delete(String key) {
        synchronized (Paper.KRYO) {
            new File(getPath(key)).delete();
        }
    }

    public String getPath(String key) {
        return new File(dir, key + ".pt").getPath();
    }
}
