/*
 * Runs unit-level checks of Utils and Converter under Robolectric. They cover number-to-words,
 * comma grouping, how denomination labels are shown, and the round trip of a count map through its
 * stored string. A true flag for convertToWords, and for the last argument of commaCovert, gives
 * Indian grouping (lakh and crore, 1,23,45,678). False gives international grouping.
 */
package com.galsarex.denomination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.dto.DenominationCountWithValue;
import com.galsarex.denomination.models.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CountingRulesTest {

    @Test
    public void amountsInWordsInBothGroupings() {
        // Zero gives an empty string rather than a word.
        assertEquals("", Utils.convertToWords(0, true));
        assertEquals("Seven", Utils.convertToWords(7, true));
        assertEquals("Thirteen", Utils.convertToWords(13, false));
        assertEquals("Forty", Utils.convertToWords(40, true));
        assertEquals("Forty Five", Utils.convertToWords(45, false));
        assertEquals("Three Hundred Five", Utils.convertToWords(305, true));
        // Groups are joined with two spaces, so 12,345 reads as twelve thousand, then three
        // hundred forty five.
        assertEquals("Twelve Thousand  Three Hundred Forty Five", Utils.convertToWords(12345, true));
        // Indian grouping splits 12,345,678 into 1 crore, 23 lakh, 45 thousand and 678; the same
        // number with false reads as millions.
        assertEquals("One Crore  Twenty Three Lakh  Forty Five Thousand  Six Hundred Seventy Eight", Utils.convertToWords(12345678, true));
        assertEquals("Twelve Million  Three Hundred Forty Five Thousand  Six Hundred Seventy Eight", Utils.convertToWords(12345678, false));
        // Empty lower groups leave a trailing space after Five Million for 2,005,000,000.
        assertEquals("Two Billion  Five Million ", Utils.convertToWords(2005000000L, false));
    }

    @Test
    public void groupingOnAndOff() {
        assertEquals("1,23,45,678", Utils.commaCovert(12345678, true, true));
        assertEquals("12,345,678", Utils.commaCovert(12345678, true, false));
        // With the second argument false no commas are added, whatever the grouping flag.
        assertEquals("12345678", Utils.commaCovert(12345678, false, true));
    }

    @Test
    public void numberLabelsShowTheirValueAndOtherLabelsShowAsStored() {
        Context app = RuntimeEnvironment.getApplication();
        TextView label = new TextView(app);
        // Numeric labels are shown from the value with a rupee sign and grouping set by the
        // SW_GTOTAL_FORMAT preference; non-numeric labels such as Coin are shown as stored.
        Utils.setUpDenominationLabel(label, "2000", 2000);
        assertEquals("₹2,000", label.getText().toString());
        DenominationPrefs.setBoolean(app, DenominationPrefs.SW_GTOTAL_FORMAT, false);
        Utils.setUpDenominationLabel(label, "2000", 2000);
        assertEquals("₹2000", label.getText().toString());
        Utils.setUpDenominationLabel(label, "Coin", 1);
        assertEquals("Coin", label.getText().toString());
        // isNumeric accepts digit strings only, so empty, signed and decimal text are all
        // rejected.
        assertTrue(Utils.isNumeric("500"));
        assertFalse(Utils.isNumeric(""));
        assertFalse(Utils.isNumeric("-5"));
        assertFalse(Utils.isNumeric("1.5"));
    }

    @Test
    public void countsSurviveTheStoredFormInDenominationOrder() {
        Map<String, DenominationCountWithValue> counts = new LinkedHashMap<>();
        counts.put("10", new DenominationCountWithValue(10, 2));
        counts.put("Coin", new DenominationCountWithValue(1, 4));
        counts.put("2000", new DenominationCountWithValue(2000, -1));
        counts.put("500", new DenominationCountWithValue(500, 3));
        Map<String, DenominationCountWithValue> back = Converter.fromStingToMap(Converter.fromMapToString(counts));
        // Insertion order is not kept: keys come back as 2000, 500, 10, Coin, while the count of
        // -1 and Coin's value of 1 survive.
        assertEquals(Arrays.asList("2000", "500", "10", "Coin"), new ArrayList<>(back.keySet()));
        assertEquals(-1, back.get("2000").getCount());
        assertEquals(1, back.get("Coin").getValue());
        assertEquals(4, back.get("Coin").getCount());
    }
}
