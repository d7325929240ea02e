/*
 * Derives index letters from names and filters country lists by a keyword. getFirstLetter converts
 * text to pinyin before taking its first letter, while getInitialLetter uses the trimmed raw text.
 * Both map anything outside A–Z to "#". filterCountries picks a code search or a name search from
 * the keyword's first character.
 */
package com.welsalia.platform.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryFilter {
	PinyinConverter pinyinHelper = PinyinConverter.getInstance();
	String chinesePattern = "[\\u4E00-\\u9FA5]+";

	/**
	 * Null input yields "#". A name whose pinyin starts with "z" yields "Z".
	 */
	public String getFirstLetter(String str) {// 获取拼音的第一个字符，即字母简写
		String letter = "#";
		if (str == null)
			return letter;

		// 将文字转为汉语拼音
		str = pinyinHelper.convert(str);
		letter = str.substring(0, 1);
		letter = letter.toUpperCase(Locale.CHINESE);

		// 通过正则表达式判断首字母是否是英文字母
		if (!letter.matches("[A-Z]"))
			letter = "#";

		return letter.toUpperCase(Locale.CHINESE);
	}

	public String getInitialLetter(String str) {// 获取去掉首尾空格后的第一个字符
		// Unlike getFirstLetter, null or blank input yields null rather than "#".
		if (str == null || "".equals(str.trim()))
			return null;

		String letter = "#";
		letter = str.trim().substring(0, 1);
		letter = letter.toUpperCase(Locale.CHINESE);

		// 通过正则表达式判断首字母是否是英文字母
		if (!letter.matches("[A-Z]"))
			letter = "#";

		return letter.toUpperCase(Locale.CHINESE);
	}

	public List<IndexedCountry> filterCountries(String keyWord,List<IndexedCountry> countries){
		List<IndexedCountry> filtedCountries = new ArrayList<IndexedCountry>();

		//判断传入参数为数字 或 +，则按电话号码检索，否则检索国家名称
		if(keyWord.matches("^([0-9]|[/+]).*")) {
			String normalizedKeyWord = keyWord.replaceAll("\\-|\\s", "");
			for (IndexedCountry c : countries) {
                if (c.code != null && c.name != null && (c.normalizedCode.contains(normalizedKeyWord) || c.name.contains(keyWord))) {
					// Skips a country already in the result.
					if(!filtedCountries.contains(c))
						filtedCountries.add(c);
                }
            }
		}else {//search by name
			// Matches case-insensitively against the name, the pinyin with spaces removed, and the
			// extra aliases and keywords. Rows with a null code or name are skipped in both
			// branches.
			for (IndexedCountry c : countries) {
				if (c.code != null && c.name != null && (c.name.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE)) || c.pinyin.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyWord.toLowerCase(Locale.CHINESE)) || c.extra.aliases.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE)) || c.extra.keywords.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE)))) {
					if(!filtedCountries.contains(c))
						filtedCountries.add(c);
				}
			}
		}

		return filtedCountries;
	}

}
