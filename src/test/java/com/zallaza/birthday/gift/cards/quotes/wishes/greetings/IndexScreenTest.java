/*
 * Robolectric tests of the two index screens. Each screen must show its gallery title with no Up
 * and lay out one grid cell per name in its photo_index_files array. Each cell must show the
 * drawable the ImageCache holds for that name joined to the gallery's folder.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each index screen starts and fills its grid with a thumbnail per photo. */
@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    @Test
    public void gallery112896GridShowsEveryPhoto() throws Exception {
        assertGridFilled(Gallery112896.class, R.array.Gallery112896_photo_index_files,
                "Gallery112896/gallery_699520_658542_112896/", "Birthday Cards");
    }

    @Test
    public void gallery112901GridShowsEveryPhoto() throws Exception {
        assertGridFilled(Gallery112901.class, R.array.Gallery112901_photo_index_files,
                "Gallery112901/gallery_699520_658542_112901/", "Birthday Wishes");
    }

    private static void assertGridFilled(Class<? extends Activity> screen, int indexFiles, String folder,
            String title) throws Exception {
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Thumbnails load in the background through the cache, so the test waits until every
        // laid-out cell has a drawable.
        Screens.waitForThumbnails(grid);

        assertEquals(title, activity.getSupportActionBar().getTitle());
        // A top-level screen offers no Up.
        assertFalse((activity.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String[] names = activity.getResources().getStringArray(indexFiles);
        assertEquals(names.length, grid.getAdapter().getItemCount());
        // An equal child count means every cell is laid out at once, so each photo's cell can be
        // checked without scrolling.
        assertEquals(names.length, grid.getChildCount());
        ImageCache cache = ImageCache.getInstance(activity);
        for (int i = 0; i < names.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // The photo arrived through the cache, loaded from this cell's own asset.
            assertSame(cache.getBitmap(folder + names[i], null), thumbnail.getDrawable());
        }
    }
}
