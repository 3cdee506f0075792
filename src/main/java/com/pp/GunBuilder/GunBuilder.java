/*
 * An Android screen that builds a gun picture from four layered part images (barrel, body, stock,
 * scope). All fifteen buttons send touches to the one onTouch handler, which tells them apart by
 * the view ids that onCreate assigns. Four boolean flags hold the currently selected part. A part
 * button sets exactly one flag and calls setBtnImage to redraw the ten picker thumbnails for that
 * part. Releasing a picker button then puts the matching image into that part's view, and the
 * shoot button opens ShootRange. onCreate must run before any touch, because it fills every field
 * and assigns the ids.
 */
package com.pp.GunBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GunBuilder extends Activity implements View.OnTouchListener
{
	/**
	 * Mode flags for the part being edited. Each part button sets one flag true and the rest
	 * false, and onCreate starts in body mode. onTouch and setBtnImage test them in the order
	 * barrel, body, stock, scope, so if several were true the earliest one would win.
	 */
	boolean barrelBool;
	boolean bodyBool;
	boolean stockBool;
	boolean scopeBool;
	ImageView gunBarrel;
	ImageView gunBody;
	ImageView gunStock;
	ImageView gunScope;
	/**
	 * Picker buttons. onCreate gives them ids 0-9, and id N selects the images numbered N+1.
	 */
	ImageButton gunButton0;
	ImageButton gunButton1;
	ImageButton gunButton2;
	ImageButton gunButton3;
	ImageButton gunButton4;
	ImageButton gunButton5;
	ImageButton gunButton6;
	ImageButton gunButton7;
	ImageButton gunButton8;
	ImageButton gunButton9;
	/**
	 * Part selectors with ids 10-13 (barrel 10, body 11, scope 12, stock 13; scope comes before
	 * stock here), plus shoot with id 14.
	 */
	Button gunBarrelBtn;
	Button gunBodyBtn;
	Button gunStockBtn;
	Button gunScopeBtn;
	Button gunShootBtn;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    	
        // setBtnImage is not called here, so the thumbnails show whatever the layout defines until
        // a part button is pressed.
        barrelBool = false;
        bodyBool = true;
        stockBool = false;
        scopeBool = false;
        
        gunButton0 = (ImageButton) findViewById(R.id.gunScrollBtn0);
        // setId replaces the layout id with the picker index, which onTouch reads back through
        // getId. Ids 0-14 must stay distinct across all fifteen views, or two buttons would
        // trigger the same branch.
        gunButton0.setId(0);
        gunButton0.setOnTouchListener(this);
        gunButton1 = (ImageButton) findViewById(R.id.gunScrollBtn1);
        gunButton1.setId(1);
        gunButton1.setOnTouchListener(this);
        gunButton2 = (ImageButton) findViewById(R.id.gunScrollBtn2);
        gunButton2.setId(2);
        gunButton2.setOnTouchListener(this);
        gunButton3 = (ImageButton) findViewById(R.id.gunScrollBtn3);
        gunButton3.setId(3);
        gunButton3.setOnTouchListener(this);
        gunButton4 = (ImageButton) findViewById(R.id.gunScrollBtn4);
        gunButton4.setId(4);
        gunButton4.setOnTouchListener(this);
        gunButton5 = (ImageButton) findViewById(R.id.gunScrollBtn5);
        gunButton5.setId(5);
        gunButton5.setOnTouchListener(this);
        gunButton6 = (ImageButton) findViewById(R.id.gunScrollBtn6);
        gunButton6.setId(6);
        gunButton6.setOnTouchListener(this);
        gunButton7 = (ImageButton) findViewById(R.id.gunScrollBtn7);
        gunButton7.setId(7);
        gunButton7.setOnTouchListener(this);
        gunButton8 = (ImageButton) findViewById(R.id.gunScrollBtn8);
        gunButton8.setId(8);
        gunButton8.setOnTouchListener(this);
        gunButton9 = (ImageButton) findViewById(R.id.gunScrollBtn9);
        gunButton9.setId(9);
        gunButton9.setOnTouchListener(this);
        
        gunBarrel = (ImageView) findViewById(R.id.gunBarrelView);
        gunBody = (ImageView) findViewById(R.id.gunBodyView);
        gunStock = (ImageView) findViewById(R.id.gunStockView);
        gunScope = (ImageView) findViewById(R.id.gunScopeView);
        
        // These ids continue after the picker range 0-9, so a single id value can tell a picker
        // from a part selector.
        gunBarrelBtn = (Button) findViewById(R.id.Button01);
        gunBarrelBtn.setId(10);
        gunBarrelBtn.setOnTouchListener(this);
        gunBodyBtn = (Button) findViewById(R.id.Button02);
        gunBodyBtn.setId(11);
        gunBodyBtn.setOnTouchListener(this);
        gunScopeBtn = (Button) findViewById(R.id.Button03);
        gunScopeBtn.setId(12);
        gunScopeBtn.setOnTouchListener(this);
        gunStockBtn = (Button) findViewById(R.id.Button04);
        gunStockBtn.setId(13);
        gunStockBtn.setOnTouchListener(this);
        
        gunShootBtn = (Button) findViewById(R.id.ShootBtn);
        gunShootBtn.setId(14);
        gunShootBtn.setOnTouchListener(this);
    }

	/**
	 * Acts only on ACTION_UP, so a choice happens when the finger lifts. The method returns false,
	 * so the button's own touch handling still runs as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int buttonID = v.getId();
		int eventType = event.getAction();
		
		// Logs the view id for every event, including each move.
		Log.i("touch", "event: " + buttonID);
		switch(eventType)
		{
			// Presses and drags are ignored on purpose; no state changes until release.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// Applies a picker choice to the current part. Ids 10-14 match nothing in these
				// inner chains, so part and shoot buttons pass through unchanged. Example: in
				// barrel mode, releasing id 3 sets gunBarrel to gun4_01.
				if(barrelBool == true)
				{
					if(buttonID == 0)
						gunBarrel.setImageResource(R.drawable.gun1_01);
					else if(buttonID == 1)
						gunBarrel.setImageResource(R.drawable.gun2_01);
					else if(buttonID == 2)
						gunBarrel.setImageResource(R.drawable.gun3_01);
					else if(buttonID == 3)
						gunBarrel.setImageResource(R.drawable.gun4_01);
					else if(buttonID == 4)
						gunBarrel.setImageResource(R.drawable.gun5_01);
					else if(buttonID == 5)
						gunBarrel.setImageResource(R.drawable.gun6_01);
					else if(buttonID == 6)
						gunBarrel.setImageResource(R.drawable.gun7_01);
					else if(buttonID == 7)
						gunBarrel.setImageResource(R.drawable.gun8_01);
					else if(buttonID == 8)
						gunBarrel.setImageResource(R.drawable.gun9_01);
					else if(buttonID == 9)
						gunBarrel.setImageResource(R.drawable.gun10_01);
				}
				else if(bodyBool == true)
				{
					// Body images use the _02 suffix, with the same index-plus-one numbering.
					if(buttonID == 0)
						gunBody.setImageResource(R.drawable.gun1_02);
					else if(buttonID == 1)
						gunBody.setImageResource(R.drawable.gun2_02);
					else if(buttonID == 2)
						gunBody.setImageResource(R.drawable.gun3_02);
					else if(buttonID == 3)
						gunBody.setImageResource(R.drawable.gun4_02);
					else if(buttonID == 4)
						gunBody.setImageResource(R.drawable.gun5_02);
					else if(buttonID == 5)
						gunBody.setImageResource(R.drawable.gun6_02);
					else if(buttonID == 6)
						gunBody.setImageResource(R.drawable.gun7_02);
					else if(buttonID == 7)
						gunBody.setImageResource(R.drawable.gun8_02);
					else if(buttonID == 8)
						gunBody.setImageResource(R.drawable.gun9_02);
					else if(buttonID == 9)
						gunBody.setImageResource(R.drawable.gun10_02);
				}
				else if(stockBool == true)
				{
					// Stock images use the _03 suffix.
					if(buttonID == 0)
						gunStock.setImageResource(R.drawable.gun1_03);
					else if(buttonID == 1)
						gunStock.setImageResource(R.drawable.gun2_03);
					else if(buttonID == 2)
						gunStock.setImageResource(R.drawable.gun3_03);
					else if(buttonID == 3)
						gunStock.setImageResource(R.drawable.gun4_03);
					else if(buttonID == 4)
						gunStock.setImageResource(R.drawable.gun5_03);
					else if(buttonID == 5)
						gunStock.setImageResource(R.drawable.gun6_03);
					else if(buttonID == 6)
						gunStock.setImageResource(R.drawable.gun7_03);
					else if(buttonID == 7)
						gunStock.setImageResource(R.drawable.gun8_03);
					else if(buttonID == 8)
						gunStock.setImageResource(R.drawable.gun9_03);
					else if(buttonID == 9)
						gunStock.setImageResource(R.drawable.gun10_03);
				}
				else if(scopeBool == true)
				{
					// Scope views get scopeN images, while setBtnImage shows scopebtnN thumbnails
					// for the same indices.
					if(buttonID == 0)
						gunScope.setImageResource(R.drawable.scope1);
					else if(buttonID == 1)
						gunScope.setImageResource(R.drawable.scope2);
					else if(buttonID == 2)
						gunScope.setImageResource(R.drawable.scope3);
					else if(buttonID == 3)
						gunScope.setImageResource(R.drawable.scope4);
					else if(buttonID == 4)
						gunScope.setImageResource(R.drawable.scope5);
					else if(buttonID == 5)
						gunScope.setImageResource(R.drawable.scope6);
					else if(buttonID == 6)
						gunScope.setImageResource(R.drawable.scope7);
					else if(buttonID == 7)
						gunScope.setImageResource(R.drawable.scope8);
					else if(buttonID == 8)
						gunScope.setImageResource(R.drawable.scope9);
					else if(buttonID == 9)
						gunScope.setImageResource(R.drawable.scope10);
				}
			
				// Handles part and action buttons after the picker block. Picker ids 0-9 match
				// none of these branches. The flags must be set before setBtnImage is called,
				// because it reads them to choose the thumbnails.
				if(buttonID == 10)
				{
					barrelBool = true;
					bodyBool = false;
					stockBool = false;
					scopeBool = false;
					setBtnImage();
				}
				else if(buttonID == 11)
				{
					barrelBool = false;
					bodyBool = true;
					stockBool = false;
					scopeBool = false;
					setBtnImage();
				}
				else if(buttonID == 12)
				{
					// Id 12 selects scope mode, even though the field order lists stock before
					// scope.
					barrelBool = false;
					bodyBool = false;
					scopeBool = true;
					stockBool = false;
					setBtnImage();
				}
				else if(buttonID == 13)
				{
					barrelBool = false;
					bodyBool = false;
					scopeBool = false;
					stockBool = true;
					setBtnImage();
				}
				else if(buttonID == 14)
				{
					// Opens the shooting screen without extras, so the intent carries none of the
					// chosen part images. This activity is not finished here.
					Intent intent = new Intent(this, ShootRange.class);
	        		startActivity(intent); 
				}
						
				break;
			default:
				break;
		}
		// Returning false means the listener never consumes the event.
		return false;
	}
	
	/**
	 * Redraws the ten picker thumbnails for the active mode, using the same index-to-image mapping
	 * as onTouch (button N gets gun(N+1) with the part's suffix), so each thumbnail matches the
	 * image that button applies. If no flag is true, nothing is redrawn.
	 */
	public void setBtnImage()
	{
		if(barrelBool == true)
		{
			gunButton0.setImageResource(R.drawable.gun1_01);
			gunButton1.setImageResource(R.drawable.gun2_01);
			gunButton2.setImageResource(R.drawable.gun3_01);
			gunButton3.setImageResource(R.drawable.gun4_01);
			gunButton4.setImageResource(R.drawable.gun5_01);
			gunButton5.setImageResource(R.drawable.gun6_01);
			gunButton6.setImageResource(R.drawable.gun7_01);
			gunButton7.setImageResource(R.drawable.gun8_01);
			gunButton8.setImageResource(R.drawable.gun9_01);
			gunButton9.setImageResource(R.drawable.gun10_01);
		}
		else if(bodyBool == true)
		{
			gunButton0.setImageResource(R.drawable.gun1_02);
			gunButton1.setImageResource(R.drawable.gun2_02);
			gunButton2.setImageResource(R.drawable.gun3_02);
			gunButton3.setImageResource(R.drawable.gun4_02);
			gunButton4.setImageResource(R.drawable.gun5_02);
			gunButton5.setImageResource(R.drawable.gun6_02);
			gunButton6.setImageResource(R.drawable.gun7_02);
			gunButton7.setImageResource(R.drawable.gun8_02);
			gunButton8.setImageResource(R.drawable.gun9_02);
			gunButton9.setImageResource(R.drawable.gun10_02);
		}
		else if(stockBool == true)
		{
			gunButton0.setImageResource(R.drawable.gun1_03);
			gunButton1.setImageResource(R.drawable.gun2_03);
			gunButton2.setImageResource(R.drawable.gun3_03);
			gunButton3.setImageResource(R.drawable.gun4_03);
			gunButton4.setImageResource(R.drawable.gun5_03);
			gunButton5.setImageResource(R.drawable.gun6_03);
			gunButton6.setImageResource(R.drawable.gun7_03);
			gunButton7.setImageResource(R.drawable.gun8_03);
			gunButton8.setImageResource(R.drawable.gun9_03);
			gunButton9.setImageResource(R.drawable.gun10_03);
		}
		else if(scopeBool == true)
		{
			// Scope thumbnails use the scopebtn images, not the scope images that onTouch puts in
			// the scope view.
			gunButton0.setImageResource(R.drawable.scopebtn1);
			gunButton1.setImageResource(R.drawable.scopebtn2);
			gunButton2.setImageResource(R.drawable.scopebtn3);
			gunButton3.setImageResource(R.drawable.scopebtn4);
			gunButton4.setImageResource(R.drawable.scopebtn5);
			gunButton5.setImageResource(R.drawable.scopebtn6);
			gunButton6.setImageResource(R.drawable.scopebtn7);
			gunButton7.setImageResource(R.drawable.scopebtn8);
			gunButton8.setImageResource(R.drawable.scopebtn9);
			gunButton9.setImageResource(R.drawable.scopebtn10);
		}
	}
}
