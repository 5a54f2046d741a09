/*
 * Stores a list of strings as one JSON array string under a key in a named preferences file. Every
 * change loads the whole list, edits it in memory and writes the whole array back with apply().
 * The capped variant keeps the list in most-recent-first order and removes duplicates.
 */
package com.codemybrainsout.travelguide.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list of strings kept as a JSON array under a key of a named preferences file.
 */
public class PrefsListHelper {

    /**
     * Limit used only by addCappedItem; addItem and removeItem ignore it.
     */
    private static final int MAX_ITEMS = 10;

    public static ArrayList<String> loadList(Context context, String prefsName, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", so a list that was never saved loads as empty. If the
            // JSON is malformed, the items read before the error are returned and the error is
            // only logged.
            JSONArray array = new JSONArray(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void saveList(Context context, String prefsName, String key, ArrayList<String> list) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public static void addItem(Context context, String prefsName, String key, String item) {
        ArrayList<String> list = loadList(context, prefsName, key);
        // Appends at the end without checking for duplicates and without any size limit.
        list.add(item);
        saveList(context, prefsName, key, list);
    }

    /**
     * Puts the item first (once) and keeps only the latest MAX_ITEMS entries.
     */
    public static void addCappedItem(Context context, String prefsName, String key, String item) {
        ArrayList<String> list = loadList(context, prefsName, key);
        // removeAll with a singleton removes every equal copy, not just the first one.
        list.removeAll(Collections.singleton(item));
        list.add(0, item);
        // Example: starting from [a, b, c], adding b gives [b, a, c]. When a new item makes 11
        // entries, the oldest one at the end is dropped.
        while (list.size() > MAX_ITEMS) {
            list.remove(list.size() - 1);
        }
        saveList(context, prefsName, key, list);
    }

    public static void removeItem(Context context, String prefsName, String key, String item) {
        ArrayList<String> list = loadList(context, prefsName, key);
        list.removeAll(Collections.singleton(item));
        saveList(context, prefsName, key, list);
    }

    public static void clearList(Context context, String prefsName) {
        // Clears every key in the named file, not only one list.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
