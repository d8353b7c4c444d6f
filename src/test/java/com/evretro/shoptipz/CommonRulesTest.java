/*
 * Checks Common's static helpers directly: getPrettyTime's wording from "just now" through days to
 * a formatted date, timeToFetch against the stored categories date, and decodeUTF8 undoing
 * encodeUTF8 while leaving plain or null text alone.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evretro.shoptipz.common.Common;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Common's rules: how long ago, the daily categories fetch, URL-encoded texts. */
public class CommonRulesTest extends AppTestSupport {

    private static String prettyTimeOf(long minutesAgo) {
        // Puts the time one second past the whole minutes, so 60 gives 60 minutes and 1 second
        // ago, and each case sits inside its bucket rather than on its edge.
        return Common.getPrettyTime(Common.getGmtCalendar(System.currentTimeMillis() - minutesAgo * 60000 - 1000));
    }

    @Test
    public void prettyTimeSaysHowLongAgo() {
        assertEquals("just now", prettyTimeOf(0));
        assertEquals("1 minute ago", prettyTimeOf(1));
        assertEquals("59 minutes ago", prettyTimeOf(59));
        assertEquals("1 hour ago", prettyTimeOf(60));
        assertEquals("23 hours ago", prettyTimeOf(24 * 60 - 1));
        assertEquals("6 days ago", prettyTimeOf(7 * 24 * 60 - 1));
        // Exactly seven days back is past the "days ago" range, so the expected text is that day
        // in the default date format.
        Calendar old = Common.getGmtCalendar(System.currentTimeMillis() - 7L * 24 * 60 * 60000);
        assertEquals(DateFormat.getDateInstance().format(old.getTime()), Common.getPrettyTime(old));
    }

    @Test
    public void categoriesAreFetchedOncePerDay() {
        Context context = RuntimeEnvironment.getApplication();
        // With no date stored yet, a fetch is due. Storing today's date stops it, and an old date
        // makes it due again.
        assertTrue(Common.timeToFetch(context));
        Common.writePropertyString(context, "categoriesJsonDate", Common.getTodayAsString());
        assertFalse(Common.timeToFetch(context));
        Common.writePropertyString(context, "categoriesJsonDate", "2000-01-01");
        assertTrue(Common.timeToFetch(context));
    }

    @Test
    public void decodeUtf8UndoesEncodingAndKeepsPlainText() {
        String text = "Café & crème: 50% off! #1";
        assertEquals(text, Common.decodeUTF8(Common.encodeUTF8(text)));
        assertEquals("50% off", Common.decodeUTF8("50% off"));
        // A lone % that isn't followed by two hex digits must come back unchanged instead of
        // failing.
        assertEquals("100%", Common.decodeUTF8("100%"));
        assertNull(Common.decodeUTF8(null));
    }
}
