/*
 * Wraps one named SharedPreferences file. Helpers are cached per name, so every caller that asks
 * for the same name shares one helper and one editor. put stages values on that editor and returns
 * the helper for chaining, and nothing is stored until applyChanges or apply. get reads through
 * getAll, so it sees only values already applied. Objects that are not a plain type go through
 * serialize as Base64 text and are read back only with deserialize.
 */
package com.briverex.party.pingyao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * One preferences file. put collects values until applyChanges writes them; get reads the stored
 * value or the default. A Serializable that is no plain value is stored as Base64 text, read back
 * with deserialize.
 */
public class PrefsHelper {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private PrefsHelper(Context context, String name) {
        // Uses the application context, so a cached helper keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private static final java.util.HashMap<String, PrefsHelper> helpers = new java.util.HashMap<>();

    /**
     * Synchronized because the map is shared; for a name already cached, the context passed in is
     * not used.
     */
    public static synchronized PrefsHelper getInstance(Context context, String name) {
        PrefsHelper helper = helpers.get(name);
        if (helper == null) {
            helper = new PrefsHelper(context, name);
            helpers.put(name, helper);
        }
        return helper;
    }

    public static PrefsHelper with(Context context, String name) {
        return getInstance(context, name);
    }

    /**
     * The checks run in order, so a String, Boolean, Integer, Long or Float gets its own setter,
     * and null removes the key. Any other value is cast to Serializable, and that cast throws
     * ClassCastException when the value is not Serializable.
     */
    public PrefsHelper put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, serialize((Serializable) value));
        }
        return this;
    }

    /**
     * Returns the stored value as the type it was stored as, with no conversion to the default's
     * type; only a missing key gives defaultValue.
     */
    public Object get(String key, Object defaultValue) {
        Map<String, ?> all = prefs.getAll();
        Object value = all.get(key);
        return value != null ? value : defaultValue;
    }

    public void applyChanges() {
        editor.apply();
    }

    public void apply() {
        applyChanges();
    }

    /**
     * When writing fails this returns "", which deserialize maps back to null.
     */
    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line and matches the flag deserialize decodes with.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The object stored by put, or null for "" or text that is no stored object. */
    public static Object deserialize(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
