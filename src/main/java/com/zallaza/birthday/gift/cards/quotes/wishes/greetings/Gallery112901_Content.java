/*
 * Shows a swipeable full-screen viewer over the bundled photo assets named in a string-array
 * resource, one fragment per page built by the inner pager adapter. onCreate wires the pager,
 * opens it at the page passed in the "index_position" extra, and registers a receiver for
 * wallpaper-change broadcasts that stays registered until onDestroy. The options and context menus
 * lead to three actions: toggling captions, sharing the current photo through a content URI, and
 * setting it as wallpaper after a storage permission check. The wallpaper route copies the asset
 * into the public Pictures folder, finds or inserts its MediaStore row and offers an attach-data
 * chooser, or streams the asset straight to WallpaperManager. All pages share the captionsShown
 * flag, which survives instance-state saves and is pushed to live fragments through the adapter's
 * weak references.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112901_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * One checker is shared by every instance of this screen; isParentReachable asks it about the
     * "material" parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentIndex = -1;
    /**
     * While true, onCreate honours the start index carried in the launching intent.
     */
    private boolean handleIntentIndex = true;
    /**
     * Decided once per instance; when false both menus drop their wallpaper items and
     * applyWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * True only between a direct WallpaperManager write from this screen and the next
     * wallpaper-changed broadcast or a failed write.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate always overwrites it from saved state or captionsEnabled.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Filled in onCreate and passed to each fragment that getItem builds, so getItem relies on
     * onCreate having run first.
     */
    private ImageCache photoCache = null;
    /**
     * Set to 2 by setAsWallpaper and read by the rationale dialog's OK button;
     * onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery112901_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * The steps run in a fixed order. captionsShown is settled before the adapter exists, so the
     * first fragments getItem builds take the restored value. The start page is chosen only after
     * setAdapter, so the pager has pages to move to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery112901_activity_title);
        // Restored state wins, and a missing "CaptionState" key counts as captions shown.
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = captionsEnabled;
        }
        this.photoCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16dp in pixels, e.g. 16 * density 2.0 = 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        // The activity is its own page listener, so it can keep the caption state the same on
        // every page during swipes.
        this.viewPager.setOnPageChangeListener(this);
        if (this.handleIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            int position = -1;
            if (bundle != null) {
                // -1 means no index was passed. An extra of 3 opens the fourth photo, and passing
                // false skips the scroll animation.
                position = bundle.getInt("index_position", -1);
            }
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // The banner for the CONTENT placement goes into the layout's contentAdLayout container.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate; it must run exactly once for each
        // registration.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Returns null when sharing is off or the index has no photo; otherwise returns a chooser
     * around an ACTION_SEND of type image/jpeg. The stream URI is the FileAssetProvider authority
     * followed by the asset path, so the provider serves the file straight from assets without
     * copying it.
     */
    private Intent createShareIntent(int index) {
        Intent chooserIntent = null;
        if (this.shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider.FileAssetProvider/" + photoPath));
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }

    /**
     * Maps a page index to its asset path under the gallery folder. The empty string is the "no
     * photo" result for a negative index, an index past the end (for example 5 in a five-entry
     * array) or a blank entry.
     */
    private String getPhotoPath(int index) {
        String[] fileList = getResources().getStringArray(R.array.Gallery112901_photo_files);
        return (index < 0 || index >= fileList.length || "".equals(fileList[index])) ? "" : "Gallery112901/gallery_699520_658542_112901/" + fileList[index];
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that page, or builds one
     * through getItem. In either case it refreshes that page's weak reference in fragmentRefs.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate) {
        PhotoViewerFragment fragment;
        // The bounds check stops instantiateItem being asked for a page outside the adapter, e.g.
        // position + 1 on the last page.
        if (index >= 0 && index < this.pagerAdapter.getCount() && (fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, index)) != null) {
            fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Applies the caption state to the page at position and to position + 1; on the last page
     * position + 1 is dropped by setFragmentCaptions.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptions(position, this.captionsShown, false);
        setFragmentCaptions(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * A newly selected page may have been built or restored without the latest caption state, so
     * the state is applied again without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        this.viewPager.pendingPage = null;
        setFragmentCaptions(position, this.captionsShown, false);
    }

    /**
     * The menu resource holds the captions and wallpaper items, and each is removed when its
     * feature is disabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than in the menu resource, always shown in the
            // toolbar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The three actions are consumed here and return true, even when share builds no intent; any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The current page animates its change, the others do not; pages whose fragments were
            // collected are skipped and take captionsShown when getItem rebuilds them.
            case R.id.captions:
                this.captionsShown = !this.captionsShown;
                int position = this.viewPager.getCurrentItem();
                setFragmentCaptions(position, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = this.pagerAdapter.fragmentRefs.get(i);
                    Fragment frag = fragRef != null ? fragRef.get() : null;
                    // The cast holds because instantiateItem stores only PhotoViewerFragment
                    // instances in fragmentRefs.
                    if (!(i == position || frag == null)) {
                        ((PhotoViewerFragment) frag).setCaptionsVisible(this.captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                break;
            case R.id.share:
                Intent shareIntent = createShareIntent(this.viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Has three outcomes. If permission is already granted, the current page goes to
     * applyWallpaper. If a rationale is due, a dialog is shown first and OK requests permission.
     * Otherwise permission is requested directly. Both request paths finish in
     * onRequestPermissionsResult under code 2.
     */
    private void setAsWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Any other button closes the dialog without requesting.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery112901_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery112901_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                return;
            }
            // The literal 2 matches both permissionRequestCode and the case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        applyWallpaper(this.viewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result means the request was cancelled; only a grant goes on to the
                // wallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The page is read again here, so a swipe made while the permission prompt was
                    // open changes which photo is used.
                    applyWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Every entry uses item id 0 and carries its action in the group id: 1 for wallpaper and 3 for
     * share. onContextItemSelected therefore switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Groups 1 to 3 are reported as handled even when the action is disabled or builds no intent;
     * only unknown groups reach the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    setAsWallpaper();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareIntent = createShareIntent(currentItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Has two routes. Below Gingerbread, when WallpaperFallback does not use a chooser, the asset
     * is streamed straight to WallpaperManager. Otherwise the asset is copied to external storage
     * and a MediaStore content URI is obtained for it. That URI is handed to an ACTION_ATTACH_DATA
     * chooser so another app can apply it.
     */
    private void applyWallpaper(int index) {
        Uri image = null;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the wallpaper-changed broadcast, when it
                        // arrives, finds the flag and shows the success toast.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // show the success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    Uri uri = getPhotoUri(index, this.wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks for an existing row whose DATA column equals the copied file's path
                    // and asks only for its _ID.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    if (cur != null && cur.moveToFirst()) {
                        // For example, an _ID of 42 yields EXTERNAL_CONTENT_URI with "/42"
                        // appended.
                        image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID))));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        image = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed after its id has been read, on both the found and
                    // not-found paths.
                    if (cur != null) {
                        cur.close();
                    }
                    if (image != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(image, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anf) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.start(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                                            this.wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } catch (IOException e) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(int currentItem, boolean isWallpaper) {
        Uri uri = null;
        String assetPath = getPhotoPath(currentItem);
        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);
            if (fileUri != null) {
                String filename = fileUri.getLastPathSegment();
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    fileExtension = ".jpg";
                }
                // From Froyo on, the public Pictures directory API is used; older builds join the
                // external storage root with the Pictures folder name.
                File picturesDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "birthday gift") : new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "birthday gift");
                if (!picturesDirectory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    picturesDirectory.mkdirs();
                }
                String folderPath = picturesDirectory.getAbsolutePath();
                if (folderPath != null) {
                    folderPath = buildUniqueFilePath(folderPath, filename, fileExtension);
                }
                if (folderPath != null) {
                    uri = Uri.parse(folderPath);
                }
                File destFile = null;
                if (uri != null) {
                    destFile = new File(uri.getPath());
                }
                if (destFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                        // The scan broadcast asks the media scanner to index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed, so no MediaStore row is made for it.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    private static String buildUniqueFilePath(String dir, String name, String ext) {
        String fullName = name + ext;
        File f = new File(dir, fullName);
        int index = 0;
        while (f.exists()) {
            index++;
            fullName = name + index + ext;
            f = new File(dir, fullName);
        }
        return "file://" + dir + File.separator + fullName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. On any failure both opened streams are
     * closed and the first error is rethrown. On success both are closed, and a failure to close
     * is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                is = new BufferedInputStream(source.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(dest));
                while (true) {
                    int count = is.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    os.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable th) {
            // Close whatever was opened before passing the failure on
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        try {
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // As in onCreate, a missing key counts as captions shown.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every wallpaper change reaches this receiver, but the toast appears only for a write this
     * screen started. Clearing the flag keeps later changes from other sources silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery112901_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery112901_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * The page count equals the number of entries in the photo-files array. fragmentRefs maps each
     * position to a weak reference, so the caption toggle can reach live fragments without keeping
     * collected ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys stay in the map after destroyItem; only the reference inside is cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The array is read again from resources on each call rather than cached.
            return Gallery112901_Content.this.getResources().getStringArray(R.array.Gallery112901_photo_files).length;
        }

        /**
         * Reads the files, titles and captions arrays at the same position, so the titles and
         * captions arrays need at least as many entries as the files array. Returns null when
         * resources are unavailable. New fragments take the current captionsShown and the shared
         * image cache.
         */
        @Override
        public final Fragment getItem(int position) {
            String[] captions;
            String[] photoTitles;
            String[] photoFilePaths;
            Resources res = Gallery112901_Content.this.getResources();
            Fragment fragment = null;
            if (res != null) {
                photoFilePaths = res.getStringArray(R.array.Gallery112901_photo_files);
                photoTitles = res.getStringArray(R.array.Gallery112901_photo_titles);
                captions = res.getStringArray(R.array.Gallery112901_photo_captions);
            } else {
                captions = null;
                photoTitles = null;
                photoFilePaths = null;
            }
            if (!(photoFilePaths == null || photoTitles == null || captions == null)) {
                fragment = PhotoViewerFragment.newInstance("Gallery112901/gallery_699520_658542_112901/" + photoFilePaths[position], photoTitles[position], captions[position], Gallery112901_Content.this.captionsShown, Gallery112901_Content.this.photoCache);
            }
            return fragment;
        }

        /**
         * Clears the weak reference for a removed page so the caption toggle skips it.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        /**
         * Every fragment handed out for a page, whether reused or new, replaces that page's
         * previous weak reference.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
