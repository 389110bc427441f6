/*
 * Text and number formatting for a receipt-style display. It shortens text at a word boundary with
 * a trailing "...". It formats prices using the decimal places and currency mode carried by a
 * PosrMessage. It prints quantities without a fractional part when they are whole. formatPrice
 * hands off to formatPriceWithCurrency when the message asks for a currency on every item;
 * otherwise it formats through a fixed-decimals DecimalFormat of the default locale.
 */
package com.ixvibex.pos.utils;

import com.ixvibex.sync.PosrMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
	public static String ellipsize(String input, int maxLength) {

		// Text that already fits comes back unchanged; otherwise the result, with its "...", is
		// kept under maxLength.
		if (input.length() <= maxLength) return input;

		int i = input.lastIndexOf(' ', maxLength-3);
		// When there is no space in the first maxLength-3 characters, the text is cut hard:
		// "abcdefghijkl" with 10 gives "abcdefg...".
		if (i == -1) return input.substring(0, maxLength-3) + "...";

		int j;
		// Walks forward one space at a time, with j holding the last cut that fit. For example,
		// "hello big world" with 10 starts at the space at 5 and finds the next at 9; 9+3 is not
		// below 10, so "hello..." is returned.
		do {
			j = i;
			i = input.indexOf(' ', i + 1);

			if (i == -1) i = input.length();
		} while (input.substring(0, i).length() + "...".length() < maxLength);

		return input.substring(0, j) + "...";
	}

	public static String formatPrice(double price,PosrMessage posrMessage) {
		if(posrMessage.isPrintCurrencyPerItem())
			return formatPriceWithCurrency(price,posrMessage);

		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		df.setMinimumFractionDigits(posrMessage.getItemNumberDecimalPlaces());
		df.setMaximumFractionDigits(posrMessage.getItemNumberDecimalPlaces());
		return df.format(price);

	}
	
	/**
	 * MINUS_PLUS and PLUS share 1, and DESC and MODIFY share 2, so a stored value cannot tell
	 * those names apart.
	 */
	public static final int VARIANT_TYPE_MINUS = 0;
	public static final int VARIANT_TYPE_MINUS_PLUS = 1;
	public static final int VARIANT_TYPE_PLUS = 1;
	public static final int VARIANT_TYPE_DESC = 2;
	public static final int VARIANT_TYPE_MODIFY = 2;

	public static String formatPriceWithCurrency(double price, PosrMessage posrMessage) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		df.setMinimumFractionDigits(posrMessage.getItemNumberDecimalPlaces());
		df.setMaximumFractionDigits(posrMessage.getItemNumberDecimalPlaces());
		String ret;
		// Checks run in this order. The Chinese flag puts a space and the yen sign after the
		// amount, and Malaysia puts "RM" before it with no space. An empty or null currency falls
		// to the locale's currency format. Any other currency string follows the amount after a
		// space: 2 places, 3.5 and "CHF" give "3.50 CHF" under a dot-decimal default locale.
		if( posrMessage.isCinese())
		{
			ret= df.format(price);
			ret += " \u00a5";
		}
		else if( posrMessage.isMalaysia())
		{
			ret = "RM";
			ret += df.format(price);
		}
		else
		if(posrMessage.getCurrency()==null || posrMessage.getCurrency().length()==0) {
			NumberFormat nf;
			if (posrMessage.getLocale() == null) {
				// This branch uses the locale's own currency digits rather than
				// getItemNumberDecimalPlaces; a message without a locale gets the Italian format.
				nf = NumberFormat.getCurrencyInstance(Locale.ITALY);
			} else {
				nf = NumberFormat.getCurrencyInstance(posrMessage.getLocale());
			}
			ret = nf.format(price);
		} else {
			ret = df.format(price);
			ret += " ";
			ret += posrMessage.getCurrency();
		}
		return ret;
	}

	public static String formatQuantity(double value) {
		// A whole value prints as an integer (2.0 gives "2") and anything else goes through
		// Double.toString (2.5 gives "2.5"). Values outside int range fail the equality test and
		// print as doubles.
		return ((int)value == value) ? Integer.toString((int)value) : Double.toString(value);
	}
	public static String formatQuantity(double value,int... nperc) {
		// An optional first argument of 0 or more rounds half-up to that many places first, so
		// 2.999 with 2 becomes 3.0 and prints "3". A negative or absent argument leaves the value
		// untouched.
		if(nperc.length>0 && nperc[0]>=0)
			value=BigDecimal.valueOf(value).setScale(nperc[0], RoundingMode.HALF_UP).doubleValue();
		return ((int)value == value) ? Integer.toString((int)value) : Double.toString(value);
	}
}
