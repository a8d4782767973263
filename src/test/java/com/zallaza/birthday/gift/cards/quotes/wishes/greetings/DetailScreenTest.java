/*
 * Robolectric tests of the two detail screens. Tapping the second grid cell on an index screen
 * must start the matching detail screen with index_position 1. That screen's pager must open on
 * that photo, with its title, its caption and the cached bitmap, and Up must finish the screen and
 * start the index screen. A second pair of tests toggles captions from the menu, and expects every
 * live page, every page made later and the pages restored after recreation to follow the toggle.
 * Both helpers serve both galleries, which differ only in classes and expected text.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A tapped thumbnail opens its photo; captions toggle and stay toggled; Up. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    @Test
    public void gallery112896OpensTappedPhotoAndGoesUp() throws Exception {
        assertOpensSecondPhoto(Gallery112896.class, Gallery112896_Content.class, "Birthday Cards",
                "Cake", "A slice of joy for your special day.", "Gallery112896/gallery_699520_658542_112896/cake.jpg");
    }

    @Test
    public void gallery112901OpensTappedPhotoAndGoesUp() throws Exception {
        assertOpensSecondPhoto(Gallery112901.class, Gallery112901_Content.class, "Birthday Wishes",
                "Party Time", "Let the celebration begin!", "Gallery112901/gallery_699520_658542_112901/party.jpg");
    }

    @Test
    public void gallery112896CaptionsStayHiddenAfterRecreation() {
        assertCaptionsToggle(Gallery112896_Content.class);
    }

    @Test
    public void gallery112901CaptionsStayHiddenAfterRecreation() {
        assertCaptionsToggle(Gallery112901_Content.class);
    }

    private static void assertOpensSecondPhoto(Class<? extends Activity> index, Class<? extends Activity> detail,
            String galleryTitle, String title, String caption, String asset) throws Exception {
        Activity indexScreen = Robolectric.buildActivity(index).setup().get();
        RecyclerView grid = (RecyclerView) indexScreen.findViewById(R.id.recycler);
        // Child 1 is the second cell, so the intent it starts should carry position 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(indexScreen).getNextStartedActivity();
        assertEquals(detail.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Builds the detail screen from the very intent the index screen started, so onCreate
        // receives the same extras as in the app.
        AppCompatActivity detailScreen = (AppCompatActivity) Robolectric.buildActivity(detail, started).setup().get();
        ViewPager pager = (ViewPager) detailScreen.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, 1);
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo reaches the page from a background load, so the test polls until the page has
        // a drawable.
        Screens.waitUntil(() -> photo.getDrawable() != null);
        // The path is cached by now, so getBitmap returns before loading and never uses the null
        // callback; assertSame shows the page holds the cached instance itself.
        assertSame(ImageCache.getInstance(detailScreen).getBitmap(asset, null), photo.getDrawable());

        // Swiping on shows the next photo.
        pager.setCurrentItem(2);
        // Idles the main looper so the page change settles before the pager is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(page(pager, 2).findViewById(R.id.title));

        ActionBar actionBar = detailScreen.getSupportActionBar();
        assertEquals(galleryTitle, actionBar.getTitle());
        // A detail screen is not a top-level screen, so its action bar must show Up.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detailScreen).clickMenuItem(android.R.id.home);
        // The Up handler finishes the screen and then starts its parent, which must be the index
        // screen the test began on.
        assertTrue(detailScreen.isFinishing());
        Intent up = shadowOf(detailScreen).getNextStartedActivity();
        assertEquals(index.getName(), up.getComponent().getClassName());
    }

    private static void assertCaptionsToggle(Class<? extends Activity> detail) {
        // Only index_position is set, so the screen opens on the second photo with no index screen
        // before it.
        Intent intent = new Intent().putExtra("index_position", 1);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(detail, intent).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // Captions start out shown.
        assertEquals(View.VISIBLE, page(pager, 1).findViewById(R.id.caption_panel).getVisibility());

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.caption_panel).getVisibility());
        // Every live page follows, not only the current one.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.caption_panel).getVisibility());

        // recreate() rebuilds the activity, so the pager is looked up again. Restored pages read
        // captions_shown from their arguments, which setCaptionsVisible updated before recreation.
        controller.recreate();
        pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // The pager's position survives recreation as well.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.caption_panel).getVisibility());
        // A page made after the toggle follows it too.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(pager, pager.getAdapter().getCount() - 1).findViewById(R.id.caption_panel).getVisibility());

        // A second toggle brings the captions back on the current page.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(pager, pager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());
    }

    /** The view of the pager's page at a position. */
    private static View page(ViewPager pager, int position) {
        // Relies on instantiateItem to return the fragment the adapter already holds for that
        // position, so getView gives that page's live view.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView();
    }
}
