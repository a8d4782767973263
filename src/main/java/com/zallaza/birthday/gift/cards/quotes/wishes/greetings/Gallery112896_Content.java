/*
 * Shows a swipeable gallery of photos bundled as assets, each with a title and a caption, and lets
 * the user share the current photo or set it as wallpaper. The pager adapter builds one
 * PhotoViewerFragment for each entry of the photo files array. The activity's captionsVisible flag
 * is saved across recreation and pushed into those fragments on page changes and whenever the
 * captions menu item toggles it. Sharing sends the asset through a content URI. Setting a
 * wallpaper first obtains write-storage permission, then copies the asset into public storage,
 * registers it with MediaStore and offers a "set as" chooser, with WallpaperManager as the
 * fallback. A receiver kept registered from onCreate to onDestroy turns the wallpaper-changed
 * broadcast into a success toast.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112896_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  private static final String CAPTIONS_KEY = "CaptionState";
  /**
   * Holds the request code passed to requestPermissions. setAsWallpaper sets it to
   * WALLPAPER_PERMISSION_REQUEST_CODE, which is the only case onRequestPermissionsResult handles
   * itself.
   */
  private int storagePermissionRequestCode;
  private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;

  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int initialPosition = -1;
  private boolean shouldScrollToIndex = true;
  /**
   * Decided once, when the activity is constructed. A false value removes the wallpaper entries
   * from both menus and makes applyWallpaperImage do nothing.
   */
  private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperDisabled();
  private boolean shareEnabled = true;
  /**
   * Controls two things: whether the captions toggle stays in the options menu, and the caption
   * state used on a fresh start.
   */
  private boolean captionsEnabledByDefault = true;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
  /**
   * Set just before WallpaperManager.setStream is called, so the next ACTION_WALLPAPER_CHANGED
   * broadcast shows a success toast. It is reset on failure or after the toast, so a wallpaper
   * change made by any other app shows no toast.
   */
  private boolean wallpaperPending = false;
  private boolean captionsVisible = captionsEnabledByDefault;

  private ImageCache imageCache = null;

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
    return getResources().getStringArray(
        R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery112896_activity_title);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery112896_activity_title);
    // A missing key in a restored bundle counts as captions shown.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean(CAPTIONS_KEY, true);
    } else {
      captionsVisible = captionsEnabledByDefault;
    }
    // The shared ImageCache is handed to every fragment the adapter creates in getItem.
    imageCache = ImageCache.getInstance(this);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy, so the receiver stays live for the whole
    // activity and can report a wallpaper set after the chooser returns.
    registerReceiver(wallpaperChangeReceiver, intentFilter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // The 16dp gap between pages is converted to pixels for the current screen density. For
    // example, a density of 2.0 gives a 32 px margin.
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    // The caller may pick the starting photo with the "index_position" extra. When the extra is
    // absent or -1, the pager stays on page 0, and the jump is made without animation.
    if (shouldScrollToIndex) {
      Bundle b = getIntent().getExtras();
      int position = -1;
      if (b != null) {
        position = b.getInt("index_position", -1);
      }
      if (position != -1) {
        pager.setCurrentItem(position, false);
      }
    }
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperChangeReceiver);
  }

  /**
   * Wraps buildIntent's ACTION_SEND intent in a system chooser. Returns null when sharing is off
   * or the position has no photo, and callers then start nothing.
   */
  private Intent createShareIntent(int currentPosition) {
    Intent shareToChooserIntent = null;
    if (shareEnabled) {
      shareToChooserIntent = buildIntent(currentPosition);
      if (shareToChooserIntent != null) {
        shareToChooserIntent = Intent.createChooser(shareToChooserIntent, getString(R.string.share_using));
      }
    }
    return shareToChooserIntent;
  }

  private Intent buildIntent(int position) {
    Intent shareIntent = null;
    if (shareEnabled) {
      shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/jpeg");

      String assetPath = getPhotoPath(position);
      // An empty path from getPhotoPath means there is no photo at this position, so the whole
      // intent is dropped.
      if (assetPath != "") {
        // The stream URI is the provider's authority followed by the asset-relative path. The
        // receiving app reads the bytes through that FileAssetProvider rather than from a file on
        // disk.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider.FileAssetProvider/" +
                assetPath));
      } else {
        shareIntent = null;
      }
    }
    return shareIntent;
  }

  /**
   * Maps a pager position to the asset path under the gallery folder. Out-of-range positions and
   * blank array entries both give "". For example, position 5 in a 3-entry array returns "".
   */
  private String getPhotoPath(int position) {
    String[] photos = getResources().getStringArray(R.array.Gallery112896_photo_files);
    if (position >= 0 && position < photos.length && !"".equals(photos[position])) {
      return "Gallery112896/gallery_699520_658542_112896/" + photos[position];
    } else {
      return "";
    }
  }

  @Override
  public final void onPageSelected(int position) {
    // Clears the pager's pendingPage field once a page becomes the selected one.
    pager.pendingPage = null;
    updateFragment(position, captionsVisible, false);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    updateFragment(position, captionsVisible, false);
    updateFragment(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsEnabledByDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperSupported) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // The share action is added in code, not from the menu resource, and is always shown as a
      // toolbar icon.
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        setAsWallpaper();
        break;
      case R.id.captions:
        // The current page is updated with animation. Every other fragment that is still alive is
        // updated without it. Fragments already collected or destroyed are skipped, because
        // getItem builds new ones with the current captionsVisible value.
        captionsVisible = !captionsVisible;
        int currentPosition = pager.getCurrentItem();
        updateFragment(currentPosition, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          // The references are weak, so only fragments the FragmentManager still holds are reached
          // here.
          WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
          PhotoViewerFragment curFragment =
              (PhotoViewerFragment) ((fragRef != null) ? fragRef.get() : null);
          if (i == currentPosition || curFragment == null) {
            continue;
          }
          curFragment.setCaptionsVisible(captionsVisible, false);
        }
        break;
      case R.id.share:
        int currentItem = pager.getCurrentItem();
        Intent shareIntent = createShareIntent(currentItem);
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  private void setAsWallpaper() {
    storagePermissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
    // Permission is checked on every request. When it is already granted, the wallpaper is applied
    // at once to the page showing now.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {

      // When the system advises a rationale, the request is made only after the user presses OK.
      // Cancel dismisses the dialog, and no request is made.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery112896_Content.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storagePermissionRequestCode);
                break;
            }
          }
        };

        new android.support.v7.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .create()
            .show();

      } else {
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            storagePermissionRequestCode);
      }
    } else {
      applyWallpaperImage(pager.getCurrentItem());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    switch (requestCode) {
      case WALLPAPER_PERMISSION_REQUEST_CODE: {
        // Only a grant of the first permission applies the wallpaper, using the page current at
        // that moment. A denial or an empty result does nothing.
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaperImage(pager.getCurrentItem());
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Context menu entries are told apart by group id only: 1 for wallpaper and 3 for share.
    // onContextItemSelected switches on these ids.
    if (wallpaperSupported) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;
    int currentItem = pager.getCurrentItem();
    if (currentItem != -1) {
      // Group 2 is accepted and ignored. Unknown groups go to the superclass.
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperSupported) {
            setAsWallpaper();
          }
          break;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = createShareIntent(currentItem);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        case 2:
          break;
        default:
          result = super.onContextItemSelected(item);
      }
    } else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  private void applyWallpaperImage(int currentPosition) {
    Uri imageUri = null;
    if (wallpaperSupported) {
      // Two ways to set the wallpaper. Pre-Gingerbread devices that are not set to use a chooser
      // stream the asset straight to WallpaperManager. All other devices get a copy of the photo
      // in public storage and a "set as" chooser.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser()) {
        // set the wallpaper directly from the asset
        final String path = getPhotoPath(currentPosition);
        if (path != "") {
          try (InputStream is = getResources().getAssets().open(path)) {
            wallpaperPending = true;
            WallpaperManager.getInstance(this).setStream(is);
          } catch (IOException ie) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
          }
        }
      } else if (wallpaperSupported) {
        final String path = getPhotoPath(currentPosition);
        if (path != "") {
          Uri uri = prepareImageUri(currentPosition, wallpaperSupported);
          File file = new File(uri.getPath());
          final String absolutePath = file.getAbsolutePath();
          final String[] imageColumns = new String[]{MediaStore.Images.Media._ID};
          final String imageOrderBy = null;
          Uri mediaStoreImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
          // path, so that a content URI can be given to the chooser.
          Cursor imageCursor = getContentResolver().query(mediaStoreImagesUri, imageColumns,
              MediaStore.Images.Media.DATA + "=? ",
              new String[]{absolutePath}, imageOrderBy);

          if (imageCursor != null && imageCursor.moveToFirst()) {
            int imageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(imageId));

          } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            imageUri =
                getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (imageCursor != null) {
            imageCursor.close();
          }

          if (imageUri != null) {
            // ACTION_ATTACH_DATA with an image type brings up apps that can use an image, for
            // example to set it as wallpaper or as a contact photo.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            final Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));

            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
              startActivity(chooserIntent);

            } catch (ActivityNotFoundException anfe) {
              // When no activity handles the chooser, WallpaperFallback is tried first. Otherwise
              // the asset is streamed to WallpaperManager as on old devices.
              if (WallpaperFallback.isAvailable()) {
                WallpaperFallback.start(this);
              } else { // use fallback
                try {
                  if (path != "") {
                    try (InputStream is = getResources().getAssets().open(path)) {
                      wallpaperPending = true;
                      WallpaperManager.getInstance(this).setStream(is);
                    } catch (IOException ie) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper,
                          Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException npe) {
                }
              }
            }
          }
        }
      }
    }
  }

  private Uri prepareImageUri(int currentPosition, boolean wallpaperMode) {
    File file = null;
    Uri wallpaperUri = null;
    String baseName = "";
    String extension = "";
    String assetPath = getPhotoPath(currentPosition);
    if (assetPath != "") {
      Uri imageUri = Uri.parse(assetPath);
      if (imageUri != null) {
        String imageName = imageUri.getLastPathSegment();
        // Takes everything from the last dot on, so "cake.png" gives ".png".
        extension = imageName.substring(imageName.lastIndexOf("."));
        // In wallpaper mode the copy is named after "wallpaper" and keeps the asset's extension,
        // so "cake.png" becomes "wallpaper.png". Otherwise the asset's own name is the base.
        if (wallpaperMode) {
          if (imageName != null && !"".equals(imageName)) {
            baseName = "wallpaper";
            extension = imageName.substring(imageName.lastIndexOf("."));
          } else {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (imageName != null && !"".equals(imageName)) {
            baseName = imageName;
          } else {
            baseName = "image";
            extension = ".jpg";
          }
        }
        File photosDirectory = null;
        // From Froyo on, the public Pictures directory comes from the platform API. Older devices
        // build the same path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          photosDirectory = new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "birthday gift");
        } else {
          photosDirectory = new File(
              Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                  + File.separator + "birthday gift");
        }
        // mkdirs also creates any missing parent folders.
        if (!photosDirectory.exists()) {
          photosDirectory.mkdirs();
        }
        String photosDirectoryPath = photosDirectory.getAbsolutePath();
        if (photosDirectoryPath != null) {
          photosDirectoryPath = uniqueFilePath(photosDirectoryPath, baseName, extension);
        }
        if (photosDirectoryPath != null) {
          wallpaperUri = Uri.parse(photosDirectoryPath);
        }
        if (wallpaperUri != null) {
          file = new File(wallpaperUri.getPath());
        }
        if (file != null) {
          AssetFileDescriptor afd = null;
          try {
            afd = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(afd, file);
            // Asks the media scanner to index the new file, so it shows up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
            sendBroadcast(intent);
          } catch (IOException ioe) {
            ioe.printStackTrace();
            // The partial copy is removed, so no MediaStore row is made for it.
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return wallpaperUri;
  }

  private static String uniqueFilePath(String folderPath, String baseName, String extension) {
    String fileName = baseName + extension;
    File file = new File(folderPath, fileName);
    int num = 0;
    while (file.exists()) {
      num += 1;
      fileName = baseName + num + extension;
      file = new File(folderPath, fileName);
    }
    return "file://" + folderPath + File.separator + fileName;
  }

  /**
   * Streams the asset into the file in 8 KiB chunks until read returns -1. An IOException is
   * printed and rethrown, so prepareImageUri can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      byte[] buffer = new byte[8 * 1024];
      bis = new BufferedInputStream(afd.createInputStream());
      bos = new BufferedOutputStream(new FileOutputStream(file));
      int byteReadCount;
      while ((byteReadCount = bis.read(buffer)) != -1) {
        bos.write(buffer, 0, byteReadCount);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw ioe;
    } finally {
      // Both streams are closed even after a failure. If closing the input stream throws, the
      // output stream is not closed.
      try {
        if (bis != null) {
          bis.close();
        }
        if (bos != null) {
          bos.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
        throw ioe;
      }
    }
  }

  /**
   * instantiateItem returns the fragment the adapter already holds for this position, or creates
   * one, so the caption state always reaches a fragment. Positions outside 0..count-1 are ignored.
   */
  private void updateFragment(int position, boolean visible, boolean animate) {
    int count = pagerAdapter.getCount();
    if (position >= 0 && position < count) {
      PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (pvf != null) {
        pvf.setCaptionsVisible(visible, animate);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Saves the caption toggle so onCreate and onRestoreInstanceState can bring it back after
    // recreation.
    if (savedInstanceState != null) {
      savedInstanceState.putBoolean(CAPTIONS_KEY, captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // captionsVisible is restored before super runs.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean(CAPTIONS_KEY, true);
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
   * Pages are backed by the photo files array. fragmentRefs maps each position to a weak reference
   * of its current fragment, so the captions toggle can reach live pages without keeping destroyed
   * ones in memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      // The page count equals the number of entries in the photo files array. Blank entries still
      // count as pages.
      return getResources().getStringArray(R.array.Gallery112896_photo_files).length;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object
        object) {
      super.destroyItem(container, position, object);
      // The reference for a destroyed page is cleared, so the captions loop skips that position.
      WeakReference<Fragment> wr = fragmentRefs.get(position);
      if (wr != null) {
        wr.clear();
      }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      Object frag = super.instantiateItem(container, position);

      if (frag != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) frag;
        // Any older reference for this position is cleared and replaced, which keeps one live
        // entry per position.
        WeakReference<Fragment> wr = fragmentRefs.get(position);
        if (wr != null) {
          wr.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return frag;
    }

    @Override
    public final Fragment getItem(int position) {
      PhotoViewerFragment photoViewerFragment = null;
      Resources res = Gallery112896_Content.this.getResources();
      if (res != null) {
        // Titles and captions are read at the same index as the photo. Both arrays must be at
        // least as long as the photo files array, or getItem throws for the last pages.
        String[] photosList = res.getStringArray(R.array.Gallery112896_photo_files);
        String[] titlesList = res.getStringArray(R.array.Gallery112896_photo_titles);
        String[] captionsList = res.getStringArray(R.array.Gallery112896_photo_captions);
        if (photosList != null && titlesList != null && captionsList != null) {
          photoViewerFragment = PhotoViewerFragment.newInstance(
              "Gallery112896/gallery_699520_658542_112896/" + photosList[position],
              titlesList[position], captionsList[position], captionsVisible, imageCache);
        }
      }
      return photoViewerFragment;
    }
  }

  private final class WallpaperSetReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      // Reacts only when this activity has just streamed a wallpaper. The flag is cleared after
      // the toast, so later wallpaper changes stay silent.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
