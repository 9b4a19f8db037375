/*
 * Offers one shared instance that keeps small values in a private preferences file named sdk-cache
 * and whole blobs as files in the app's cache or files folder. Both parts look up the context
 * through SdkEnv on every call, so SdkEnv.setup must have run first. Blobs are written to a .part
 * side file and then renamed to the key's file. getText reads them back as UTF-8 text and returns
 * null when the file is missing or unreadable.
 */
package com.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Key-value storage in the app's preferences, and files kept under their key. Keys may be URLs, so
 * file names are the URL-encoded keys. The flag picks the cache folder (true) or the files folder
 * (false).
 */
public final class SdkCache {

    /**
     * Created with the class and holds no state of its own, so every caller shares the same
     * preferences file and folders.
     */
    private static final SdkCache instance = new SdkCache();

    public static SdkCache cache() {
        return instance;
    }

    /**
     * Looked up on each call rather than kept in a field, so it works only after SdkEnv.setup has
     * supplied a context.
     */
    private SharedPreferences prefs() {
        return SdkEnv.context().getSharedPreferences("sdk-cache", Context.MODE_PRIVATE);
    }

    public boolean hasObject(String key) {
        return prefs().contains(key);
    }

    public void saveObject(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A read
        // right after sees the value, but a crash just after may lose it.
        prefs().edit().putString(key, value).apply();
    }

    public void saveObject(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void deleteObject(String key) {
        prefs().edit().remove(key).apply();
    }

    private static File file(String key, boolean temp) {
        try {
            return new File(temp ? SdkEnv.context().getCacheDir() : SdkEnv.context().getFilesDir(),
                    URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean has(String key, boolean temp) {
        return file(key, temp).exists();
    }

    public boolean cache(String key, byte[] data, boolean temp) {
        return cacheInputStream(key, new ByteArrayInputStream(data), temp);
    }

    /**
     * Writes to a side file first, so a failed copy never leaves a partial file under the key.
     */
    public boolean cacheInputStream(String key, InputStream input, boolean temp) {
        File target = file(key, temp);
        File part = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            // The input is read to its end but not closed here; the caller owns it.
            copy(input, out);
        } catch (IOException e) {
            SdkLog.log("SdkCache#fails " + e);
            // Removes the half-written side file so that no partial data stays on disk. Any file
            // already under the key is untouched.
            part.delete();
            return false;
        }
        // Returns the rename's result, so the caller also sees false when the side file could not
        // take the key's name.
        return part.renameTo(target);
    }

    /**
     * The text kept under the key, or null when there is none.
     */
    public String getText(String key, boolean temp) {
        try (InputStream input = new FileInputStream(file(key, temp))) {
            // A missing file throws FileNotFoundException, which is an IOException, so it ends in
            // the catch and yields null.
            return readText(input);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(input, out);
        // Decodes only after the whole stream is read, so a multi-byte character split across two
        // reads is still decoded correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream input, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies up to 8192 bytes per read until read returns -1 at end of stream. A 20000-byte
        // input takes three reads, of 8192, 8192 and 3616 bytes.
        for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
