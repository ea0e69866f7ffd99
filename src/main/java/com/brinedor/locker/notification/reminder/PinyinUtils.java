/*
 * Classifies characters by fixed code ranges and finds a pinyin initial by walking an ordered
 * boundary table with a Chinese collator; SelectAppActivity combines the two to build its index
 * characters.
 */
package com.brinedor.locker.notification.reminder;

import java.text.Collator;
import java.util.Locale;

/**
 * Sorts app names: classifies a character and gives the pinyin initial of a Chinese one.
 */
public class PinyinUtils {

    public enum CharType {
        NUM, CHINESE, ALPHABET, ELSE
    }

    // The first character, in pinyin order, of each initial below (no pinyin starts with I, U, V).
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String BOUNDARIES = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";

    /**
     * Created on first use and then shared; the synchronized method keeps its creation and use to
     * one thread at a time.
     */
    private static Collator collator;

    public static CharType getCharType(char c) {
        if (c >= '0' && c <= '9') {
            return CharType.NUM;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return CharType.ALPHABET;
        }
        // The CJK Unified Ideographs block; other scripts fall through to ELSE.
        if (c >= '\u4e00' && c <= '\u9fff') {
            return CharType.CHINESE;
        }
        return CharType.ELSE;
    }

    /**
     * The upper-case initial of the character's pinyin, found by Chinese (pinyin) collation
     * against each initial's first character; the character itself when it sorts before them all.
     */
    public static synchronized char getPinyinInitial(char c) {
        if (collator == null) {
            collator = Collator.getInstance(Locale.CHINA);
        }
        String s = String.valueOf(c);
        char initial = c;
        // BOUNDARIES and INITIALS must keep the same length and order. The last boundary the
        // character does not sort before wins, so a character sorting between the third and fourth
        // boundary gets INITIALS.charAt(2), which is 'C'.
        for (int i = 0; i < BOUNDARIES.length(); i++) {
            if (collator.compare(s, String.valueOf(BOUNDARIES.charAt(i))) < 0) {
                break;
            }
            initial = INITIALS.charAt(i);
        }
        return initial;
    }
}
