/*
 * Stores and reads values by key in one private preferences file named by PREFS_NAME. The runtime
 * class of the value or default passed in picks the typed getter or putter. Each write opens an
 * editor, changes one key or clears them all, and hands it to EditorCompat, which calls apply when
 * reflection finds it and commit otherwise. The string constants are key names for callers, and
 * none is used inside this class.
 */
package cn.dramerix.dkl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefsHelper {

    public final static String PREFS_NAME = "share_data";
    public final static String PHONE_NUMBER = "phone_number";
    public final static String SERIAL_NUMBER = "serial_number";
    public final static String LAST_LOGIN = "lastlogin";
    public final static String CUSTOMER_ID= "customerId";
    public final static String IS_LOGIN="isLogin";
    public final static String APP_ACTIVATED_STATUS="app_activated_status";
    public final static String ACTIVITIES = "activities";

    public static void putValue(Context mContext, String key, Object value) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();

        // Types other than String, Integer, Boolean, Float and Long are stored as toString(), so a
        // Double 1.5 becomes "1.5". A null value reaches the last branch and throws
        // NullPointerException.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            editor.putString(key, value.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    public static Object getValue(Context mContext, String key, Object obj) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default's class picks the getter, so read with the type that was written. Reading a
        // stored string with an Integer default throws ClassCastException from SharedPreferences.
        if (obj instanceof String) {
            obj = settings.getString(key, (String)obj);
        } else if (obj instanceof Integer) {
            obj = settings.getInt(key, (Integer)obj);
        } else if (obj instanceof Boolean) {
            obj = settings.getBoolean(key, (Boolean)obj);
        } else if (obj instanceof Float) {
            obj = settings.getFloat(key, (Float)obj);
        } else if (obj instanceof Long) {
            obj = settings.getLong(key, (Long)obj);
        }

        // For any other default type, including null, the default comes back without reading
        // storage. A Double stored as text is therefore never returned through this method.
        return obj;
    }

    public static void removeValue(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.remove(key);

        EditorCompat.applyEditor(editor);
    }

    public static void clearAll(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();

        EditorCompat.applyEditor(editor);
    }

    public static boolean containsKey(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    public static Map<String, ?> getAllValues(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return settings.getAll();
    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used, and reused for every write. It is null
         * if Editor has no apply method.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            Method _method = null;
            try {
                _method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) { }
            return _method;
        }
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background. Returning here skips the blocking commit.
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            } catch(Exception e) { }
            // Reached when apply is missing or invoking it throws, so the change is then written
            // with a blocking commit.
            editor.commit();
        }
    }

}
