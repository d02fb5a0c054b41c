package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's animations (R.anim) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class AnimRes {
    public static int slidedown;
    public static int slideup;

    static {
        // Copied from R when the class loads. The fields are not constants, so switch cases cannot
        // use them.
        slidedown = R.anim.slidedown;
        slideup = R.anim.slideup;
    }
}
