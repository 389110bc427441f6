/*
 * Checks text formatting in Utils: cutting text with dots, prices with a currency chosen from a
 * PosrMessage, and quantity rounding. The message's private fields are changed by reflection. The
 * default locale is set to US before each test, so the grouping and decimal signs in the expected
 * strings are fixed.
 */
package com.ixvibex.pos.utils;

import static org.junit.Assert.assertEquals;

import com.ixvibex.sync.PosrMessage;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Locale;

public class UtilsTest {

	PosrMessage message = new PosrMessage();

	@Before
	public void usLocale() {
		Locale.setDefault(Locale.US);
	}

	void set(String field, Object value) throws Exception {
		// The name must match a field declared in PosrMessage itself; a wrong one throws
		// NoSuchFieldException.
		Field f = PosrMessage.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(message, value);
	}

	@Test
	public void ellipsizeCutsAtTheLastFittingSpace() {
		assertEquals("short", Utils.ellipsize("short", 8));
		// Width 8 fits "aaa" plus three dots but not "aaa bbb", so the cut falls at the first
		// space. Text with no space is cut inside the word, as in "abcde...".
		assertEquals("aaa...", Utils.ellipsize("aaa bbb ccc", 8));
		assertEquals("aaa bbb...", Utils.ellipsize("aaa bbb ccc ddd", 12));
		assertEquals("abcde...", Utils.ellipsize("abcdefghijkl", 8));
	}

	@Test
	public void formatPriceWithCurrencyFollowsTheCountryThenTheCurrency() throws Exception {
		assertEquals("1,234.50 EUR", Utils.formatPriceWithCurrency(1234.5, message));
		set("currency", "");
		// Each set stays in place for the later checks, so the isCinese check runs with the UK
		// locale and isMalaysia still true, and its format wins over both.
		assertEquals(NumberFormat.getCurrencyInstance(Locale.ITALY).format(2.5), Utils.formatPriceWithCurrency(2.5, message));
		set("locale", Locale.UK);
		assertEquals("\u00a32.50", Utils.formatPriceWithCurrency(2.5, message));
		set("isMalaysia", true);
		assertEquals("RM2.50", Utils.formatPriceWithCurrency(2.5, message));
		set("isCinese", true);
		assertEquals("2.50 \u00a5", Utils.formatPriceWithCurrency(2.5, message));
	}

	@Test
	public void formatQuantityRoundsHalfUpToTheGivenDecimals() {
		assertEquals("2", Utils.formatQuantity(1.999, 2));
		// 1.235 rounds half up to 1.24 at two decimals; 1.999 becomes 2 with no trailing zeros;
		// with -1 the value 1.235 comes back whole.
		assertEquals("1.24", Utils.formatQuantity(1.235, 2));
		assertEquals("1.235", Utils.formatQuantity(1.235, -1));
		assertEquals("3", Utils.formatQuantity(3.0));
		assertEquals("0.5", Utils.formatQuantity(0.5));
	}
}
