/*
 * Static helpers for feed and post-screen tests. They add JSON rows to the test backend's lists
 * and search them, simulate a login by writing the user keys into the default preferences, filter
 * the requests the backend recorded, and tap a popup menu entry. The backend's lists are read
 * inside synchronized blocks because server threads change them while tests run.
 */
package com.codemybrainsout.travelguide;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Server rows, a logged-in user and popup picks for the feed and post screen tests. */
public final class FeedFixtures {
    /**
     * Increases with each newPost call, so ids stay distinct within one test run.
     */
    private static int seq;

    public static JsonObject add(List<JsonObject> list, String... kv) {
        JsonObject o = new JsonObject();
        // kv must hold keys and values in turn, as an even number of strings; an odd count throws
        // when the last key has no value. For example, add(list, "a", "1", "b", "2") adds
        // {"a":"1","b":"2"}.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        list.add(o);
        return o;
    }

    /** A new post, newest of all, by an author no test logs in as; returns its post_id. */
    public static String newPost(String title, String active) {
        // Example: with seq becoming 3 and nanoTime % 100000 equal to 4521, the id is "C3x4521".
        // The time part varies between runs.
        String id = "C" + ++seq + "x" + System.nanoTime() % 100000;
        add(HostApp.backend.posts, "post_id", id, "author_id", "9", "author_name", "Dan Hill", "author_image", "",
                "author_email", "", "title", title, "body", "Body of " + title, "short_description", "Short",
                "header_image", "", "location", "Oslo", "rating", "3", "recommend", "Yes", "tags", "[fjords]",
                "draft", "0", "active", active, "created_at", BackendServer.now());
        return id;
    }

    public static boolean has(List<JsonObject> list, String k1, String v1, String k2, String v2) {
        synchronized (list) {
            // Every row must contain both keys; a row missing one of them throws a
            // NullPointerException here.
            for (JsonObject o : list) if (o.get(k1).getAsString().equals(v1) && o.get(k2).getAsString().equals(v2)) return true;
        }
        return false;
    }

    public static void logIn(String userId) {
        // These are the keys PrefsHelper.clearDefaults removes, so a later clear logs the user out
        // again.
        PrefsHelper.saveBoolean(RuntimeEnvironment.getApplication(), "logged_in", true);
        PrefsHelper.saveString(RuntimeEnvironment.getApplication(), "user_id", userId);
    }

    /** Requests to one path the backend received since index from. */
    public static List<Map<String, String>> sent(int from, String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (HostApp.backend.requests) {
            // Callers can record the size of requests before an action and pass it as from, so
            // only requests made after that point are returned. If from is larger than the current
            // size, subList throws.
            for (Map<String, String> r : HostApp.backend.requests.subList(from, HostApp.backend.requests.size()))
                if (path.equals(r.get("path"))) out.add(r);
        }
        return out;
    }

    /** Taps the item with this title in the popup menu shown last. */
    public static void pickPopupItem(String title) {
        // Running the looper first makes sure the popup's window has been attached before the
        // windows are listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // The window attached last is taken to be the popup, and its first ListView, found
        // depth-first, holds the items.
        ListView list = findList(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
