package co.ixrinex.android.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalUtils {

    /**
     * Each entry is one place of the Persian alphabet, from 1; the letters in an entry share it
     * (alef forms and hamza; Arabic kaf with keheh; Arabic yeh, alef maksura and yeh with hamza
     * with Persian yeh; waw with hamza with waw; heh with yeh and teh marbuta with heh).
     */
    private static final String[] ALPHABET = {
            "\u0622", "\u0627\u0623\u0625\u0671\u0621", "\u0628", "\u067E", "\u062A", "\u062B",
            "\u062C", "\u0686", "\u062D", "\u062E", "\u062F", "\u0630", "\u0631", "\u0632",
            "\u0698", "\u0633", "\u0634", "\u0635", "\u0636", "\u0637", "\u0638", "\u0639",
            "\u063A", "\u0641", "\u0642", "\u06A9\u0643", "\u06AF", "\u0644", "\u0645", "\u0646",
            "\u0648\u0624", "\u0647\u06C0\u0629", "\u06CC\u064A\u0649\u0626"
    };

    /** Code point of a letter to its place in the Persian alphabet. */
    public static final Map<Integer, Integer> charactersMap;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < ALPHABET.length; i++) {
            for (int j = 0; j < ALPHABET[i].length(); j++) {
                map.put((int) ALPHABET[i].charAt(j), i + 1);
            }
        }
        charactersMap = Collections.unmodifiableMap(map);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
