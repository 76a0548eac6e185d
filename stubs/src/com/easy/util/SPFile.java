// Stands in for the SPFile of the outside "com.easy" utility library (not served by any registry): one named
// SharedPreferences file (MODE_PRIVATE) whose puts are saved at once.
package com.easy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFile {
    private final SharedPreferences sp;

    public SPFile(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
