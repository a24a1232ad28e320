/*
 * Viewer for My Creation. It shares BlredPhotoActivity's static path list, opens the ViewPager on
 * the tapped item and confirms before DeleteImageDialogListener runs. The position and file fields
 * are package-private for the listener classes that get this activity. Back starts My Creation
 * anew and finishes.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through My Creation's images, starting on the tapped one (extra id), and deletes the
 * current one. Back returns to My Creation.
 */
public class CreationViewerActivity extends AppCompatActivity implements View.OnClickListener {
    // My Creation's list of paths, which a delete here changes too.
    ArrayList imagePaths;
    // One-based: page 0 is position 1.
    int currentPosition;
    File currentFile;
    ViewPager viewPager;
    CreationPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_viewer);
        imagePaths = BlredPhotoActivity.imagePaths;
        // A missing extra gives 0, so the viewer opens on page 0, position 1.
        currentPosition = getIntent().getIntExtra("id", 0) + 1;
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new CreationPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Converts to a page index; the page listener is added after this jump, so the jump does
        // not reach it.
        viewPager.setCurrentItem(currentPosition - 1);
        viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this));
        findViewById(R.id.btn_viewer_back).setOnClickListener(new CreationBackClickListener(this));
        findViewById(R.id.btn_viewer_delete).setOnClickListener(this);
    }

    /**
     * Only the delete button is wired to this listener, so the view is not checked.
     */
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to Delete?");
        builder.setPositiveButton("Yes", new DeleteImageDialogListener(this));
        builder.setNegativeButton("No", new DismissDialogListener(this));
        builder.create().show();
    }

    public void onBackPressed() {
        // Starts a new My Creation rather than returning to an earlier one, then finishes.
        startActivity(new Intent(this, BlredPhotoActivity.class));
        finish();
    }
}
