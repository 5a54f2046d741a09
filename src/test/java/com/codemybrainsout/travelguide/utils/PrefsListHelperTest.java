/*
 * Checks PrefsListHelper's string lists kept in named preference stores: a capped history that
 * holds each item once with the newest first, and plain lists whose items can be removed one by
 * one or cleared for a whole store.
 */
package com.codemybrainsout.travelguide.utils;

import android.content.Context;

import com.codemybrainsout.travelguide.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrefsListHelperTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistoryKeepsTheNewestTenOnce() {
        // Twelve adds keep City 12 down to City 3 and drop City 1 and 2; re-adding City 5 moves it
        // to the front instead of duplicating it, so City 3 survives.
        for (int i = 1; i <= 12; i++) PrefsListHelper.addCappedItem(context, "TAKEOFFANDROID", "Places", "City " + i);
        PrefsListHelper.addCappedItem(context, "TAKEOFFANDROID", "Places", "City 5");
        List<String> cities = PrefsListHelper.loadList(context, "TAKEOFFANDROID", "Places");
        assertEquals(Arrays.asList("City 5", "City 12", "City 11", "City 10", "City 9", "City 8", "City 7", "City 6", "City 4", "City 3"), cities);
    }

    @Test
    public void likesAreRemovedAndLogoutClearsOnlyItsList() {
        PrefsListHelper.addItem(context, "UNRAVEL", "likes", "1001");
        PrefsListHelper.addItem(context, "UNRAVEL", "likes", "1002");
        PrefsListHelper.addItem(context, "UNRAVEL", "views", "1001");
        PrefsListHelper.addCappedItem(context, "TAKEOFFANDROID", "Places", "Rome");
        PrefsListHelper.removeItem(context, "UNRAVEL", "likes", "1001");
        assertEquals(Arrays.asList("1002"), PrefsListHelper.loadList(context, "UNRAVEL", "likes"));

        // Clearing UNRAVEL empties both its likes and views lists, while the TAKEOFFANDROID
        // history is untouched.
        PrefsListHelper.clearList(context, "UNRAVEL");
        assertTrue(PrefsListHelper.loadList(context, "UNRAVEL", "likes").isEmpty());
        assertTrue(PrefsListHelper.loadList(context, "UNRAVEL", "views").isEmpty());
        assertEquals(Arrays.asList("Rome"), PrefsListHelper.loadList(context, "TAKEOFFANDROID", "Places"));
    }
}
