/*
 * Decides text direction from the first characters of a string, with the enabled flag as the
 * answer whenever the scan is inconclusive. The no-arg constructor enables it, the ArrayList one
 * disables it, and the others take the flag explicitly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class TextDirectionChecker {
    public final boolean enabled;
    public final Object source;

    public TextDirectionChecker() {
        this.enabled = true;
        source = Collections.singletonList(null);
    }

    public TextDirectionChecker(ArrayList arrayList) {
        this.enabled = false;
        this.source = arrayList;
    }

    public TextDirectionChecker(GalleryMode galleryMode, boolean enabled) {
        this.source = galleryMode;
        this.enabled = enabled;
    }

    public TextDirectionChecker(Object arrayList, boolean enabled) {
        this.enabled = enabled;
        this.source = arrayList;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isRtlPrefix(int len, CharSequence charSequence) {
        // Requires non-null text and 0 <= len <= length; otherwise Assertions.fail is called and
        // false is returned.
        if (charSequence == null || len < 0 || charSequence.length() - len < 0) {
            Assertions.fail();
            return false;
        }
        GalleryMode galleryMode = (GalleryMode) this.source;

        if (galleryMode == null) {
            // With no GalleryMode, no scan happens and the flag is the answer.
            return isEnabled();
        } else {
            // 0 = right-to-left, 1 = left-to-right, 2 = not decided yet
            byte result = 2;
            // Scanning stops at the first strong or embedding/override character; digits, spaces
            // and other neutrals leave the result undecided.
            for (int i = 0; i < len && result == 2; i++) {
                TextDirectionChecker characterDirectionalityTypeResolver = BidiConstants.DEFAULT_CHECKER;
                final byte charDirectionality = Character.getDirectionality(charSequence.charAt(i));
                boolean isLtr = charDirectionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT;
                boolean isRtl = charDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || charDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
                boolean isLtrEmbedding = charDirectionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING
                        || charDirectionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE;
                boolean isRtlEmbedding = charDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || charDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;

                if (isLtr) {
                    result = 1;
                } else if (isRtl) {
                    result = 0;
                } else if (isLtrEmbedding) {
                    result = 1;
                } else if (isRtlEmbedding) {
                    result = 0;
                }
            }
            // Example: for "42 abc", len 2 sees only digits and returns isEnabled(), while len 4
            // reaches 'a' and returns false.
            if (result != 0) {
                if (result != 1) {
                    return isEnabled();
                }
                return false;
            }
            return true;
        }
    }
}
