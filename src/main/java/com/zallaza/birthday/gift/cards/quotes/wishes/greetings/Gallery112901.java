/*
 * Shows the photos listed in resource arrays as a grid of square thumbnails read from the app's
 * assets, and lets the user open one in a detail screen, share it or apply it as wallpaper.
 * onCreate sizes the thumbnails from the display, builds the layout manager and PhotoAdapter, and
 * registers a wallpaper-changed receiver that onDestroy unregisters. Each thumbnail's context menu
 * carries the photo position as the item id and the action as the group id, and
 * onContextItemSelected decodes both. Wallpaper requests pass through a storage permission check,
 * resuming in onRequestPermissionsResult via pendingItemId, then copy the asset to a public
 * Pictures folder and offer it to an attach-data chooser. wallpaperSetInProgress links the direct
 * wallpaper sets to the receiver's success toast.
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

/**
 * Gallery screen built on AndromoActivity; the small overrides below answer the base class's
 * questions about toolbar, parent navigation, window color and analytics labels.
 */
@SuppressWarnings({"unused","serial"})
public class Gallery112901 extends AndromoActivity {

	// Static, so every instance of this screen shares one checker.
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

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
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
        return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources res = this.getResources();
		// Parent screen class names come from a string array resource, not from code.
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery112901_activity_title);
	}

    // -1 means not yet loaded; onCreate replaces it with the value kept by IndexStore.
    int currentIndex = -1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // If the currentIndex hasn't been set yet, load the stored one
        if (this.currentIndex == -1) {
            this.currentIndex = IndexStore.getCurrentIndex(this);
        }

        setToolbarTitle(R.string.Gallery112901_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
        	// determine how big to make the thumbnails and how many can fit on screen
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        	Display display = wm.getDefaultDisplay();
        	// Thumbnails aim at a third of the shorter screen side. On a 1080x1920 display:
        	// min(360, 640) = 360, so 1080/360 = 3 columns.
        	int desiredThumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
        	columnCount = display.getWidth()/desiredThumbSize;
        	
        	// Integer division truncates, so a column is added when the width does not divide
        	// evenly. On 1200x1000: desired = min(400, 333) = 333, 1200/333 = 3 but 3 < 3.6, so 4
        	// columns.
        	if (columnCount < (double)display.getWidth()/desiredThumbSize) {
        		columnCount += 1;
        	}

        	// The final size fills the width exactly: 1080/3 = 360 px, or 1200/4 = 300 px in the
        	// second example, never larger than the desired size.
        	thumbnailSize = display.getWidth()/columnCount;

        	recyclerView.setHasFixedSize(true);

            // layoutType is fixed to GRID, so the grid branch is the one taken; the other cases
            // give a single-column list.
            switch(layoutType) {
               case 0:
                  layoutManager = new LinearLayoutManager(this);
                  break;
               case GRID:
                  layoutManager = new GridLayoutManager(this, columnCount);
                  break;
               case 2:
               default:
	              layoutManager = new LinearLayoutManager(this);
                  break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
        	
        	// Must come after thumbnailSize is computed, since each PhotoViewHolder reads it when
        	// it is created.
        	adapter = new PhotoAdapter(this);
            
           if (layoutType == GRID) {
              // Spacing decoration is only added for the grid layout.
              recyclerView.addItemDecoration(new GridSpacingDecoration(this));
           }
        	recyclerView.setAdapter(adapter);
        }

        // The banner is requested whether or not the recycler view was found.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);

	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the receiver listening for wallpaper-changed broadcasts from the OS
        unregisterReceiver(wallpaperReceiver);
    }

	// These lifecycle and navigation overrides only defer to the base class.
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

    private int selectedIndex = -1;
    // Read once when the activity object is built; it gates both the wallpaper menu item and
    // applyPhotoAs.
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    // Checked when the menu is built and again when the share intent is made.
    private boolean shareEnabled = true;


    // Final so that onDestroy unregisters the very object onCreate registered.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // Set just before WallpaperManager.setStream and cleared on IOException or by the receiver
    // after its toast.
    private boolean wallpaperSetInProgress = false;

    private final class WallpaperReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive( Context context, Intent intent )
        {
            // Wallpaper changes made by other apps arrive while the flag is false and are ignored;
            // clearing it afterwards gives one toast per set.
            if ( wallpaperSetInProgress )
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position and the group id the action (1 wallpaper, 3 share),
        // matching what onCreateContextMenu adds.
        boolean returnValue = true;

        int chosenIndex = item.getItemId();

        // NO_POSITION (-1) means the holder had no adapter position when the menu was built; such
        // items go to the base class.
        if (chosenIndex != RecyclerView.NO_POSITION) {
        	switch (item.getGroupId()) {
                case 1:  // Apply photo as wallpaper
        			if (wallpaperEnabled) {
                       // Code and photo position are stored before the permission check so that
                       // onRequestPermissionsResult, or the dialog below, can finish the same
                       // request later.
                       this.permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_STORAGE__APPLY_AS;
                       this.pendingItemId = chosenIndex;
                       if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                          // When a rationale should be shown, the request waits for the dialog: OK
                          // requests the permission with the stored code, Cancel drops the request
                          // and nothing is applied.
                          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener diClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery112901.this,
                                                  new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, diClickListener).setNegativeButton(android.R.string.cancel, diClickListener).create().show();
                          } else {
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE__APPLY_AS);
                          }
                       } else {
                          // Permission is already held, so the photo is applied at once.
                          this.applyPhotoAs(this.pendingItemId);
                       }
        			}
                   break;
                // Group 2 is consumed with no action; onCreateContextMenu does not add items to
                // it.
                case 2: // nothing to do here
                   break;
                case 3:  // Share
                   if (shareEnabled) {
                      // sharePhotoIntent gives null when the photo path is empty, so nothing
                      // starts then.
                      Intent returnIntent = this.sharePhotoIntent(chosenIndex);
                      if (null != returnIntent) {
                         startActivity(returnIntent);
                      }
                   }
                   break;
        		default:
        			// Unknown groups fall through to the base class, which decides the return
        			// value.
        			returnValue = super.onContextItemSelected(item);
        	}
        } else {
        	returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    // Must match the case label in onRequestPermissionsResult, which is how the wallpaper request
    // is recognised.
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE__APPLY_AS = 2;

    // Holds the code the rationale dialog passes to requestPermissions.
    int permissionRequestCode;
    private int pendingItemId;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
       switch (requestCode) {
           case MY_PERMISSIONS_REQUEST_WRITE_STORAGE__APPLY_AS: {
               // Empty results occur when the request is cancelled; that case and a denial both
               // leave the photo unapplied with no message.
               if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  applyPhotoAs(this.pendingItemId);
               } else {
                   // permission denied, boo!
               }
               return;
           }
           default:
               // Other request codes are left to the base class.
               super.onRequestPermissionsResult(requestCode, permissions, grantResults);

       }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	// Maps a position to an asset path by prefixing the gallery folder to the entry in the
	// photo_files array; an empty entry yields "". The index must lie within that array. The
	// adapter indexes a different array with the same position, so both must list photos in the
	// same order.
	private String getPhotoPath(int index) {
		// grab the photo filenames array from resources
		Resources res = this.getResources();
		String[] photoList = res.getStringArray(R.array.Gallery112901_photo_files);
		
		if (!"".equals(photoList[index])) {
            return "Gallery112901/gallery_699520_658542_112901/" + photoList[index];
		}

		return "";
	}

	// Both are set in onCreate from the display size and stay 0 if the recycler view is missing.
	private int thumbnailSize = 0;
	private int columnCount = 0;

	// Matches the GRID case in onCreate's switch.
	private static final int GRID = 1;
    private int layoutType = GRID;


    // Applies the photo at a position as wallpaper: on newer platforms, or when WallpaperFallback
    // asks for a chooser, it exports the asset and offers it to an attach-data chooser; otherwise
    // it streams the asset straight into WallpaperManager.
    private void applyPhotoAs(final int index) {
        if (wallpaperEnabled) {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
              if (wallpaperEnabled) {
                 String assetPath = this.getPhotoPath(index);

                 Uri photoUri = null;

                 if (assetPath != "") {
                    File wallpaperFile = null;

                    // save a copy of photo in my pictures directory so it can be used as the source for ACTION_ATTACH_DATA
                    photoUri = this.getPhotoUri(index, wallpaperEnabled);

                    wallpaperFile = new File(photoUri.getPath());

                    final ContentValues values = new ContentValues();

                    String absoluteFileName = wallpaperFile.getAbsolutePath();

                    // Check if there's an existing media entry for this file
                    String[] projection = new String[]{ MediaStore.Images.Media._ID };
                    // Looks the file up by its DATA path so an already indexed copy is reused
                    // instead of being inserted a second time.
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[]{ absoluteFileName };

                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                          projection, selection, selectionArgs, null);

                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        // if so, use the existing entry
                        int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int key = imageCursor.getInt(columnIndex);
                        // The content Uri is the media collection Uri with the row id appended,
                        // e.g. id 42 gives the images collection Uri plus "/42".
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( key ));
                    } else if (wallpaperFile.exists()) {
                        // put the image in the media store
                        values.put(MediaStore.Images.Media.DATA, absoluteFileName);
                        // insert returns the new row's content Uri, or null when no row was
                        // created, which skips the chooser below.
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // the copy failed: its file address is not offered
                        photoUri = null;
                    }
                    // Closed on every branch once the id has been read.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    if (photoUri != null) {
                        // The chooser receives a media store content Uri rather than the file
                        // path; the type is also sent as an extra named mimeType.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            // If no activity can take the chooser, the fallback activity is tried,
                            // then a direct set from the asset stream.
                            this.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // do something more if wallpaper fallback activity is available, and there are no apps available
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.start(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try (InputStream is = this.getResources().getAssets().open(assetPath)) {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast this causes produces the success toast.
                                            wallpaperSetInProgress = true;
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);
                                        } catch (IOException ioex) {
                                            // A failed read or set clears the flag so a later
                                            // change by another app shows no toast.
                                            wallpaperSetInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullex) {

                                }
                            }
                        }
                    }
                 }
              }
           } else {
              // Platforms that neither meet the version check nor ask for a chooser set the
              // wallpaper directly from the asset.
              if (wallpaperEnabled) {
                 String assetPath = this.getPhotoPath(index);

                 if (assetPath != "") {
                    try (InputStream is = this.getResources().getAssets().open(assetPath)) {
                        wallpaperSetInProgress = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                    } catch (IOException ioex) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                 }
              }
           }
        }
    }

    private Uri getPhotoUri(int index, boolean isWallpaper) {
        Uri photoUri = null;

        String assetPath = this.getPhotoPath(index);

        if (assetPath != "") {
            Uri urlifiedAssetPath = Uri.parse(assetPath);

            if (urlifiedAssetPath != null) {
                String filenameStub = null;
                String extension = null;

                String lastSegment = urlifiedAssetPath.getLastPathSegment();
                // The extension runs from the last dot, so "rose.jpg" gives ".jpg".
                extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                filenameStub = lastSegment;

                if (isWallpaper) {
                   if ((lastSegment != null) && (!"".equals(lastSegment))) {
                      extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                      filenameStub = "wallpaper";
                   } else {
                      extension = ".jpg";
                      filenameStub = "wallpaper";
                   }
                } else {
                   if ((lastSegment == null) || ("".equals(lastSegment))) {
                      extension = ".jpg";
                      filenameStub = "image";
                   }
                }

                File publicDirectory = null;

                // Both branches end in the same named subfolder of the shared Pictures directory;
                // older platforms build the path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    publicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "birthday gift");
                }
                else
                {
                    publicDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "birthday gift");
                }

                // Created on first use so the copy below has a folder to land in.
                if (!publicDirectory.exists())
                {
                    publicDirectory.mkdirs();
                }

                String destinationFileUri = null;

                if (publicDirectory != null) {
                    // With stub "wallpaper" and ".jpg" this yields wallpaper.jpg, or
                    // wallpaper1.jpg and so on when earlier copies exist.
                    destinationFileUri = uniqueFileUri(publicDirectory.getAbsolutePath(), filenameStub, extension);
                }

                File destinationFile = null;

                if (destinationFileUri != null) {
                    photoUri = Uri.parse(destinationFileUri);

                    if (photoUri != null) {
                        destinationFile = new File(photoUri.getPath());
                    }
                }

                // save the photo to the publicDirectory
                if (destinationFile != null) {
                    try {
                        // openFd throws IOException for an asset it cannot open as a file
                        // descriptor, which lands in the catch below.
                        AssetFileDescriptor src = this.getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(src, destinationFile);

                        // (try to) get the file into the media store
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        // The scan runs asynchronously, so applyPhotoAs may still find no media
                        // row and insert one itself.
                        this.sendBroadcast(scanIntent);

                    } catch (IOException ioex) {
                        // A failed copy is deleted and toasted; photoUri then names no file.
                        ioex.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return photoUri;
    }

    // Builds a share chooser whose stream is a content Uri naming the asset through the app's
    // asset provider, so nothing is copied to storage; the type is declared as JPEG for every
    // photo. Returns null when sharing is off or the path is empty.
    private Intent sharePhotoIntent(final int index) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            String photoPath = this.getPhotoPath(index);

            if (photoPath != "") {
                // share the photo through the app's asset provider
                Uri fileUri = Uri.parse("content://com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider.FileAssetProvider/"+photoPath);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);

                // The chooser title comes from the share_using string.
                Intent chooserIntent = Intent.createChooser(share, this.getString(R.string.share_using));

                return chooserIntent;
            }
        }
        return null;
    }

    // Supplies one cell per entry of the photo index array, loading thumbnails through the shared
    // ImageCache; the position of each cell is the index used by the detail screen, the context
    // menu and getPhotoPath.
    public final class PhotoAdapter extends RecyclerView.Adapter {
       private ImageCache thumbnailCache = null;

       /**
        * These initializers read the outer activity's resources, so the adapter can only be built
        * once the activity exists, as onCreate does.
        */
       int photoArrayResId = R.array.Gallery112901_photo_index_files;
       Resources resources = Gallery112901.this.getResources();
       String[] photoFiles = resources.getStringArray(photoArrayResId);
       private final LayoutInflater inflater;
       private Context context;

       public PhotoAdapter(Context context) {
          this.context = context;

          this.inflater = LayoutInflater.from(context);
          this.thumbnailCache = ImageCache.getInstance(context);
       }

       @Override
       public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

          // Every cell is inflated from the same entry layout, attached to the parent later by the
          // recycler.
          View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

          PhotoViewHolder viewHolder = new PhotoViewHolder(view);

          return viewHolder;

       }

       /**
        * Each cell opens the detail screen on a click and, when wallpaper or share is enabled,
        * shows a context menu on a long press.
        */
       public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
          ImageView thumbnail = null;

          public PhotoViewHolder(View itemView) {
             super(itemView);
             itemView.setOnClickListener(this);

             // Without any enabled action no context menu is attached, so a long press shows
             // nothing.
             if (wallpaperEnabled || shareEnabled) {
                itemView.setOnCreateContextMenuListener(this);
             }

             thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

             if (thumbnail != null) {
                // Square cells sized in onCreate make the columns fill the screen width.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                thumbnail.setLayoutParams(params);
             }
          }

          @Override
          public final void onClick(View thisView) {

             // The position is passed as the index_position extra so the detail screen opens on
             // the same photo.
             int clickIndex = getAdapterPosition();

             try {
                // The detail screen is looked up by name; if that class is absent the click does
                // nothing.
                Class<?> childActivityClass = Class.forName("com.zallaza.birthday.gift.cards.quotes.wishes.greetings.Gallery112901_Content");

                Intent intent = new Intent(Gallery112901.this, childActivityClass);

                // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("index_position", clickIndex);

                ActivityLauncher.start(Gallery112901.this, intent);
             } catch (ClassNotFoundException ex) {
             }

          }

          @Override
          public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
             // The position becomes the item id and the group id names the action;
             // onContextItemSelected relies on exactly these groups, 1 and 3.
             int chosenIndex = this.getAdapterPosition();

             menu.setHeaderTitle(R.string.photo_context_menu_title);
             if (wallpaperEnabled) {
             	// Add menu item so user may apply the image as wallpaper
             	menu.add(1, chosenIndex, 0, R.string.photo_context_menu_wallpaper);
             }
             if (shareEnabled) {
                menu.add(3, chosenIndex, 0, R.string.photo_context_menu_share);
             }
          }
       }

       @Override
       public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
          PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

          if ((viewHolder != null) && (viewHolder.thumbnail != null)) {

             // Uses the same folder prefix as getPhotoPath but the index array, so thumbnails may
             // be different files from the full photos.
             String photoPath = "Gallery112901/gallery_699520_658542_112901/" + this.photoFiles[position];
             ThumbnailCallback callback = new ThumbnailCallback(viewHolder.thumbnail, photoPath);

             // the tag holds the path of the thumbnail while it is loaded
             viewHolder.thumbnail.setTag(photoPath);

             // A non-null drawable is shown at once and the tag cleared; on null the ImageView
             // keeps its tag and is left to the callback that was given the same view and path.
             BitmapDrawable drawable = this.thumbnailCache.getBitmap(photoPath, callback);

             if (drawable != null) {
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
             }
          }
       }

       @Override
       public final int getItemCount() {
          // The count is the length of the index array, so getPhotoPath's array must be at least
          // as long.
          return this.photoFiles.length;
       }

    }

    // Set in onCreate; all three stay null when the layout has no recycler view.
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Streams the asset into the file in 8 KB chunks until read returns -1; any IOException is
    // printed and rethrown so getPhotoUri can delete the partial file and show its failure toast.
    private static void copyAssetToFile(AssetFileDescriptor srcFd, File destFile)
          throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        } finally {
            // Closing the output flushes the buffered bytes, so the file is complete only after
            // this step succeeds.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) { out.close(); }
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    // Tries stub+extension, then stub1, stub2 and so on until no file of that name exists, e.g.
    // with wallpaper.jpg and wallpaper1.jpg present it returns wallpaper2.jpg. The check and the
    // later write are separate steps.
    private static String uniqueFileUri(String baseDestinationDir, String filenameStub, String extension) {
        String candidateName = filenameStub + extension;
        File candidate = new File(baseDestinationDir, candidateName);
        int version = 0;

        while (candidate.exists()) {
            version = version + 1;
            candidateName = filenameStub + version + extension;
            candidate = new File(baseDestinationDir, candidateName);
        }

        return "file://" + baseDestinationDir + File.separator + candidateName;
    }

}
