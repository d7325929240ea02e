/*
 * Extra searchable text for a country, with empty-string defaults so searches can call methods on
 * it.
 */
package com.welsalia.platform.country;

public class CountryExtra {
	public String aliases = "";
	public String keywords = "";
	public String remarks = "";
}
