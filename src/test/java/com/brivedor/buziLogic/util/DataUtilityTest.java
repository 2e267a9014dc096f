/*
 * Pins down DataUtility's edge cases: joining arrays and lists, appending with a separator, the
 * "NULL" text, parsing and formatting dates, and the time comparison.
 */
package com.brivedor.buziLogic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilityTest {

    @Test
    public void joinsAndNullText() {
        assertEquals("a,b", DataUtility.toString(new String[] { "a", "b" }, ","));
        // An empty input gives null, not an empty string, for arrays and lists alike.
        assertNull(DataUtility.toString(new String[0], ","));
        // A null element is joined as the text null.
        assertEquals("a\nnull", DataUtility.toString(Arrays.asList("a", null), "\n"));
        assertNull(DataUtility.toString(Collections.<String>emptyList(), ","));
        assertEquals("a=b", DataUtility.appendString("a", "=", "b"));
        // An empty second part drops the separator too, and an empty first part with a null second
        // gives null.
        assertEquals("a", DataUtility.appendString("a", "=", ""));
        assertNull(DataUtility.appendString("", "=", null));
        assertEquals("", DataUtility.getString("NULL"));
    }

    @Test
    public void datesRoundTripAndEmptyGivesNull() throws Exception {
        Date date = DataUtility.getDateByString("2026-12-16 08:30:00", "yyyy-MM-dd HH:mm:ss");
        // The output pattern may leave fields out: the seconds parsed here are absent from the
        // result.
        assertEquals("2026-12-16 08:30", DataUtility.getStringByDate(date, "yyyy-MM-dd HH:mm"));
        assertNull(DataUtility.getDateByString("", "yyyy-MM-dd"));
        assertNull(DataUtility.getStringByDate(null, "yyyy-MM-dd"));
    }

    @Test
    public void compareTwoTimeSizeIsTrueOnlyWhenStartIsLater() {
        assertTrue(DataUtility.compareTwoTimeSize("2026-12-16 08:30:01", "2026-12-16 08:30:00"));
        assertFalse(DataUtility.compareTwoTimeSize("2026-12-16 08:30:00", "2026-12-16 08:30:00"));
        assertFalse(DataUtility.compareTwoTimeSize("2026-12-15 08:30:00", "2026-12-16 08:30:00"));
        // Two empty strings compare as true, unlike one empty time and one full time.
        assertTrue(DataUtility.compareTwoTimeSize("", ""));
        assertFalse(DataUtility.compareTwoTimeSize("", "2026-12-16 08:30:00"));
        // A date without its time, compared with a full one, gives false.
        assertFalse(DataUtility.compareTwoTimeSize("2026-12-16", "2026-12-16 08:30:00"));
    }
}
