/*
 * Checks the Meetings popup of MainActivity against two states of Robolectric's package manager.
 * With nothing installed, Zoom starts nothing and each of the other three items opens its market
 * page. After a zoomus handler and one launcher activity per package are registered, each item
 * starts its app. pick opens the popup, fires the chosen item's click listener directly and
 * returns the recorded start.
 */
package sg.soltetro.sgvocsme.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.R;

public class MeetingsPopupTest extends AppTestBase {
    /**
     * ITEMS and APPS are parallel: index i pairs a menu item with the package it must start or
     * show in the store.
     */
    private static final int[] ITEMS = {R.id.nav_wbx, R.id.nav_gmeet, R.id.nav_msteam};
    private static final String[] APPS = {"com.cisco.webex.meetings", "com.google.android.apps.meetings", "com.microsoft.teams"};

    /** Each app of the Meetings popup starts when installed, else its store page (Zoom: nothing). */
    @Test
    public void meetingAppsStartOrOpenTheirStorePage() {
        signIn("anna@example.com", "anna123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertNull(pick(main, R.id.nav_zoom));
        for (int i = 0; i < ITEMS.length; i++) {
            Intent store = pick(main, ITEMS[i]);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + APPS[i], store.getDataString());
        }

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Intent zoom = new Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://"));
        ResolveInfo zoomApp = new ResolveInfo();
        zoomApp.activityInfo = packages.addActivityIfNotPresent(new ComponentName("us.zoom.videomeetings", "Join"));
        packages.addResolveInfoForIntent(zoom, zoomApp);
        for (String name : APPS) {
            ComponentName launcher = new ComponentName(name, name + ".Launcher");
            packages.addActivityIfNotPresent(launcher);
            // A MAIN/LAUNCHER filter lets a launch intent for the package resolve, so the item
            // starts the app instead of its store page.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
        }
        assertEquals(zoom.getData(), pick(main, R.id.nav_zoom).getData());
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(APPS[i], pick(main, ITEMS[i]).getComponent().getPackageName());
        }
    }

    private Intent pick(MainActivity main, int item) {
        main.findViewById(R.id.action_meetings).performClick();
        // The shadow returns the most recently shown popup, so each pick must click
        // action_meetings first.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return nextStartedActivity();
    }
}
