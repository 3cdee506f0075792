package com.pp.GunBuilder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Lets the player pick an image from the device's gallery and returns its file path to ShootRange.
 */
public class OpenGallery extends android.app.Activity{

	/**
	 * The request code only has to tell this activity's own pick apart; onActivityResult checks it
	 * before reading any data.
	 */
	private final int REQUEST_GALLERY=0;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.blank);
	      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	      if (savedInstanceState == null)	// A recreated activity still gets the first pick's result
	        startActivityForResult(intent, REQUEST_GALLERY);
	 }

	    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	    {
	        super.onActivityResult(requestCode, resultCode, intent);
	     if (requestCode==REQUEST_GALLERY && resultCode == RESULT_OK)
	     {
	      // Look up the picked image's file path in the media store
	       Uri image = intent.getData();
	       // The DATA column holds the image's file path, which is what goes back to ShootRange
	       // instead of the content Uri.
	       String[] column = {MediaStore.Images.Media.DATA};
	       Cursor cursor = getContentResolver().query(image, column, null, null, null);
	       cursor.moveToFirst();
	       String path = cursor.getString(cursor.getColumnIndex(column[0]));
	       cursor.close();
	       Log.i("gallery", "file: "+path);
	       // The path goes back under the key "imgPath", which ShootRange reads in
	       // onActivityResult.
	       Bundle bPath = new Bundle();
	       bPath.putString("imgPath", path);
		   Intent returnImage = new Intent();
		   returnImage.putExtras(bPath);
		   setResult(RESULT_OK, returnImage);
	     }
	     else
		   setResult(RESULT_CANCELED);
	     // Finishes on both branches, so the caller always gets either RESULT_OK with a path or
	     // RESULT_CANCELED.
	     finish();
	    }
	   }
