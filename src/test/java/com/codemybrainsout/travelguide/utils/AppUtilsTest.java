/*
 * Checks the AppUtils helpers by their outputs: server timestamps to Date and to relative wording,
 * list text to a mutable list, a formatted date of birth to an age, coordinates to metres, and the
 * sign-up field rules.
 */
package com.codemybrainsout.travelguide.utils;

import com.codemybrainsout.travelguide.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppUtilsTest extends AppTest {

    @Test
    public void serverDatesParseAndReadAsTimeAgo() {
        Calendar c = Calendar.getInstance();
        // Parsing and the field reads both go through the default time zone, so the text is
        // expected to be read as local time.
        c.setTime(AppUtils.parseDate("2026-01-02 13:45:30"));
        assertEquals(Arrays.asList(2026, Calendar.JANUARY, 2, 13, 45, 30), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        // Text not in year-month-day hour:minute:second form gives null, not an exception.
        assertNull(AppUtils.parseDate("2 Jan 2026"));

        Date now = new Date();
        long min = 60000L;
        // 59 seconds is still "Just Now"; exactly 60000 ms is the first "1 minute".
        assertEquals("Just Now", AppUtils.timeAgo(new Date(now.getTime() - 59000), now));
        assertEquals("1 minute", AppUtils.timeAgo(new Date(now.getTime() - min), now));
        assertEquals("5 minutes", AppUtils.timeAgo(new Date(now.getTime() - 5 * min), now));
        // 150 minutes is 2.5 hours yet reads "2 hours", so units are truncated, not rounded.
        assertEquals("2 hours", AppUtils.timeAgo(new Date(now.getTime() - 150 * min), now));
        assertEquals("1 day", AppUtils.timeAgo(new Date(now.getTime() - 24 * 60 * min), now));
        assertEquals("3 months", AppUtils.timeAgo(new Date(now.getTime() - 95L * 24 * 60 * min), now));
        assertEquals("2 years", AppUtils.timeAgo(new Date(now.getTime() - 2L * 366 * 24 * 60 * min), now));
    }

    @Test
    public void tagsSentAsListTextBecomeAnEditableList() {
        List<String> tags = AppUtils.parseStringList("[food, museums]");
        assertEquals(Arrays.asList("food", "museums"), tags);
        // add must work here, so the result cannot be a fixed-size list.
        tags.add("night life");
        assertEquals(3, tags.size());
        assertTrue(AppUtils.parseStringList("[]").isEmpty());
    }

    @Test
    public void ageOfADateOfBirthFromThePicker() {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -30);
        assertEquals(30, AppUtils.calculateAge(AppUtils.formatDateTime(dob)));
        // One day later the 30th birthday is still to come, so the age drops to 29.
        dob.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, AppUtils.calculateAge(AppUtils.formatDateTime(dob)));
        // Slash-form text gives 0, so an age is read only from the formatDateTime form.
        assertEquals(0, AppUtils.calculateAge("12/04/1990"));
    }

    @Test
    public void distanceIsInMetres() {
        // One degree of latitude at the equator is about 110574 m, accepted to within 50 m.
        assertEquals(110574, AppUtils.distanceBetween(0, 10, 1, 10), 50);
        assertEquals(0, AppUtils.distanceBetween(48.85, 2.35, 48.85, 2.35), 0.01);
    }

    @Test
    public void signUpFieldRules() {
        assertTrue(AppUtils.isValidUsername("alice_w.90"));
        assertFalse(AppUtils.isValidUsername("al"));
        assertFalse(AppUtils.isValidUsername("alice w"));
        // Six characters pass and five fail, so the minimum password length is six.
        assertTrue(AppUtils.isValidPassword("secret"));
        assertFalse(AppUtils.isValidPassword("short"));
        assertTrue(AppUtils.isValidEmail("alice@example.com"));
        assertFalse(AppUtils.isValidEmail("alice@example"));
        assertFalse(AppUtils.isValidEmail(""));
    }
}
