// Stand-in for Minecraft's FormattedCharSequence (not the real game): one laid-out line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    /**
     * The game's interface has no text(); its characters come through accept.
     */
    String text();

    static FormattedCharSequence of(String text) {
        return new FormattedCharSequence() {
            @Override
            public String text() {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
