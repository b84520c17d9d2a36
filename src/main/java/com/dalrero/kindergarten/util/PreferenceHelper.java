/*
 * Wraps one SharedPreferences file with a single shared editor, offering put and get chosen by
 * value type and Base64 serialization of other objects into strings. A commit step uses apply when
 * it can. Changes made with put stay in the editor until commit or clearAll writes them, and get
 * reads only written values. The helper is a lazily created process-wide singleton.
 */
package com.dalrero.kindergarten.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceHelper {

    /**
     * Created on the first getInstance call; later calls return it unchanged and ignore their
     * context and name, so the first file name wins.
     */
    private static PreferenceHelper instance;

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    @SuppressLint("CommitPrefEdits")
    private PreferenceHelper(Context context, String prefsName) {
        preferences = context.getSharedPreferences(/*file name*/prefsName,
                Context.MODE_PRIVATE);
        // One editor is kept for the life of the helper, so puts accumulate across calls until the
        // next write.
        editor = preferences.edit();
    }

    public static PreferenceHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new PreferenceHelper(context, name);
        }
        return instance;
    }

    public static Object decodeObject(String objectString) {
        // Reverses encodeObject: Base64 text to bytes, then Java deserialization; a failure while
        // reading prints the trace and returns null.
        byte[] bytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
        Object object = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return object;
    }

    public static String encodeObject(Object object) {
        String objectString = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // DEFAULT flags insert line breaks into the Base64 text; decodeObject reads it back
            // with the same flags.
            objectString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                assert oos != null;
                oos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return objectString;
    }

    public void commit() {
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * Per SharedPreferences, clear is applied before the editor's other changes, so puts still
     * pending in the shared editor survive and are written too.
     */
    public void clearAll(Context context) {
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    public void put(String key, Object value) {
        // The runtime type picks the editor method; a value of any other type, including Double or
        // null, is stored as a Base64 serialized string from encodeObject.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, encodeObject(value));
        }
    }

    public Object get(String key, Object defObject) {
        // The default's type picks the getter, so callers must pass a default of the stored type;
        // any other default, including null, returns null without reading, and objects stored by
        // encodeObject must be read with a String default and then decoded.
        if (defObject instanceof String) {
            return preferences.getString(key, (String) defObject);
        } else if (defObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defObject);
        } else if (defObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defObject);
        } else if (defObject instanceof Float) {
            return preferences.getFloat(key, (Float) defObject);
        } else if (defObject instanceof Long) {
            return preferences.getLong(key, (Long) defObject);
        } else {
            return null;
        }
    }

    /**
     * Looks up Editor.apply by reflection once, when the class loads; if it is missing or the call
     * fails, applyOrCommit falls back to commit.
     */
    private static class EditorCompat {
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    // apply writes to disk asynchronously and returns at once, while the commit
                    // below writes synchronously.
                    applyMethod.invoke(editor);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            editor.commit();
        }
    }
}
