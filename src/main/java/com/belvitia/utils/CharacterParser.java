/*
 * Keeps one shared ICU transliterator that turns Han characters into Latin letters and then
 * reduces accented letters to plain ASCII. Callers reach the single instance through the
 * synchronized lazy getter.
 */
package com.belvitia.utils;

import android.icu.text.Transliterator;

/**
 * Spells Chinese names in pinyin, for sorting contacts by their first letter.
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The text with each Chinese character spelled in pinyin without tone marks; other text stays. */
	public String toPinyin(String text) {
		return transliterator.transliterate(text);
	}
}
