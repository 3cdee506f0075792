/*
 * Opens the system camera, has it write the photo to Shots.jpg in the GunBuilder folder on
 * external storage, and returns that path under imgPath to the activity that started it. The
 * capture starts only on a fresh creation. A cancelled capture finishes with no result; a
 * successful one sets RESULT_OK with the path and finishes.
 */
package com.pp.GunBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class TakePic extends android.app.Activity{

	private final int REQUEST_CAMERA=0;
	private boolean destroy;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.blank);
	      destroy=false;
	      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(this)));
	      if (savedInstanceState == null)	// A recreated activity still gets the first camera's result
	        startActivityForResult(intent, REQUEST_CAMERA); 
	 }

	    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	    {
	        super.onActivityResult(requestCode, resultCode, intent); 
	     // Finishing without setResult leaves the caller with RESULT_CANCELED.
	     if (resultCode==RESULT_CANCELED)
	     {
	       Toast.makeText(this, "Camera closed.", Toast.LENGTH_SHORT).show();
	       finish();
	     }     
	     if (requestCode==REQUEST_CAMERA && resultCode == Activity.RESULT_OK)
	     {   
	      // Get image information
	       File file = getTempFile(this);
	       Log.i("camera", "file: "+file.toString());
	       Bundle bPath = new Bundle();
	       bPath.putString("imgPath", file.toString());
		   destroy = true;
		   Intent returnImage = new Intent();
		   returnImage.putExtras(bPath);
		   setResult(RESULT_OK, returnImage);
		   finish();
	     }
	    }
	 public void onPause(){
	    	super.onPause();
	    	if(destroy){
	    		Log.i("camera", "TakePic finished");
	    		System.gc();
	    		finish();
	    	} 
	    }
	    
	    private File getTempFile(Context context)
	    {
	    	    File path = new File( Environment.getExternalStorageDirectory(), "/GunBuilder/" );
	    	    
	    	    if (!path.exists()) 
	    	    	path.mkdir();

	    	    // The name is fixed, so each capture overwrites the previous one; mkdir creates
	    	    // only the last folder level.
	    	    return new File(path, "Shots.jpg"); 
	    	}

	   }
