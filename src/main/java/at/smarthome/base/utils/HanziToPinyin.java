package at.smarthome.base.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a name into tokens for sorting: a run of Latin letters, digits and spaces is one LATIN
 * token, each Chinese character a PINYIN token whose target is its pinyin in capitals ("北" ->
 * "BEI"); other characters are UNKNOWN tokens of themselves.
 */
public class HanziToPinyin {

    private static HanziToPinyin instance;
    private Transliterator toLatin;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The characters of the name. */
        public String source;
        /** What they sort by. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
            try {
                instance.toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                // no ICU transliteration on this system: Chinese characters stay as they are
            }
        }
        return instance;
    }

    public List<Token> get(String input) {
        List<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) {
                latin.append(c);
                continue;
            }
            addLatin(tokens, latin);
            String s = String.valueOf(c);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String py = toLatin == null ? s : toLatin.transliterate(s).trim();
                tokens.add(new Token(Token.PINYIN, s, py.toUpperCase(Locale.US)));
            } else {
                tokens.add(new Token(Token.UNKNOWN, s, s));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(List<Token> tokens, StringBuilder latin) {
        String s = latin.toString().trim();
        if (!s.isEmpty()) {
            tokens.add(new Token(Token.LATIN, s, s));
        }
        latin.setLength(0);
    }
}
