/*
 * Sorts CreditCardCountry items by catalog. "@" comes first, "#" last, and all other catalogs
 * follow String.compareTo, so "A" precedes "B".
 */
package com.welsalia.platform.country;

import java.util.Comparator;

public class CreditCardCountryComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		// Casts both arguments, so input that is not a CreditCardCountry throws.
		return this.compareLetters((CreditCardCountry) o1, (CreditCardCountry) o2);
	}

	public int compareLetters(CreditCardCountry entity1, CreditCardCountry entity2) {
		String letter1 = entity1.catalog;
		String letter2 = entity2.catalog;

		if (letter1.equals(letter2))
			return 0;
		else if (letter1.equals("@") || letter2.equals("#"))
			return -1;
		else if (letter1.equals("#") || letter2.equals("@"))
			return 1;
		else
			return letter1.compareTo(letter2);
	}
}
