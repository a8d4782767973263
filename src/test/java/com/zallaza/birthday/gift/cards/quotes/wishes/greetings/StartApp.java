/*
 * Launches each activity that the app's manifest offers to a launcher and prints what its grid
 * shows: the toolbar title, the item count, and for each laid-out cell its asset path and bitmap
 * size. Each activity is only created at first, so that a listener can be put on the grid before
 * any cell attaches. The activity is then driven to visible, and Screens.waitForThumbnails is
 * awaited before the drawables are read.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher does, in Robolectric: each MAIN/LAUNCHER activity of the manifest,
 * and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricting the launcher intent to the app's package keeps the loop to this app's own
        // entry activities.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // The manifest class name is loaded by reflection; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
            AppCompatActivity activity = (AppCompatActivity) controller.get();
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // A cell's tag holds the asset path it is loading, from binding until the photo arrives.
            final List<Object> paths = new ArrayList<>();
            // Added between create() and the later lifecycle steps so it sees the first cells
            // attach; paths then follows attach order and is read by child index below.
            grid.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View cell) {
                    paths.add(cell.findViewById(R.id.thumbnail).getTag());
                }

                @Override
                public void onChildViewDetachedFromWindow(View cell) {
                }
            });
            // The rest of the lifecycle; visible() attaches the window, so the grid lays out and
            // binds its cells.
            controller.start().postCreate(null).resume().visible();
            Screens.waitForThumbnails(grid);
            System.out.println("== " + info.activityInfo.name + " (index screen)");
            System.out.println("toolbar title: " + activity.getSupportActionBar().getTitle());
            System.out.println("photos in the grid: " + grid.getAdapter().getItemCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
                // A cell whose photo has not arrived has no drawable and prints "not loaded"
                // instead of a size.
                BitmapDrawable photo = (BitmapDrawable) thumbnail.getDrawable();
                System.out.println("  " + paths.get(i) + " -> " + (photo == null ? "not loaded"
                        : photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight() + " bitmap"));
            }
        }
    }
}
