/*
 * Runs a shooting-range screen: the user taps a target image to place bullet-hole images with a
 * gunshot sound, can swap in a photo from the gallery or camera, and can save a PNG snapshot.
 * onCreate wires the target and four buttons to the single onTouch listener, which dispatches on
 * view ids 0 to 4 that onCreate assigns itself. The set button shrinks the bullet layout and
 * enables firing, and setScale maps each later tap back to unshrunk coordinates. A picked photo
 * arrives in onActivityResult, which decodes it downsampled and prepares the mask canvas that the
 * save button layers over the layout snapshot.
 */
package com.pp.GunBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShootRange extends Activity implements View.OnTouchListener
{
	  /*
	   * onCreate 			Create view, Buttons, listeners, animations
	   * onActivityResult 	Load image returned from gallery/camera
	   * decodeFile 		Samples user image down to scale to prevent bad input files from crashing
	   *
	   * drawMatrix 		Scale and rotate the mask bitmap onto the mask canvas
	   *
	   * onTouch 			First screen listeners
	   */

	private Context context;
	/**
	 * bulletLayout and overall are bound to the same tmpLayout view; bulletLayout receives each
	 * bullet-hole view and is the one animated and captured on save.
	 */
	RelativeLayout bulletLayout, overall, targetLayout;
	ImageView bulletView, targetView, screenView;
	LinearLayout layout;
	Drawable bmpCurrent;
	Bitmap bmpCreate;

	// Buttons
	Button setTargetBtn, returnTargetBtn, screenShotBtn, saveShotBtn;
	// Animations
	Animation setTarget, returnTarget;
	/**
	 * Request codes for startActivityForResult; onActivityResult does not compare them, so both
	 * sources take the same path.
	 */
	private static int GALLERY = 0, CAMERA = 1;				// Identifier for gallery/camera intent 
	private static int IMAGE_MAX_SIZE = 1000;				// Setup for SampleSizes function
	/**
	 * Set by the set button; while true, and once the shrink animation has ended, taps on the
	 * target place bullet holes.
	 */
	boolean targetIsSet;

	SoundManager mSoundManager;
	

    private int windowW;
    private int windowH;
    private ImageView image;
	private ImageView mask;
	private String imagePath;
	private int currentButton;
	private Bitmap userBitmap;		// Bitmap loaded from resource
	private float userRotate = 90;
	private Bitmap maskBitmap;	// Used for filters
	private int maskWidth;
	private int maskHeight;
	private Bitmap resizedBitmap;
	private Canvas maskCanvas;
	private Paint maskPaint;
	private Bitmap drawBitmap;
	private int maskX;
	private int maskY;
	private float maskRotate;
	private int[] fullimages = {
			R.drawable.bullethole
		};
	/**
	 * Count of bullet-hole views added to bulletLayout since the last clear; the reload button
	 * removes that many children by index.
	 */
	private int bulletIndex;
	private boolean maskReady;
	private boolean saveReady;
	private boolean rotateReady;
	/**
	 * Stops a second reload press from opening another chooser while one is up; every way the
	 * dialog closes clears it.
	 */
	private boolean alertShowing;
	private boolean scrollContinue;
	private boolean scrollTime;
	// Setup values, have to be changed for initial image measurements
	private int initialWidth;
	private int initialHeight;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Obtain view/screen information
        setContentView(R.layout.secondview);
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();  
        windowW = display.getWidth();
        windowH = display.getHeight()-155;
        context = this;		// Used for explicit context for intent calls (The Alert is hit directly)    
        bmpCurrent = getResources().getDrawable(R.drawable.target);
	    // A copy: onActivityResult recycles userBitmap, and the resource's bitmap is shared.
	    userBitmap = ((BitmapDrawable) bmpCurrent).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	    saveReady = false;
	    maskBitmap = null;
	    targetIsSet = false;
	    // Paint for mask overlay
        maskPaint = new Paint();
        // Layout
        targetLayout = (RelativeLayout) findViewById(R.id.Layout1);
        // Initialize target view
        targetView = (ImageView) findViewById(R.id.TargetView01);
        // Overrides the layout ids with 0 to 4 so onTouch can tell the views apart by getId(); the
        // branches there must use the same values.
        targetView.setId(0);
        targetView.setOnTouchListener(this);
        targetView.setImageResource(R.drawable.target);
        
        // Bullet creation
        bulletLayout = (RelativeLayout) findViewById(R.id.tmpLayout);
        overall = (RelativeLayout) findViewById(R.id.tmpLayout);

		// Initialize buttons
     	setTargetBtn = (Button) findViewById(R.id.TButton01);    	
     	setTargetBtn.setId(1);
     	setTargetBtn.setOnTouchListener(this);

     	returnTargetBtn = (Button) findViewById(R.id.TButton02);    	
     	returnTargetBtn.setId(2);
     	returnTargetBtn.setOnTouchListener(this);

     	screenShotBtn = (Button) findViewById(R.id.TButton03);    	
     	screenShotBtn.setId(3);
     	screenShotBtn.setOnTouchListener(this);

     	saveShotBtn = (Button) findViewById(R.id.TButton04);    	
     	saveShotBtn.setId(4);
     	saveShotBtn.setOnTouchListener(this);
     	
     	// Initialize animations
     	setTarget = AnimationUtils.loadAnimation(this, R.layout.scaledown);
     	// Fill-after keeps bulletLayout at the animation's end transform instead of snapping back,
     	// so the shrunk or restored size persists.
     	setTarget.setFillAfter(true);
     	returnTarget = AnimationUtils.loadAnimation(this, R.layout.scaleup);
     	returnTarget.setFillAfter(true);
     	
     	alertShowing = false;
     	
     	// Sounds are registered under slots 0, 2 and 1; onTouch plays only slot 0, the shot1 clip.
     	mSoundManager = new SoundManager(this);
        mSoundManager.addSound(0, R.raw.shot1);
        mSoundManager.addSound(2, R.raw.shot2);
        mSoundManager.addSound(1, R.raw.shot3);
     	
        
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a closed camera, only clears the dialog flag and keeps the
        // current image.
        if (resultCode == RESULT_OK) {
        	// Get image information
        	Bundle bPath = data.getExtras();
	    	imagePath = bPath.getString("imgPath");
	    	// Save image information to bitmap/File
    		File imgFile = new  File(imagePath);
    		// The current bitmap, at first the copy made in onCreate, is recycled to free its
    		// pixel memory before being replaced.
    		if(userBitmap != null) {
    			userBitmap.recycle();
    			userBitmap = null;
    		}
    		userBitmap = decodeFile(imgFile);
    		targetView.setImageBitmap(userBitmap);
    		/*------------------------------------DRAW FUNCTIONS-----------------------------------*/
    		// Set flags
    		// Stop alert so that the window may be restarted
    		maskReady = true;
    		saveReady = true; 	// Set to write to device
    		rotateReady = true;
    		alertShowing = false;
    		
    		// Obtain Filter Bitmap
    		if(maskBitmap == null) {
		    	maskBitmap = BitmapFactory.decodeResource(context.getResources(), fullimages[0]);
		    	initialWidth = maskBitmap.getWidth();
		    	initialHeight = maskBitmap.getHeight();
		    	// Initialze Canvas
		    	if (maskWidth == 0 || maskHeight == 0) {
		    		drawBitmap= Bitmap.createBitmap(windowW, windowH, Bitmap.Config.ARGB_8888);
		    	    maskCanvas = new Canvas(drawBitmap);
		    	    maskWidth = maskBitmap.getWidth();
		    		maskHeight = maskBitmap.getHeight();
		    	}
		    	drawMatrix();
    		}
    		
	    } else
	    	alertShowing = false;
        
    }
    
    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes pixels with
     * the sample size computed from them. A file that cannot be opened or read is logged and null
     * is returned.
     */
    private Bitmap decodeFile(File f){
	    Bitmap b = null;
	    Log.i("bitmap", "**************************************************");
	    Log.i("bitmap", "File: " + f.getPath());
	    
	    try {
	        //Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;

		    FileInputStream fis = new FileInputStream(f);
		    BitmapFactory.decodeStream(fis, null, o);
		    fis.close();

	    	int scale = 1;
	    	// Example: a 4000×3000 photo gives 1000/4000 = 0.25 and log(0.25)/log(0.5) = 2, so
	    	// scale 4 and a 1000×750 result; a 2500-pixel side gives 1.32, ceiled to 2, so also 4.
	    	// Images within 1000 keep scale 1.
	    	if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
		        // Power of two sample size that brings the largest side down to IMAGE_MAX_SIZE
		        scale = (int)Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE / 
		           (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }

	        //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    Log.i("bitmap", "Scale: " + scale);
		    fis = new FileInputStream(f);
		    b = BitmapFactory.decodeStream(fis, null, o2);
		    fis.close();
	    } catch (IOException e) {
	    	Log.i("bitmap", "Error decoding bitmap.");
	    }
	    
	    Log.i("bitmap", "**************************************************");
	    
	    return b;
    }

    
    public void onResume(){
    	super.onResume();
    	System.gc();
    }
    public void onPause(){
    	super.onPause();
    	System.gc();
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.main);
    }
    
    /**
     * Every path returns false, so the touch is never consumed; the reload branch returns early
     * after showing its dialog.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	int touchID = v.getId();
    	// Only the press is a tap: a button also gets the move and up events that follow it.
    	if(event.getAction() != MotionEvent.ACTION_DOWN)
    		return false;
    	
    	if(targetIsSet) {
    		if(setTarget.hasEnded())
    			targetView.setOnTouchListener(this);
    	}
    	
    	if(touchID == 0) {
    		if(targetIsSet) {
    			if(setTarget.hasEnded()) {
    				// Stretches the tap's distance from the view centre by 2.4782608 to undo the
    				// scale-down. Example: a 460-pixel-wide target and a tap at x = 300 give 295
    				// after the 5-pixel shift, then 230 + 65 × 2.478 ≈ 391.
    				int newX = setScale((int)(event.getX()-5), targetView.getWidth()/2, 2.4782608F);
    				int newY = setScale((int)(event.getY()-5), targetView.getHeight()/2, 2.4782608F);
    				mSoundManager.playSound(0);
    				bulletView = new ImageView(this);
    				bmpCurrent = getResources().getDrawable(R.drawable.bullethole);
	    		    bmpCreate = ((BitmapDrawable) bmpCurrent).getBitmap();
    				bulletView.setImageBitmap(bmpCreate);
    				
    				// Top and left padding position the hole, so newX and newY act as its offset
    				// from bulletLayout's top-left corner.
    				bulletView.setPadding(newX, newY, 0, 0);
    				bulletLayout.addView(bulletView);
    				bulletIndex++;
    				
    			}
    		}
    	} else if(touchID == 1) {
    		// Saving is enabled as soon as the target is set, even before any photo is loaded.
    		saveReady = true;
    		bulletLayout.startAnimation(setTarget);
    		
    		Log.i("test", "touch = "+touchID);
    		targetIsSet = true;
    		
    	} else if (touchID == 2){
    		bulletLayout.startAnimation(returnTarget);
    		Log.i("test","touch = "+touchID);
    		targetIsSet = false;
    	} else if (touchID == 3){
    		// Holes are removed from the highest child index down to 1, keeping lower indices
    		// valid and leaving child 0; e.g. bulletIndex 3 removes children 3, 2 and 1. This
    		// relies on only bullet holes having been added after child 0.
    		if(!alertShowing) {
    			// Remove previous bullet holes
    			for(int i = bulletIndex; i > 0; i--)
    				bulletLayout.removeViewAt(i);
    			bulletIndex = 0;
    			
	    		alertShowing = true;
			    final CharSequence[] items = {"Select image from Device", "Take new image with Camera"};
			    AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle("Choose Your Option:");
			    builder.setIcon(R.drawable.ppicon);
			    builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {    
						if(item == 0)	{
							Intent i = new Intent(context, OpenGallery.class);
							startActivityForResult(i,GALLERY);
							alertShowing = false;
						}else if (item == 1) {
							Intent i = new Intent(context, TakePic.class);
							startActivityForResult(i,CAMERA);
							alertShowing = false;
						}
					}
					});
			    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {    
						// setPositiveButton passes BUTTON_POSITIVE as the item, so this test holds
						// for the Cancel button.
						if(item == DialogInterface.BUTTON_POSITIVE)
							alertShowing = false;
					}
					});
			    // The back key or a touch outside cancels the dialog without a button.
			    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						alertShowing = false;
					}
					});
				AlertDialog alert = builder.create();
				alert.show();
				return false;
    		}
    	} else if (touchID == 4){
    		if(saveReady) {
    			// Enable draw cache for bitmap save
    			bulletLayout.setDrawingCacheEnabled(true);
    			// Create bitmap to be save
    			bulletLayout.layout(0, 0, bulletLayout.getMeasuredWidth(), bulletLayout.getMeasuredHeight());
    			// The cache is copied because disabling it on the next line releases it;
    			// userBitmap now holds the layout snapshot with its holes rather than the loaded
    			// photo.
    			userBitmap = Bitmap.createBitmap(bulletLayout.getDrawingCache());
    			bulletLayout.setDrawingCacheEnabled(false);
    			// Add filter
        		// Obtain Filter Bitmap
        		if(maskBitmap == null) {
		    		maskBitmap = BitmapFactory.decodeResource(context.getResources(), fullimages[0]);
		    		initialWidth = maskBitmap.getWidth();
			    	initialHeight = maskBitmap.getHeight();
			    	// Initialze Canvas
			    	if (maskWidth == 0 || maskHeight == 0) {
			    		drawBitmap= Bitmap.createBitmap(windowW, windowH, Bitmap.Config.ARGB_8888);
			    	    maskCanvas = new Canvas(drawBitmap);
			    	    maskWidth = maskBitmap.getWidth();
			    		maskHeight = maskBitmap.getHeight();
			    	}
			    	drawMatrix();
        		}
    			
    			Log.i("save", "touch = "+touchID);
    			Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();

    			// Declare variables
    			String	imageTitle = String.valueOf(System.currentTimeMillis());
        	    File path = new File(Environment.getExternalStorageDirectory(), "/GunBuilder/");
        	    String filename = "/Shots_" + imageTitle + ".png";
        	    // Check for directory
    	    	if (!path.exists()) 
    	    		path.mkdir();
    	    	// Save image
    	    	Log.i("save", "user X: "+userBitmap.getWidth()+"  Y: "+userBitmap.getHeight());
    	    	Log.i("save", "uimg X: "+targetView.getWidth()+"  Y: "+targetView.getHeight());
    	    	Log.i("save", "mask X: "+drawBitmap.getWidth()+"  Y: "+drawBitmap.getHeight());	
    	    	
    	    	// Calculate resize parameters to prevent image stretch
    	    	float userX = (float) userBitmap.getWidth();
    	    	float userY = (float) userBitmap.getHeight();
    	    	float resX = (float) targetView.getWidth();
    	    	float resY = (float) targetView.getHeight();
    	    	float moveX = 0;
    	    	float moveY = 0;

    	    	// Resize image and layer filter
    	    	Bitmap overlay = Bitmap.createBitmap(userBitmap.getWidth(), userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	        Canvas canvas = new Canvas(overlay);
    	        canvas.drawBitmap(userBitmap, 0, 0, null);
    	        
    	        // The axis with the larger snapshot-to-view ratio sets a uniform scale, and the
    	        // other axis is centred by a negative offset. Example: an 800×600 snapshot and a
    	        // 400×400 view give ratios 2 and 1.5, so scale 2 and moveY = −(400 − 600/2)/2 =
    	        // −50. The scale comes after userBitmap is drawn, so it applies only to
    	        // drawBitmap.
    	        if((userX/resX)>(userY/resY)) {
    	        	canvas.scale(userX/resX, userX/resX);
    	        	moveY = (-1)*((targetView.getHeight()-userBitmap.getHeight()/(userX/resX))/2);
    	        } else {
    	        	canvas.scale(userY/resY, userY/resY);
    	        	moveX = (-1)*((targetView.getWidth() - userBitmap.getWidth()/(userY/resY))/2);
    	        } 
    	    	Log.i("save", "eq: "+targetView.getWidth()+" - "+userBitmap.getWidth()+"/"+userY/resY+" / 2");
    	    	Log.i("save", "eq: "+targetView.getWidth()+" - "+userBitmap.getWidth()/(userY/resY)+" / 2");

    	    	Log.i("save", "eq: "+(targetView.getWidth() - userBitmap.getWidth()/(userY/resY))+" / 2");
    	        Log.i("save", "move X: "+moveX+"  Y: "+moveY);
    	        canvas.drawBitmap(drawBitmap, moveX, moveY, maskPaint);
    			FileOutputStream out = null;
    			try {      
					out = new FileOutputStream(path+filename);
					overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					// The next save needs the set button or a new photo first.
					saveReady = false;
					Toast.makeText(context, path+filename+" Saved", Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+Environment.getExternalStorageDirectory())));
				}catch(Exception e){
				  System.out.println("Error while saving "+e);
				  // On failure saveReady stays true, so the user can press save again.
				  try { if(out != null) out.close(); } catch(IOException closing) {}
			}
    		} else {
    			Toast.makeText(context, "Please load a picture first.", Toast.LENGTH_SHORT).show();
    		}
    	} 
    	
    	
    	return false;
    }

    /**
     * Scales maskBitmap by maskWidth/initialWidth and maskHeight/initialHeight, rotates it by
     * maskRotate degrees, then clears drawBitmap and draws the result at maskX, maskY through
     * maskCanvas. It needs maskBitmap, drawBitmap and maskCanvas set and nonzero initial sizes, as
     * the lazy setup in onActivityResult and the save branch provides.
     */
    private void drawMatrix() {
    	// Set up matrix parameters
		Matrix matrix = new Matrix();
	    float tempScaleW = ((float)maskWidth/ (float)initialWidth);
	    float tempScaleH = ((float)maskHeight/ (float)initialHeight);
	    matrix.postScale(tempScaleW, tempScaleH);
	    matrix.postRotate(maskRotate);
	    
	    // Resize mask
	    if(maskBitmap.getWidth() != 0 && maskBitmap.getHeight() != 0)
		    resizedBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), matrix, true);
	    else
	    	resizedBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, windowW, windowH, matrix, true);

	    // The canvas persists between calls, so erasing stops earlier mask draws from showing
	    // through.
	    drawBitmap.eraseColor(Color.TRANSPARENT);	// Clear previous canvas
	    maskCanvas.drawBitmap(resizedBitmap, maskX, maskY, null);

    	}
    
    
	/**
	 * Rotates userBitmap by userRotate degrees into a new bitmap that replaces it and is shown in
	 * image, so each call turns it a further 90 degrees while userRotate stays 90.
	 */
	private void rotateUser() {
		Matrix matrix = new Matrix();
		Log.i("rotate", "userRotate: "+userRotate);
		matrix.postRotate(userRotate);
		resizedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), matrix, true); 
		userBitmap = resizedBitmap;
		image.setImageBitmap(resizedBitmap);
	}
	
	/**
	 * getWidth and getHeight return 0 until image has been laid out, so this only yields real
	 * sizes when run after layout.
	 */
	class WindowRead implements Runnable {
		public void run() {
            windowW = image.getWidth();
	        windowH = image.getHeight();
	    }
	}
	
	/**
	 * Sets the firing flag without starting the shrink animation.
	 */
	public void setFire(boolean fire) {
		targetIsSet = fire;
	}
	
	/**
	 * Equals pivot + (objectOld − pivot) × scale, truncated toward zero. Example: pivot 230, scale
	 * 2 and 300 give 370; a point at the pivot is unchanged.
	 */
	public int setScale(int objectOld, double pivot, double scale) {
		return (int)(objectOld+(objectOld-pivot)*(scale-1));
	}
}
