/*
 * Shows one photo full screen in a zoomable PhotoView. The image path comes from the "photopath"
 * intent extra, and ImageLoader fills the view from it. The same default article drawable is
 * passed for both fallback image arguments.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.util.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class BigPictureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the fullscreen window flag before setContentView so that the photo layout is laid
		// out without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_sub_growingrecord_photo_pageview_item);
		String photoPath=getIntent().getStringExtra("photopath");
		PhotoView imageView=(PhotoView) findViewById(R.id.club_sub_growingrecord_photo_pageview_item_img);
		ProgressBar loading=(ProgressBar) findViewById(R.id.club_sub_growingrecord_photo_pageview_item_loading);
		ImageLoader.loadImage(this, imageView, photoPath,R.drawable.img_default_article,R.drawable.img_default_article);
	}
}
