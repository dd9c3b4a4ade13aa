package app.core.util.user;

import android.content.Context;
import android.content.res.Configuration;

/**
 * One class for the UserIdProvider the code imports from many packages. Device checks of the
 * audio/video book player: a phone is a screen under 600dp at its smallest width.
 */
public final class UserIdProvider {
    private UserIdProvider() {
    }

    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isMobile(Context context) {
        return isPhone(context);
    }

    /** Whether the phone layout of a popup is used. */
    public static boolean isAllowed(Context context) {
        return isPhone(context);
    }

    /** Phones leave full screen back in portrait; tablets keep their orientation. */
    public static boolean isPortraitModeRequired(Context context) {
        return isPhone(context)
                && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
