/*
 * Orders IndexedCountry entries by letter. "@" sorts before everything, "#" after everything, and
 * other letters in plain string order.
 */
package com.welsalia.platform.country;

import java.util.Comparator;

public class CountryComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		// Throws ClassCastException for anything that is not an IndexedCountry.
		return this.compareLetters((IndexedCountry) o1, (IndexedCountry) o2);
	}

	public int compareLetters(IndexedCountry entity1, IndexedCountry entity2) {
		String letter1 = entity1.letter;
		String letter2 = entity2.letter;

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
