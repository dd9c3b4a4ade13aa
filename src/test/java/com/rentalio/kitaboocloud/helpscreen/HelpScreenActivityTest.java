/*
 * Checks HelpScreenActivity as an overlay of hint pages. The reader-style test passes two one-hint
 * pages in the intent and taps the container to step from page to page until the activity
 * finishes. The shelf test signs in, marks the shelf's help as unseen, starts BookShelfActivity
 * and opens the help it launches, then checks the overlay style, the icon positions and that the
 * hint labels are each one line and do not overlap. The container's children come in pairs, an
 * icon at each even index followed by its hint text at the next odd index.
 */
package com.rentalio.kitaboocloud.helpscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The help overlay as the reader starts it (two pages of hints, a tap for each, then closed) and as the shelf does. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenActivityTest {

    /**
     * Builds one page holding a single hint; of the numbers passed, the test only checks the third
     * (30), which ends up as the icon's left margin.
     */
    private static ArrayList<HelpVo> page(int textResId, String icon) {
        ArrayList<HelpVo> hints = new ArrayList<HelpVo>();
        hints.add(new HelpVo(textResId, 10, 20, 30, 40, 50, 60, icon, 24, true, false));
        return hints;
    }

    private static String hintText(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.help_screen_container);
        // Child 1 is the first hint's text, following its icon at child 0.
        return ((TextView) container.getChildAt(1)).getText().toString();
    }

    @Test
    public void theHintsShowPageByPageAndTheLastTapClosesTheHelp() {
        HashMap<Integer, ArrayList<HelpVo>> coll = new HashMap<Integer, ArrayList<HelpVo>>();
        coll.put(0, page(R.string.search, "S"));
        coll.put(1, page(R.string.AboutUs, "A"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpScreenActivity.class);
        Bundle bundle = new Bundle();
        // The pages go under the key "coll", numbered from 0 in the order they are shown.
        bundle.putSerializable("coll", coll);
        intent.putExtra("HELPSCREEN_TYPE", "Reader");
        intent.putExtras(bundle);
        // Set beforehand so the test can see the help clear the flag when it closes.
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);

        HelpScreenActivity activity = Robolectric.buildActivity(HelpScreenActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.help_screen_container);
        assertEquals("S", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(30, ((ViewGroup.MarginLayoutParams) container.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(activity.getString(R.string.search), hintText(activity));

        container.performClick();
        assertEquals(activity.getString(R.string.AboutUs), hintText(activity));
        // After the first tap the second page shows and the activity is still open.
        assertFalse(activity.isFinishing());

        container.performClick();
        // The tap on the last page finishes the help with RESULT_OK and clears the visible flag.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(ActionbarUtils.INSTANCE.isHelpScreenVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void onAPhoneTheShelfsHintsStandOverTheShelfAndReadEachOnOneLineApartFromTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserVO user = SignedIn.forTheShelf(app, "reader@example.com", "reader123");
        // the shelf's first start for this user
        ContentValues unseen = new ContentValues();
        unseen.put("bookshelf_help_seen", 0);
        // Setting bookshelf_help_seen to 0 for this user makes the shelf treat the start as the
        // user's first and open its help.
        DBController.getInstance(app).getManager().getWritableDatabase().update("users", unseen, "user_id = ?", new String[] {String.valueOf(user.getUserID())});
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // Advancing the clock by 1 s lets the shelf's posted work run, including starting the
        // help.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Builds the help from the intent the shelf itself started.
        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup container = help.findViewById(R.id.help_screen_container);
        overlayWithItsIconOver(help, shelf.findViewById(R.id.search_icon));
        // the add, search and profile icons stand close together at the top right
        assertEquals(6, container.getChildCount());
        Rect label = new Rect();
        Rect earlier = new Rect();
        // Visits only the hint texts at odd indices; each must fit on one line and must not
        // overlap any text checked before it.
        for (int i = 1; i < container.getChildCount(); i += 2) {
            TextView text = (TextView) container.getChildAt(i);
            assertEquals(text.getText() + " on one line", 1, text.getLineCount());
            text.getHitRect(label);
            for (int j = 1; j < i; j += 2) {
                container.getChildAt(j).getHitRect(earlier);
                assertFalse(text.getText() + " stands apart", Rect.intersects(label, earlier));
            }
        }
    }

    /** The help is an overlay (no action bar, the screen seen through it) whose hint for the control shows its icon over it. */
    public static void overlayWithItsIconOver(HelpScreenActivity help, TextView control) {
        assertNull(help.getSupportActionBar());
        // The theme must be translucent so the screen behind shows through.
        assertTrue(help.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        ViewGroup hints = help.findViewById(R.id.help_screen_container);
        int[] at = new int[2];
        int[] icon = new int[2];
        control.getLocationOnScreen(at);
        // Looks for the icon whose text equals the control's; if none matches, icon stays at 0,0,
        // and if several match the last one wins.
        for (int i = 0; i < hints.getChildCount(); i += 2) {
            if (((TextView) hints.getChildAt(i)).getText().toString().equals(control.getText().toString())) {
                hints.getChildAt(i).getLocationOnScreen(icon);
            }
        }
        // The icon must sit at exactly the control's screen position.
        assertArrayEquals(at, icon);
    }
}
