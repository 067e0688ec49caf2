// Stand-in for the FastKV key-value store, which no registry here serves: the same calls, backed
// by SharedPreferences. Each put is written at once, as FastKV's are; the apply() it hands back
// writes again and may be left out.
package third.fastkv;

import android.content.Context;
import android.content.SharedPreferences;

public class FastKV {
    private final SharedPreferences prefs;

    private FastKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static class Builder {
        private final Context context;
        private final String name;

        public Builder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public FastKV build() {
            return new FastKV(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
    }

    private static SharedPreferences.Editor write(SharedPreferences.Editor editor) {
        editor.apply();
        return editor;
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return write(prefs.edit().putBoolean(key, value));
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        return write(prefs.edit().putInt(key, value));
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return write(prefs.edit().putString(key, value));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
