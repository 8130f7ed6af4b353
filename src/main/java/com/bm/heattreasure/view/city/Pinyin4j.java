/*
 * Turns Chinese text into pinyin spellings for sorting and search. getPinyin grows the spellings
 * character by character into every combination of readings, and makeStringByStringSet flattens
 * such a set into one comma-separated string.
 */
package com.bm.heattreasure.view.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pinyin of Chinese names for the pickers' sorting and search (pinyin4j).
 */
public class Pinyin4j {

    /**
     * All pinyin spellings of src (one per combination of the readings of polyphonic characters),
     * lower case, without tones; the first one uses each character's first reading. Letters and
     * digits are kept as they are, other characters are dropped.
     */
    public static Set<String> getPinyin(String src) {
        Set<String> result = new LinkedHashSet<String>();
        // Seeded with one empty prefix so the first character's readings can extend it; null input
        // returns just that entry.
        result.add("");
        if (src == null) {
            return result;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (char c : src.toCharArray()) {
            String[] readings = null;
            // Only characters in this CJK range are looked up; anything else falls through to the
            // letter-or-digit test.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else if (Character.isLetterOrDigit(c)) {
                // A letter or digit is its own single reading.
                readings = new String[]{Character.toString(c)};
            }
            // Characters with no reading, such as punctuation, leave the spellings unchanged.
            if (readings == null || readings.length == 0) {
                continue;
            }
            // Cross product of prefixes and readings, e.g. {chong, zhong} with {qing} ->
            // {chongqing, zhongqing}; the set keeps first-reading order and drops readings that
            // become equal once tones are removed.
            Set<String> next = new LinkedHashSet<String>();
            for (String prefix : result) {
                for (String reading : readings) {
                    next.add(prefix + reading);
                }
            }
            result = next;
        }
        return result;
    }

    /** Joins the spellings with ",", lower case, e.g. {"chongqing", "zhongqing"} -> "chongqing,zhongqing". */
    public static String makeStringByStringSet(Set<String> stringSet) {
        StringBuilder str = new StringBuilder();
        for (String s : stringSet) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(s);
        }
        // Lower-casing also changes letters that were passed through from the source.
        return str.toString().toLowerCase();
    }
}
