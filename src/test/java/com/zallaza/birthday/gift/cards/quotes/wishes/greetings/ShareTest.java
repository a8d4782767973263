/*
 * Drives the share action of both galleries' grid and photo screens under Robolectric and checks
 * the intent that leaves the app. Each test starts a screen and shares through a context menu or
 * the options menu. It then takes the started intent, which must be a chooser titled share_using
 * wrapping an ACTION_SEND of image/jpeg whose stream is the provider URI of the expected asset. A
 * separate test reads through the content resolver and compares the bytes with the asset itself.
 * selectContextItem, chosenFrom and read are package-visible so WallpaperTest reuses them.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Sharing a photo from each entry point, and serving it to the app that receives it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Prefix of every shared URI; appending an asset path relative to the assets root, e.g.
     * FOLDER_112901 + "party.jpg", gives the exact URI the send intent must carry.
     */
    static final String PROVIDER = "content://com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider.FileAssetProvider/";
    static final String FOLDER_112896 = "Gallery112896/gallery_699520_658542_112896/";
    static final String FOLDER_112901 = "Gallery112901/gallery_699520_658542_112901/";

    @Test
    public void indexContextMenuSharesTheLongPressedPhoto() {
        for (Class<? extends Activity> index : new Class[]{Gallery112896.class, Gallery112901.class}) {
            Activity activity = Robolectric.buildActivity(index).setup().get();
            // Child index 2 is the third laid-out cell of a freshly started grid, which is
            // candles.jpg in one gallery and flowers.jpg in the other.
            View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2);
            selectContextItem(activity, cell, R.string.photo_context_menu_share);
            assertShareChooser(activity, (index == Gallery112896.class ? FOLDER_112896 + "candles.jpg" : FOLDER_112901 + "flowers.jpg"));
        }
    }

    @Test
    public void detailOptionsMenuSharesTheCurrentPhoto() {
        for (Class<? extends Activity> detail : new Class[]{Gallery112896_Content.class, Gallery112901_Content.class}) {
            // Position 1 opens the pager on the second photo, so the options menu must share
            // cake.jpg or party.jpg, not the first photo.
            Activity activity = Robolectric.buildActivity(detail, new Intent().putExtra("index_position", 1)).setup().get();
            shadowOf(activity).clickMenuItem(R.id.share);
            assertShareChooser(activity, (detail == Gallery112896_Content.class ? FOLDER_112896 + "cake.jpg" : FOLDER_112901 + "party.jpg"));
        }
    }

    @Test
    public void detailContextMenuSharesTheLongPressedPhoto() {
        for (Class<? extends Activity> detail : new Class[]{Gallery112896_Content.class, Gallery112901_Content.class}) {
            Activity activity = Robolectric.buildActivity(detail, new Intent().putExtra("index_position", 2)).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            // Asks the adapter for the position-2 fragment, the page the activity opened on, and
            // long-presses its photo view.
            View photo = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.photo);
            selectContextItem(activity, photo, R.string.photo_context_menu_share);
            assertShareChooser(activity, (detail == Gallery112896_Content.class ? FOLDER_112896 + "candles.jpg" : FOLDER_112901 + "flowers.jpg"));
        }
    }

    @Test
    public void providerServesTheAssetBytesAndRefusesAMissingOne() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER_112901 + "party.jpg");
        // The provider must report the JPEG type and stream the same bytes as opening the asset
        // directly.
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER_112901 + "party.jpg")),
                read(resolver.openInputStream(uri)));
        // A path with no asset must fail with FileNotFoundException; any other exception fails the
        // test, and a successful open reaches fail.
        try {
            resolver.openInputStream(Uri.parse(PROVIDER + FOLDER_112901 + "missing.jpg"));
            fail("a missing asset opened");
        } catch (FileNotFoundException expected) {
        }
    }

    /** Long-presses the view, as the system does, and picks the item with that title. */
    static void selectContextItem(Activity activity, View view, int title) {
        // Filling a ContextMenuBuilder through createContextMenu runs the view's registered menu
        // creation without a real touch; routing the item through onMenuItemSelected with
        // FEATURE_CONTEXT_MENU reaches the activity's onContextItemSelected.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(title))) {
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        // Reached only when no item title equals the string, so a missing menu entry fails here
        // rather than with a null intent later.
        fail("no context item " + activity.getString(title));
    }

    /** The intent inside the chooser that the activity started last, after checking the chooser's title. */
    static Intent chosenFrom(Activity activity, int title) {
        // The shadow hands out recorded started intents one at a time and consumes each, so a
        // later call sees the next one, or null when none remain.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertShareChooser(Activity activity, String asset) {
        Intent send = chosenFrom(activity, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is compared whole, e.g. PROVIDER + FOLDER_112896 + "candles.jpg" for the
        // first gallery's third photo.
        assertEquals(Uri.parse(PROVIDER + asset), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Only the n bytes of each read are written, so a short last read adds no stale bytes left
        // in the 4096-byte buffer.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed only after a full read; an exception thrown by read skips this
        // close.
        in.close();
        return out.toByteArray();
    }
}
