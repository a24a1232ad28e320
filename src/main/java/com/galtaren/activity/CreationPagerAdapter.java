/*
 * ViewPager adapter that shows each saved photo path as a zoomable page. instantiateItem inflates
 * a page, tags it with its path, adds it to the pager and returns the view itself as the page key.
 * destroyItem removes that same view, and isViewFromObject matches pages to keys by identity.
 */
package com.galtaren.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * One page per photo path; the page count follows imagePaths' size.
 */
class CreationPagerAdapter extends PagerAdapter
{
	final CreationViewerActivity activity;
	CreationPagerAdapter(CreationViewerActivity activity)
	{
		this.activity = activity;
	}	
	@Override
    public int getCount() {
        return activity.imagePaths.size();
    }
 
    @Override
    public Object instantiateItem(View collection, int position) {
 
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.photo, null);
 
        // The tag lets any code that holds the page view recover the path it shows.
        view.setTag(activity.imagePaths.get(position));
        ((ViewPager) collection).addView(view);
        ImageViewTouch img = view.findViewById(R.id.photo);
        img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        
        // Glide loads the file asynchronously into the view and draws the loading drawable as a
        // thumbnail until the full image arrives.
        Glide.with(activity)
		.load(activity.imagePaths.get(position))
		.thumbnail(Glide.with(activity).load(R.drawable.loading))
		.into(img);

        return view;
    }
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }
 
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
