/*
 * Covers "set as wallpaper" on four screens, two grids and two pagers, each acting on the third
 * photo. With the permission granted, the asset is copied into a "birthday gift" folder under
 * Pictures, announced to the media scanner, and offered through a chooser wrapping ATTACH_DATA.
 * Without it, request code 2 is used, and only a grant result goes on. A rationale dialog requests
 * only from its positive button. When nothing resolves for the intents, the wallpaper is set
 * directly, with one toast. On a television configuration the entry is not offered. Two shadows,
 * selected per test with @Config, record wallpaper bytes and make assets unreadable.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Setting a photo as wallpaper from every screen, through each branch of the flow. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The third photo of each gallery; photo() picks one of the two entries by the gallery number
     * in the screen's class name.
     */
    private static final String[] PHOTO_2 = {ShareTest.FOLDER_112896 + "candles.jpg", ShareTest.FOLDER_112901 + "flowers.jpg"};
    private static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * deleteCopies empties this folder after each screen, so the next screen again expects the
     * first copy to be wallpaper.jpg.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "birthday gift");

    @Test
    public void grantedCopiesThePhotoAndOffersItToSetAs() throws IOException {
        shadowOf(app).grantPermissions(PERMISSION);
        for (Class<? extends Activity> screen : screens()) {
            Activity activity = start(screen);
            setAsWallpaper(activity, false);
            File copy = new File(folder, "wallpaper.jpg");
            assertArrayEquals(asset(photo(screen)), ShareTest.read(new FileInputStream(copy)));
            // The newest broadcast must be a media scan of the copy's absolute path.
            Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
            Uri inserted = assertAttachDataChooser(activity);
            // With no MediaStore row stubbed, the offered URI must come from the media provider.
            assertEquals("media", inserted.getAuthority());

            // A second time the copy gets a new name, and a MediaStore row for it is reused.
            RoboCursor row = new RoboCursor();
            row.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media._ID));
            // One row with _ID 42 for the external images URI makes the second pass build its URI
            // from that id, i.e. EXTERNAL_CONTENT_URI with "42" appended.
            row.setResults(new Object[][]{{42}});
            shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // Passing true forces the context menu, so photo screens exercise that entry point
            // too.
            setAsWallpaper(activity, true);
            assertArrayEquals(asset(photo(screen)), ShareTest.read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
            assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), assertAttachDataChooser(activity));
            // Clearing the stubbed cursor lets the next screen's first pass take the insert path
            // again.
            shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            deleteCopies();
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantGoesOnWithTheSamePhoto() throws IOException {
        for (Class<? extends Activity> screen : screens()) {
            // Denied at the start of each iteration, because the grant near its end would
            // otherwise carry over to the next screen.
            shadowOf(app).denyPermissions(PERMISSION);
            Activity activity = start(screen);
            setAsWallpaper(activity, false);
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertNoChooser(activity);

            // Neither a denial nor an empty result array may continue the flow: no chooser is
            // started and no copy is written.
            activity.onRequestPermissionsResult(2, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(2, PERMISSION, new int[0]);
            assertNoChooser(activity);
            assertFalse(new File(folder, "wallpaper.jpg").exists());

            shadowOf(app).grantPermissions(PERMISSION);
            // A grant result must resume with the photo chosen before the request, the third one,
            // without the menu being picked again.
            activity.onRequestPermissionsResult(2, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
            assertArrayEquals(asset(photo(screen)), ShareTest.read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
            assertAttachDataChooser(activity);
            deleteCopies();
        }
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        // With the rationale flag on, picking the action must show a dialog instead of requesting
        // at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION[0], true);
        for (Class<? extends Activity> screen : screens()) {
            Activity activity = start(screen);
            setAsWallpaper(activity, false);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs main-looper work left by the click before the request is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getLastRequestedPermission());

            setAsWallpaper(activity, false);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    @Config(shadows = WallpaperTest.RecordingWallpaperManager.class)
    public void withNoAppForAttachDataTheWallpaperIsSetDirectlyAndToastedOnce() throws IOException {
        shadowOf(app).grantPermissions(PERMISSION);
        // Once checkActivities is on, starting an intent that nothing resolves fails, which is
        // what leaves the flow with no ATTACH_DATA handler.
        shadowOf(app).checkActivities(true);
        for (Class<? extends Activity> screen : screens()) {
            // Resets the toast count so each screen's count starts from zero.
            ShadowToast.reset();
            Activity activity = start(screen);
            setAsWallpaper(activity, false);
            assertArrayEquals(asset(photo(screen)), RecordingWallpaperManager.wallpaper);
            // Success is toasted only after ACTION_WALLPAPER_CHANGED arrives, and a second
            // broadcast must leave the count at 1.
            wallpaperChanged();
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            wallpaperChanged();
            assertEquals(1, ShadowToast.shownToastCount());
            deleteCopies();
        }
    }

    @Test
    @Config(shadows = WallpaperTest.UnreadableAssets.class)
    public void anUnreadableAssetToastsTheFailureAndNoSuccessAfter() throws IOException {
        shadowOf(app).grantPermissions(PERMISSION);
        shadowOf(app).checkActivities(true);
        for (Class<? extends Activity> screen : screens()) {
            ShadowToast.reset();
            Activity activity = start(screen);
            setAsWallpaper(activity, false);
            // The failure toast comes without any broadcast, and the later change broadcast must
            // add no success toast.
            assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
            wallpaperChanged();
            assertEquals(1, ShadowToast.shownToastCount());
            deleteCopies();
        }
    }

    @Test
    @Config(qualifiers = "television")
    public void aDeviceThatCannotTakeAWallpaperIsOfferedNone() {
        for (Class<? extends Activity> screen : screens()) {
            Activity activity = start(screen);
            ContextMenuBuilder menu = new ContextMenuBuilder(activity);
            photoView(activity).createContextMenu(menu);
            assertEquals(1, menu.size());
            assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle().toString());
            if (!isIndex(screen)) {
                assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
                assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
            }
        }
    }

    /**
     * Keeps the bytes given as wallpaper. Robolectric's own shadow cannot load on SDK 35: it names
     * android.app.wallpaper.WallpaperDescription, a class of a later SDK.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Bytes of the latest setStream call, read back by the direct-set test.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            wallpaper = ShareTest.read(data);
            // Returns 1 as the wallpaper id.
            return 1;
        }
    }

    /** Fails every open() of an asset, as for an asset that cannot be read. */
    @Implements(AssetManager.class)
    public static class UnreadableAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected InputStream open(String fileName, int accessMode) throws IOException {
            // Every asset open goes through here, so the copy fails with an IOException.
            throw new IOException("cannot read " + fileName);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity>[] screens() {
        return new Class[]{Gallery112896.class, Gallery112896_Content.class, Gallery112901.class, Gallery112901_Content.class};
    }

    private static boolean isIndex(Class<? extends Activity> screen) {
        return screen == Gallery112896.class || screen == Gallery112901.class;
    }

    private static String photo(Class<? extends Activity> screen) {
        return screen.getName().contains("112896") ? PHOTO_2[0] : PHOTO_2[1];
    }

    /** Starts the screen; a photo screen opens on the third photo. */
    private static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("index_position", 2)).setup().get();
    }

    /** The third photo: its grid cell, or the photo on the open page. */
    private static View photoView(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Only grid screens have the recycler; otherwise the photo comes from the pager's
        // position-2 page.
        if (grid != null) {
            return grid.getChildAt(2);
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.photo);
    }

    /** Picks "Set as wallpaper" for the third photo from its context menu, or the options menu. */
    private static void setAsWallpaper(Activity activity, boolean contextMenu) {
        // Grid screens always use the context menu; photo screens use the options menu unless
        // contextMenu is true.
        if (contextMenu || activity.findViewById(R.id.recycler) != null) {
            ShareTest.selectContextItem(activity, photoView(activity), R.string.photo_context_menu_wallpaper);
        } else {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private Uri assertAttachDataChooser(Activity activity) {
        // Returns the ATTACH_DATA URI so callers can check its authority or row id.
        Intent attach = ShareTest.chosenFrom(activity, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("content", attach.getData().getScheme());
        return attach.getData();
    }

    /** Only the permission request, if any, was started: no chooser. */
    private static void assertNoChooser(Activity activity) {
        // Drains every recorded started intent, so none is left to confuse a later
        // getNextStartedActivity.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
    }

    private void wallpaperChanged() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deleteCopies() {
        for (File copy : folder.listFiles()) {
            copy.delete();
        }
    }

    private byte[] asset(String path) throws IOException {
        byte[] bytes = ShareTest.read(app.getAssets().openFd(path).createInputStream());
        // A minimum size ensures the comparisons are not between two empty arrays.
        assertTrue(bytes.length > 1000);
        return bytes;
    }
}
