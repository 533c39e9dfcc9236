// Stand-in for androidx.emoji.text.EmojiCompat (androidx emoji 1.x, not served).
// Emoji are drawn by the system font here, so process() hands the text back as it is.
package androidx.emoji.text;

public class EmojiCompat {

    private static final EmojiCompat INSTANCE = new EmojiCompat();

    private EmojiCompat() {
    }

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }
}
