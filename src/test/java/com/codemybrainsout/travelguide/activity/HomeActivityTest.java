package com.codemybrainsout.travelguide.activity;

import com.codemybrainsout.travelguide.AppTest;


import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    @Test
    public void firstLaunchOpensHomeWithFiveTabsAndAsksToLogInOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(5, home.ahBottomNavigation.getItemsCount());
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
