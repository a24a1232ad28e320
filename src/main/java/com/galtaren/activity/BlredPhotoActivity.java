/*
 * Shows the saved images from a fixed folder on external storage in a RecyclerView, lets the user
 * pick several, and deletes or shares the picked files. Paths live in the static imagePaths list,
 * and the picks live in selectedPositions, whose entries are indexes into imagePaths. Both lists
 * are public static, so they outlive any one instance. The mode field switches between browsing
 * (0) and selecting (1), and the Delete and Share menu items are visible only in mode 1. Deleting
 * rebuilds the list from disk and swaps in a new adapter.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galtaren.adapter.GalleryAdapter;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BlredPhotoActivity extends AppCompatActivity{

    GalleryAdapter adapter;
    /**
     * Absolute paths of the shown images; setupToolbar replaces it with a new empty list and
     * loadImages refills it.
     */
    public static ArrayList imagePaths;
    /**
     * Indexes into imagePaths, read as int in shareSelectedImages and deleteSelectedImages.
     */
    public static ArrayList selectedPositions=new ArrayList();
    RecyclerView recyclerView;
    Toolbar toolbar;
    RelativeLayout noImageLayout;
    /**
     * 0 means browsing and 1 means selecting; setMenuVisible reads it to show or hide the two
     * actions.
     */
    public int mode = 0;
    MenuItem deleteItem;
    MenuItem shareItem;


    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        toolbar= findViewById(R.id.toolbar_myCreation);
        noImageLayout= findViewById(R.id.rlNoImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        setupToolbar();
        setupListeners();
    }

    /**
     * Needs deleteItem and shareItem, which onCreateOptionsMenu sets, so it must run only after
     * the menu has been inflated.
     */
    private void setMenuVisible(int mode) {
        if (mode == 0) {
            this.deleteItem.setVisible(false);
            this.shareItem.setVisible(false);
            return;
        }
        this.deleteItem.setVisible(true);
        this.shareItem.setVisible(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multi_select_option, menu);
        this.deleteItem = menu.findItem(R.id.action_Detele);
        this.shareItem = menu.findItem(R.id.action_Share);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_Detele:

                showDeleteDialog();
                return true;

            case R.id.action_Share:

                shareSelectedImages();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Besides setting up the toolbar, this starts the first load; imagePaths is replaced before
     * LoadImagesTask runs, so no paths from an earlier instance remain in it.
     */
    private void setupToolbar() {
        this.toolbar.setTitle("My Creation");
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        setSupportActionBar(toolbar);
        imagePaths = new ArrayList();
        imagePaths.clear();
        new LoadImagesTask(this).execute();
    }

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to Delete?");
        builder.setPositiveButton("Yes", new OkClickListener(this));
        builder.setNegativeButton("No", new PhotoDismissListener(this));
        builder.create().show();
    }
    /**
     * Each selected index becomes a file and then a URI. Up to KitKat a plain file URI is used;
     * later versions go through the FileProvider whose authority is the package name plus
     * ".provider". With nothing selected, the chooser still opens with an empty stream list.
     */
    private void shareSelectedImages() {

        Intent shareIntent =   new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        for(int i=0;i<selectedPositions.size();i++)
        {
            File file = new File((String) imagePaths.get((int)selectedPositions.get(i)));

            Uri uri;
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            }
            files.add(uri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Deletes each selected file that still exists, then empties both lists and reloads paths from
     * disk, so the shown list matches what is really left in the folder.
     */
    final void deleteSelectedImages() {
        Log.d("SSS", "B SIZ = " + imagePaths.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            File file = new File((String) imagePaths.get((int) selectedPositions.get(i)));
            if (file.exists()) {
                file.delete();
                imagePaths.remove( selectedPositions.get(i));
                Log.d("SSS", "DELETE");
            }
        }
        selectedPositions.clear();
        imagePaths.clear();
        loadImages();
        // A fresh adapter over the reloaded list; it is attached only when at least one image
        // remains.
        adapter = new GalleryAdapter(this, imagePaths);
        recyclerView.setVisibility(View.VISIBLE);
        // With no images left, the empty-state layout replaces the list, but only if that layout
        // was hidden.
        if (imagePaths.size() == 0 && noImageLayout.getVisibility() == View.GONE) {
            this.noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (imagePaths.size() > 0) {
            if (noImageLayout.getVisibility() == View.VISIBLE) {
                noImageLayout.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);
        }
        // Selection ends after every delete, which also hides the two menu actions.
        exitSelectionMode();
        Log.d("SSS", "A SIZ = " + imagePaths.size());
    }

    /**
     * Appends to imagePaths without clearing it, so callers clear it first. A missing folder makes
     * listFiles return null and nothing is added. Suffix matching is case-sensitive, so a file
     * named A.JPG is skipped. The whole list is then reversed, so a listing of a, b, c becomes c,
     * b, a.
     */
    final void loadImages() {

        File[] listFile = new File(Environment.getExternalStorageDirectory(), ShareCreatedImgActivity.FOLDER).listFiles();

        if (listFile != null) {
            for (File file : listFile) {
                if (file.isFile()) {
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
            Collections.reverse(imagePaths);
        }

    }
    public void exitSelectionMode() {
        this.mode = 0;
        setMenuVisible(this.mode);
    }
    /**
     * The position is only logged; the first call switches to mode 1 and shows the actions, and
     * later calls change nothing.
     */
    public void startSelection(int position) {
        Log.d("LLL", "Hello from Activity POS = " + position);
        if (this.mode != 1) {
            this.mode = 1;
            setMenuVisible(this.mode);
        }
    }
    /**
     * Leaving selection mode first drops the picks. The back key then always opens
     * BlurLodingActivity and closes this screen instead of returning to the previous one.
     */
    public void onBackPressed() {
        if (this.mode == 1) {
            selectedPositions.clear();
            exitSelectionMode();
        }
        Intent intent = new Intent(this, BlurLodingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Drops the keep-screen-on flag that onCreate added.
     */
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
}
