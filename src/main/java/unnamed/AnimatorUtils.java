/*
 * Static helpers that forward play-time and total-duration calls to an Animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class AnimatorUtils {
    /**
     * Throws ClassCastException unless the animator is an AnimatorSet.
     */
    public static void setCurrentPlayTime2(Animator animator, long playTime) {
        ((AnimatorSet) animator).setCurrentPlayTime(playTime);
    }

    public static long getTotalDuration(Animator animator) {
        return animator.getTotalDuration();
    }
}
