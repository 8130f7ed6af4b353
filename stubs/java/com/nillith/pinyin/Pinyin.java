// Stand-in for com.nillith.pinyin (nillith pinyin), written for this project, called members only.
package com.nillith.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The pinyin of one character of a text, looked up with pinyin4j (first reading, lower case, no
 * tone). A character that is not a Chinese character stands for itself.
 */
public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private final String text;

    private Pinyin(String text) {
        this.text = text;
    }

    /** One entry per character of the text; an empty array for null or "". */
    public static Pinyin[] getPinyin(String text) {
        if (text == null) {
            return new Pinyin[0];
        }
        Pinyin[] result = new Pinyin[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            result[i] = new Pinyin(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return result;
    }

    /** The first letter of the syllable, e.g. "b" for 北 (bei). */
    public String getInitial() {
        return text.isEmpty() ? "" : text.substring(0, 1);
    }
}
