package com.welsalia.platform.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案与字符串互转，并校验输入的图案。每个点记为一位数字 row * 3 + column (0-8)，
 * 例如第一行从左到右再到中心为 "0124"
 */
public class LockPatternUtils {

    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }

    /**
     * Null or empty gives an empty list. Characters outside '0'-'8' are skipped.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            if (index < 0 || index > 8) {
                continue;
            }
            result.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return result;
    }

    /**
     * Null gives "".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    /**
     * True only when both patterns hold the same cells in the same order. An empty stored
     * pattern never matches.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> storedPattern) {
        if (pattern == null || storedPattern == null || storedPattern.isEmpty()) {
            return false;
        }
        return patternToString(pattern).equals(patternToString(storedPattern));
    }
}
