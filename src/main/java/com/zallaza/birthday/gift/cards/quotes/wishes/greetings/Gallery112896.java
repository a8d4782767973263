/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen,
 * share it, or set it as wallpaper. onCreate sizes square thumbnails from the screen width, picks
 * a grid layout and installs PhotoAdapter. Each view holder offers a context menu whose item id is
 * the adapter position and whose group id picks the action, and onContextItemSelected dispatches
 * on that group. The wallpaper action may first wait for the storage permission, remembering the
 * position in selectedPosition, and then applyPhoto either streams the asset into WallpaperManager
 * or copies it into the pictures folder and offers a "set as" chooser. The wallpaperPending flag
 * is shared with WallpaperReceiver, which shows the success toast once a change it was waiting for
 * arrives; the receiver is registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery112896 extends AndromoActivity {
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code used when asking for the storage permission; it is set to 2 before the
     * rationale dialog reads it, matching the only code onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet loaded; onCreate then fills it once from IndexStore.
     */
    int defaultIndex = -1;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    private int pendingIndex = -1;
    /**
     * Gates both the wallpaper context menu item and applyPhoto; it is fixed when the activity is
     * constructed.
     */
    private boolean wallpaperEnabled = (false == DeviceCapabilities.isWallpaperDisabled());
    private boolean shareEnabled = true;
    /**
     * Set just before a direct setStream call and cleared on failure or by WallpaperReceiver, so
     * the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a field so the same instance that onCreate registers can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    @Override
    protected boolean isParentReachable() {
        // Delegates to the checker shared by all instances of this activity, passing this activity
        // and the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Side length in pixels of each square thumbnail; computed in onCreate and read by every
     * PhotoViewHolder when it sizes its image.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns; computed in onCreate before the GridLayoutManager is built.
     */
    private int columnCount = 0;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string-array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery112896_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup wallpaper-changed receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run, so a change set later is never missed;
        // onDestroy must unregister this same receiver.
        registerReceiver(wallpaperReceiver, filter);

        // Load preference values
        if (this.defaultIndex == -1)
            this.defaultIndex = IndexStore.getCurrentIndex(this);

        setToolbarTitle(R.string.Gallery112896_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // get display size
            WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = window.getDefaultDisplay();

            // get thumbnail size as 1/3 the smallest side length of the screen
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // get number of columns
            this.columnCount = (int) (display.getWidth() / this.thumbnailSize);
            // Rounds the column count up when the width is not an exact multiple. For a 1000x1700
            // screen: thumbnail min(333, 566) = 333, 1000 / 333 = 3, and 3 < 3.003 so it becomes
            // 4; for 1080x1920 it stays 1080 / 360 = 3.
            if (this.columnCount < (double) display.getWidth() / (double) this.thumbnailSize)
                this.columnCount++;

            // Recomputed so the columns fill the width exactly: 1000 / 4 = 250 pixels in the first
            // example above.
            this.thumbnailSize = display.getWidth() / this.columnCount;

            recyclerView.setHasFixedSize(true);


            // layoutType is 1 from its field initializer, which runs before onCreate, so a grid
            // with columnCount columns is used; 0 or any other value gives a single vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Populate the grid
            adapter = new PhotoAdapter(this);

            // Spacing is added only for the grid; the list layout gets no decoration.
            if(layoutType==1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            // Set the adapter
            recyclerView.setAdapter(adapter);
        }

        // Load content ads
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Selects the layout manager in onCreate: 1 for a grid, anything else for a linear list.
     */
    private int layoutType = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * These lifecycle and menu overrides only delegate to the superclass.
     */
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
     * Item ids carry the adapter position and group ids the action (1 wallpaper, 3 share, 2
     * nothing), as set up in PhotoViewHolder.onCreateContextMenu; an id of NO_POSITION is left to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int photoIndex = item.getItemId();
        switch (photoIndex) {
            case RecyclerView.NO_POSITION:
                handled = super.onContextItemSelected(item);
                break;
            default:
                switch (item.getGroupId()) {
                    case 1:
                        if (this.wallpaperEnabled == true) {
                            // Stored so the rationale dialog's listener, which runs later, asks
                            // with the same code onRequestPermissionsResult expects.
                            permissionRequestCode = 2;
                            // Kept in a field because the permission result arrives asynchronously
                            // and must still know which photo was chosen.
                            selectedPosition = photoIndex;
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Only the OK button requests the permission; Cancel
                                                    // falls to the default branch and does nothing.
                                                    ActivityCompat.requestPermissions(Gallery112896.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                    String message = getString(R.string.file_save_permission_request);
                                    // Both buttons share one listener, which tells them apart by
                                    // the which argument.
                                    android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
                                    alertDialog.show();
                                } else {
                                    // No explanation needed, we can request the permission.
                                    int PERMISSION_REQUEST_CODE = 2;
                                    // Uses the same code 2, so the result is routed back to
                                    // applyPhoto.
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                }
                            } else {
                                // Permission already held, so the wallpaper is applied right away.
                                applyPhoto(selectedPosition);
                            }
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        Intent intent = null;
                        if (this.shareEnabled == true) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(photoIndex);
                            if(photoPath != "") {
                                // The stream is a content URI whose path is the asset-relative
                                // photo path, served by the app's FileAssetProvider authority.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider.FileAssetProvider/" + photoPath));
                                // Wrapped in a chooser so the user picks the target app each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        // Intent stays null when sharing is disabled or the photo entry is empty,
                        // and then nothing is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                        break;
                    default:
                        handled = super.onContextItemSelected(item);
                        break;
                }
                break;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the code used by both permission requests in onContextItemSelected; other codes go
        // to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request was made.
                    applyPhoto(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the entry at the given position in the photo_files array; position must lie inside
     * that array. An empty entry yields an empty string, which every caller treats as no photo;
     * otherwise "a.jpg" becomes "Gallery112896/gallery_699520_658542_112896/a.jpg", a path inside
     * the app's assets.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery112896_photo_files);
        String photoFile = photoFiles[position];
        String photoPath = (!"".equals(photoFile) ? "Gallery112896/gallery_699520_658542_112896/" + photoFile : "");
        return photoPath;
    }

    /**
     * Position of the photo awaiting the wallpaper action, shared between onContextItemSelected
     * and onRequestPermissionsResult.
     */
    private int selectedPosition;

    /**
     * Sets the wallpaper directly on old devices, otherwise offers a "set as" chooser
     * for a copy of the photo saved to the pictures folder.
     */
    private void applyPhoto(final int position) {
        // Returns early when wallpapers are disabled, even if called after a permission grant.
        if (this.wallpaperEnabled == false)
            return;

        // The direct path runs only on versions before Gingerbread, and only when
        // WallpaperFallback.useChooser() is false; every other case goes through the chooser
        // branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser()) {
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // try-with-resources closes the asset stream whether or not setStream succeeds.
                try (InputStream in = getResources().getAssets().open(photoPath)) {
                    // Set before setStream so the broadcast that follows a successful change finds
                    // the flag already true.
                    wallpaperPending = true;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(in);

                } catch (IOException e) {
                    // Cleared so a later unrelated wallpaper change does not show the success
                    // toast.
                    wallpaperPending = false;
                    String errorMessage = getString(R.string.failed_to_set_wallpaper);
                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        } else if (this.wallpaperEnabled == true) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "")
                return;
            // select only images from media store except videos
            Uri photoUri = getPhotoUri(position, this.wallpaperEnabled);
            Uri contentUri = null;
            File imageFile = new File(photoUri.getPath());
            String filePath = imageFile.getAbsolutePath();
            // Looks for an existing MediaStore row for this exact file path so its content URI can
            // be reused.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id appended to the external images URI forms the content URI, e.g. id 42
                // gives ".../images/media/42".
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentUri = Uri.withAppendedPath(baseUri, "" + id);
            } else if (imageFile.exists()) {
                // No row exists yet, so one is inserted with just the file path and the returned
                // URI is used.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null)
                cursor.close();

            // Without a content URI, from neither lookup nor insert, nothing is offered and the
            // method ends silently.
            if (contentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                // The mime type is also passed as an extra alongside the one set by
                // setDataAndType.
                intent.putExtra("mimeType", "image/*");

                String intentTitle = getString(R.string.set_as_chooser_title);
                Intent next = Intent.createChooser(intent, intentTitle);
                // NEW_TASK lets the chooser start its own task.
                next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // No app can handle ACTION_ATTACH_DATA, so the fallbacks below take over.
                    startActivity(next);
                } catch (ActivityNotFoundException e) {
                    // WallpaperFallback is tried first; only when it is not available is the asset
                    // streamed straight into WallpaperManager.
                    if (WallpaperFallback.isAvailable())
                        WallpaperFallback.start(this);
                    else {
                        // no chooser available, set the wallpaper directly
                        try {
                            if (photoPath != "") {
                                try (InputStream in = getResources().getAssets().open(photoPath)) {
                                    // As in the direct branch, the flag is raised before setStream
                                    // so the receiver can confirm success.
                                    wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(in);
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e1) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * applyPhoto passes true, so the copy is named "wallpaper" with the original extension:
     * "cake.png" becomes "wallpaper.png", or "wallpaper1.png" if that file already exists. The
     * result is null when there is no photo path.
     */
    private Uri getPhotoUri(int position, boolean wallpaperMode) {
        Uri outUri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String newFileName = uri.getLastPathSegment();
                // Takes the extension including its dot from the last dot onward.
                String newFileExt = newFileName.substring(newFileName.lastIndexOf("."));
                if (wallpaperMode) {
                    if (newFileName != null && !"".equals(newFileName)) {
                        newFileExt = newFileName.substring(newFileName.lastIndexOf("."));
                        newFileName = "wallpaper";
                    } else {
                        newFileName = "wallpaper";
                        newFileExt = ".jpg";
                    }
                } else {
                    if (newFileName != null && !"".equals(newFileName)) {
                    } else {
                        newFileName = "image";
                        newFileExt = ".jpg";
                    }
                }
                File galleryFolder = null;
                // Froyo and later use the public pictures directory; older versions build the same
                // folder from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "birthday gift");
                }
                else{
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "birthday gift");
                }
                if(!galleryFolder.exists()) {
                    // Creates the folder and any missing parents before a file is written into it.
                    galleryFolder.mkdirs();
                }
                String outFilePath = galleryFolder.getAbsolutePath();
                if (outFilePath != null) {
                    outFilePath = getUniqueFileUri(outFilePath, newFileName, newFileExt);
                }
                if (outFilePath != null) {
                    outUri = Uri.parse(outFilePath);
                }
                File outFile = null;
                if (outUri != null) {
                    // The URI path is the absolute file path the copy is written to.
                    outFile = new File(outUri.getPath());
                }
                if (outFile != null) {
                    try {
                        // If the copy throws, the partial file is deleted and the failure toasted,
                        // so the returned URI names no file and nothing is offered.
                        copyStream(getResources().getAssets().openFd(photoPath), outFile);

                        //refresh gallery
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy before reporting the failure.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return outUri;
    }

    private static String getUniqueFileUri(String parent, String newFileName, String newFileExt) {
        int fileNameCount = 0;
        String fileName = newFileName + newFileExt;
        File outFile = new File(parent, fileName);
        while (outFile.exists()) {
            fileNameCount++;
            fileName = newFileName + fileNameCount + newFileExt;
            outFile = new File(parent, fileName);
        }
        // Returns a URI string rather than a File; callers parse it and take its path.
        String outFilePath = "file://" + parent + File.separator + fileName;
        return outFilePath;
    }

    /**
     * Copies the asset descriptor's bytes into the output file in 8 KB chunks until read returns
     * -1. A read or write failure is rethrown after both streams are closed in finally, and a
     * failure while closing is rethrown as well, so callers see any error.
     */
    private static void copyStream(AssetFileDescriptor afd, File output) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Fires on every wallpaper change, including ones made by other apps, but only toasts when
     * this activity raised wallpaperPending, and then clears the flag so it toasts once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending == true) {
                String message = context.getString(R.string.wallpaper_set_successfully);

                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one item per entry of the photo_index_files array. The same position indexes
     * photo_files in getPhotoPath, so the two arrays must stay in the same order and length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private Context context;
        int photoIndexRes = R.array.Gallery112896_photo_index_files;
        Resources resources = getResources();
        /**
         * Field initializers read the outer activity's resources, so the adapter must be created
         * after the activity is set up, as onCreate does.
         */
        String[] photoNames = resources.getStringArray(photoIndexRes);

        public PhotoAdapter(Context mContext) {
            context = mContext;
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);
                // The context menu is attached only when at least one action, wallpaper or share,
                // is enabled.
                boolean contextMenuEnabled = (wallpaperEnabled || shareEnabled);
                if (contextMenuEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // Thumbnails are forced to the square size computed in onCreate.
                if (thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery112896.this.thumbnailSize, Gallery112896.this.thumbnailSize));
            }

            @Override
            public final void onClick(View v) {
                int clickedPosition = getAdapterPosition();

                try {
                    // The detail class is looked up by name, so if it is absent the click is
                    // ignored instead of crashing.
                    Class resultClass = Class.forName("com.zallaza.birthday.gift.cards.quotes.wishes.greetings.Gallery112896_Content");
                    Intent intent = new Intent(Gallery112896.this, resultClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the clicked adapter position under
                    // "index_position".
                    intent.putExtra("index_position", clickedPosition);

                    ActivityLauncher.start(Gallery112896.this, intent);
                } catch (ClassNotFoundException e) {
                    // detail activity not present, ignore the click
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes in as the item id and the group id names the action;
                // onContextItemSelected decodes both.
                int clickedPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery112896.this.wallpaperEnabled == true)
                    menu.add(1, clickedPosition, 0, R.string.photo_context_menu_wallpaper);
                if (Gallery112896.this.shareEnabled == true)
                    menu.add(3, clickedPosition, 0, R.string.photo_context_menu_share);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching; the RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
            return photoViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Thumbnails are loaded from the photo_index_files name, under the same asset
                // folder getPhotoPath uses.
                String photoPath = "Gallery112896/gallery_699520_658542_112896/" + photoNames[position];
                ThumbnailCallback thumbnailGetter = new ThumbnailCallback(photoViewHolder.thumbnail, photoPath);
                // The tag records which path this view is waiting for; it is set before the cache
                // lookup and cleared only when a bitmap is returned at once.
                photoViewHolder.thumbnail.setTag(photoPath);

                // A non-null drawable is shown immediately; on null nothing is set here and the
                // tag stays in place, with the callback handed over together with the request.
                BitmapDrawable photo = this.imageCache.getBitmap(photoPath, thumbnailGetter);
                if (photo != null) {
                    photoViewHolder.thumbnail.setImageDrawable(photo);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }
    }

}
