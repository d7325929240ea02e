/*
 * A Country with an index letter and extra searchable text used by filtering.
 */
package com.welsalia.platform.country;

public class IndexedCountry extends Country {
	public String letter;
	public CountryExtra extra = new CountryExtra();

	public IndexedCountry(String name, String code, String pinyin) {
		super(name, code, pinyin);
	}
}
