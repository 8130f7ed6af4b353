/*
 * Sorts picker rows by a rank of their section letter: "热" ranks 0; a null, empty or "#" letter
 * ranks 100; any other letter ranks as the char code of its first character. "A" (65) to "Z" (90)
 * therefore fall between the other two.
 */
package com.bm.heattreasure.view.city;

import java.util.Comparator;

/**
 * Orders picker rows by section letter: "热" (hot cities) first, "#" last, A-Z in between.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Subtracting the ranks cannot overflow, because each rank is at most a char value. For
        // example, "B" vs "#" gives 66 - 100 = -34, so B comes first.
        return rank(o1.getSortLetters()) - rank(o2.getSortLetters());
    }

    private static int rank(String letter) {
        if ("热".equals(letter)) {
            return 0;
        }
        if (letter == null || letter.length() == 0 || "#".equals(letter)) {
            return 100;
        }
        return letter.charAt(0);
    }
}
