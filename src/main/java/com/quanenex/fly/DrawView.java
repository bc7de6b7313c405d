/*
 * Runs a small tap game inside one Android View, with two states kept in action: the menu (0) and
 * the game (1). The menu shows a background, a start button, left and right selectors for
 * background, fly size and fly speed, and a sound toggle. In the game a fly sprite wanders the
 * screen, flies to the point tapped, sits there for a random number of animation loops, then
 * wanders again. onDraw draws and steps the state on every frame, then posts a 2 ms Runnable that
 * invalidates the view and advances the shared counters, so the loop keeps itself going.
 * onTouchEvent tests hit boxes built from the same canvX and canvY fractions that onDraw draws
 * with, saves settings under FON, RAZMER, VELO and MUSIC, and switches state, sometimes after an
 * interstitial whose onAdClosed finishes the switch named by adfrom.
 */
package com.quanenex.fly;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Holds the whole game state in fields that onDraw, onTouchEvent, the Handler callback and the ad
 * listener all read and write. No method keeps its own copy of it.
 */
class DrawView extends View {
	Bitmap bitmap_fly, bitmap_fly1, bitmap_fly2, bitmap_fly3,
			bitmap_fly4, bitmap_fly_back1, bitmap_fly_back2, bitmap_fly_back3,
			bitmap_fly_front1, bitmap_fly_front2, bitmap_fly_front3,
			bitmap_fly_front7, bitmap_fly_front8, bitmap_fly_front9,
			bitmap_fon0, bitmap_fon1, bitmap_button, bitmap_on, bitmap_off,
			bitmap_laser, bitmap_right, bitmap_left, bitmap_exit;

	Paint p;
	float touchY1, touchX1, touchX0, touchY0, touchX, touchY;
	float maxX, minX;
	float maxY, minY;
	/**
	 * razmer is the side of the square fly sprite in pixels, set from razm as canvX/7 up to
	 * canvX/3. dx and dy are the sprite's move per frame.
	 */
	float canvX, canvY, dx, dy, x, y, razmer;
	boolean menuBitmapsLoaded = false;
	boolean flyBitmapsScaled = false;
	boolean isAds = false;
	boolean isFly = true;
	boolean isNotFly = false;
	boolean isWzzz = true;
	/**
	 * Picks the sitting animation: 1 loops the back frames, 2 the front frames. It is chosen at
	 * random each time the fly lands.
	 */
	private int sidit = 1;
	/**
	 * Counts finished sitting loops. The fly takes off again once this exceeds randomCicles, which
	 * is rolled as 7 to 17 on landing.
	 */
	private int siditCicles = 0;
	private int meow = 0;
	private boolean gameOver;
	private int transitionsBeforeAd = 0;
	private int transitionsSinceAd = 0;
	int i = 1, action = 0;
	boolean action_start = true;
	double direction;
	int napravlenie = 1;
	int napravlenie1 = 1;
	int adfrom = 0;
	boolean udar = false;
	boolean rndSnd = false;
	int udar1 = 0;
	Matrix matrix;
	boolean dostigX = false;
	boolean dostigY = false;
	boolean first = false;
	int MAX_TOUCHPOINTS = 1;

	/**
	 * Serves both as the Handler delay in ms and as the amount added to each counter per tick.
	 * Since one tick is posted per drawn frame, every counter below grows by 2 per frame, so an
	 * animation window of 4 units lasts about 2 frames.
	 */
	private int speedHandler = 2; // frequency Handler
	private int musicHandler = 0;
	private int elapsedTime = 0; // total elapsed time
	private int flyingTime = 0; // flight time
	private int animationTime = 0; // animation time
	private int randomFlyingTime = 0; // flight time from rnd
	private int randomCicles = 0; // period of sits
	private int allPlayedTime = 0;

	private int sk = 0;
	boolean kosanie = false;
	boolean fl = true;

	int dxInt, dyInt, dxInt1, dyInt1, dxInt2, dyInt2;
	int dxIntX, dyIntY;
	SoundPool sp;
	int sound;
	int stenka;
	public int sound_wzzz;
	public int  soundStop;
	

	
	/**
	 * These field initializers can call getContext() because Java runs them after super(activity)
	 * has returned. Each setting defaults to 1, or true for MUSIC, when nothing is stored yet.
	 */
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
	private boolean music = preferences.getBoolean("MUSIC", true);
	private int fon = preferences.getInt("FON", 1);
	private int razm = preferences.getInt("RAZMER", 1);
	private int skorost = preferences.getInt("VELO", 1);
	
	StringBuilder sb;

	private Activity mActivity;
	private final MyAdListener myAdListener;
	
	InterstitialAd mInterstitialAd;

	public DrawView(Activity activity){
	
        super(activity);
        // The cast throws ClassCastException unless the hosting Activity implements MyAdListener,
        // which onDraw uses to show and hide the banner.
        myAdListener = (MyAdListener) activity;
		
		p = new Paint();
		matrix = new Matrix();
		// The pool allows one stream at a time, so starting a new sound displaces the buzzing loop
		// that is playing.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound_wzzz = sp.load(getContext(), R.raw.wzzz, 1);
		soundStop = sp.play(sound_wzzz, 1, 1, 1, -1, 1);
		

		mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener(){
			
            @Override
            public void onAdClosed(){  
				// Repeats the start branch of onTouchEvent that was held back while the ad was on
				// screen.
				if (adfrom==1){
					action=1;
					

					bitmap_button.recycle();			  
					bitmap_fon0.recycle();
					bitmap_on.recycle();
					bitmap_off.recycle();
					
					Random rand = new Random();
					// Places the fly at random in the middle band of the screen. For example, with
					// a 1000 px width x falls in 400 to 600.
					x = minX + rand.nextFloat() * (maxX - minX);
					y = minY + rand.nextFloat() * (maxY - minY);

					kosanie = false;
					isNotFly = false;
					flyingTime = 0;
					animationTime = 0;
					isFly = true;
					isWzzz = true;
				}
				// Finishes the return to the menu that was deferred while the ad was shown.
				// menuBitmapsLoaded/flyBitmapsScaled cleared make the menu bitmaps decode and scale
				// again.
				if (adfrom==2){
					action=0;
					isFly = true;
					
					menuBitmapsLoaded = false;
					flyBitmapsScaled = false;
					action_start = true;
					kosanie = false;

					transitionsSinceAd = transitionsSinceAd + 1;
					// Starting a fresh loop displaces the buzzing one in the single-stream pool,
					// and stopping the returned stream silences it, so no sound is left playing in
					// the menu.
					sp.stop(sp.play(sound_wzzz, 1, 1, 1, -1, 1));
					isWzzz = true;
					flyingTime = 0;
					animationTime = 0;
                }
				// Loads the next ad right away, so that isLoaded() can be true at the next
				// transition.
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
	

	@Override
	protected void onDraw(final Canvas canvas) {
		Random rand = new Random();
		sb = new StringBuilder();
		
		// isAds is set back to false whenever an interstitial is shown, so this block runs again
		// on the next frame.
		if (!isAds){
			// nextInt(1) always returns 0, so transitionsBeforeAd is always 1. An interstitial is then
			// offered on every start or exit once transitionsSinceAd has reached 1.
			transitionsBeforeAd = rand.nextInt(1) + 1;
			isAds = true;
		}
		
		canvX = canvas.getWidth();
		// Bounds for the random start position: 40% to 60% of each dimension. For example, a 1080
		// px width gives minX 432 and maxX 648.
		minX = canvX - canvX * 0.6f;
		maxX = canvX * 0.6f;
		canvY = canvas.getHeight();
		minY = canvY - canvY * 0.6f;
		maxY = canvY * 0.6f;

		// Runs on every frame, so the banner follows the state without a separate transition hook.
		if (action==0){myAdListener.showBannerAd();	}
		if (action==1){myAdListener.hideBannerAd();	}

		if (action == 0) 
		{
			// menuBitmapsLoaded guards the one-time decode and scaling of the menu assets. It is
			// cleared on each return to the menu and on each size change.
			if (!menuBitmapsLoaded) 
			{
				bitmap_on = BitmapFactory.decodeResource(getResources(),	R.drawable.sound_on);
				bitmap_off = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
				
				bitmap_laser = BitmapFactory.decodeResource(getResources(), R.drawable.laser);
				bitmap_fly1 = BitmapFactory.decodeResource(getResources(), R.drawable.fl1);
				bitmap_fly2 = BitmapFactory.decodeResource(getResources(), R.drawable.fl2);
				bitmap_fly3 = BitmapFactory.decodeResource(getResources(), R.drawable.fl3);
				bitmap_fly4 = BitmapFactory.decodeResource(getResources(), R.drawable.fl4);


				bitmap_fly_back1 = BitmapFactory.decodeResource(getResources(),	R.drawable.fly_back1);
				bitmap_fly_back2 = BitmapFactory.decodeResource(getResources(),	R.drawable.fly_back2);
				bitmap_fly_back3 = BitmapFactory.decodeResource(getResources(),	R.drawable.fly_back3);
				bitmap_fly_front1 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front1);
				bitmap_fly_front2 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front2);
				bitmap_fly_front3 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front3);
				bitmap_fly_front7 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front7);
				bitmap_fly_front8 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front8);
				bitmap_fly_front9 = BitmapFactory.decodeResource(getResources(), R.drawable.fly_front9);

				bitmap_button = BitmapFactory.decodeResource(getResources(), R.drawable.button);
				bitmap_fon0 = BitmapFactory.decodeResource(getResources(),R.drawable.fon0);
			    bitmap_left = BitmapFactory.decodeResource(getResources(),R.drawable.left);
				bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.right);
				bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit);
				

				// The menu layout is built from three units: canvX/8 for margins and arrow width,
				// canvX/6 for row height and icons, and canvX/30 for gaps. With a 1080 px width
				// the icons are 180 px, the arrows 135x180 px, and the start button 810x270 px, a
				// third as tall as it is wide.
				bitmap_on = Bitmap.createScaledBitmap(bitmap_on, (int) canvX / 6, (int) canvX / 6, true); // on
				bitmap_off = Bitmap.createScaledBitmap(bitmap_off, (int) canvX / 6, (int) canvX / 6, true); // off
				bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) canvX / 6, (int) canvX / 6, true);
				bitmap_button =  Bitmap.createScaledBitmap(bitmap_button, (int) (canvX-canvX/8-canvX/8), (int) (canvX-canvX/8-canvX/8)/3, true);
				bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) canvX / 8, (int) canvX / 6, true);
				bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) canvX / 8, (int) canvX / 6, true);
				bitmap_fon0 = Bitmap.createScaledBitmap(bitmap_fon0, (int) canvX, (int) canvY, true);
				
				// Sets the start position of the pacing preview fly: the middle of the preview
				// column, on the third (speed) row.
				x=canvX/8+((canvX-canvX/8-canvX/8-canvX/8-canvX/8-canvX/30-canvX/30)/2);
				y=canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvY/30-canvX/8;
				menuBitmapsLoaded = true;
				first = false;
			}
			
			canvas.drawBitmap(bitmap_fon0, 0, 0, null);
			canvas.drawBitmap(bitmap_button, canvX/8, canvY/2-(canvX-canvX/8-canvX/8)/3-canvX/8, null);

			canvas.drawBitmap(bitmap_right, canvX-canvX/8-canvX/8, canvY/2+canvY/30-canvX/8, null);
			canvas.drawBitmap(bitmap_left,  canvX-canvX/8-canvX/8-canvX/8-canvX/30, canvY/2+canvY/30-canvX/8, null);
			
			// The preview of the chosen background is decoded again on every menu frame and scaled
			// to the preview box. That box spans from canvX/8 to the left arrow, about 468 px wide
			// at a 1080 px width.
			if (fon==1){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon1_1);
			}
			if (fon==2){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon2_1);
			}
			if (fon==3){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon3_1);
			}
			if (fon==4){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon4_1);
			}
			if (fon==5){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon5_1);
			}
			if (fon==6){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon6_1);
			}
			if (fon==7){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon7_1);
			}
			if (fon==8){
					bitmap_fon1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fon8_1);
			}
			
			bitmap_fon1 =  Bitmap.createScaledBitmap(bitmap_fon1, (int) (canvX-canvX/8-canvX/8-canvX/8-canvX/8-canvX/30-canvX/30), (int) canvX/6, true);  
			canvas.drawBitmap(bitmap_fon1, canvX/8, canvY/2+canvY/30-canvX/8, null);
			
			canvas.drawBitmap(bitmap_right, canvX-canvX/8-canvX/8, canvY/2+canvY/30+canvX/6+canvY/30-canvX/8, null);
			canvas.drawBitmap(bitmap_left,  canvX-canvX/8-canvX/8-canvX/8-canvX/30, canvY/2+canvY/30+canvX/6+canvY/30-canvX/8, null);



			/////// razmer
			if (razm==1){
			razmer = canvX/7;
			}
			if (razm==2){
			razmer = canvX/6;
			}
			if (razm==3){
			razmer = canvX/5;
			}
			if (razm==4){
			razmer = canvX/4;
			}
			if (razm==5){
			razmer = canvX/3;
			}
			
			// menuBitmapsLoaded and flyBitmapsScaled are cleared when the size setting changes, so the
			// fly frames are decoded again and scaled to the new razmer.
			if (!flyBitmapsScaled) 
			{
				// Every place that clears flyBitmapsScaled also clears menuBitmapsLoaded. Each
				// scaling therefore starts from a freshly decoded frame, not from an earlier
				// scaled copy.
				bitmap_fly1 = Bitmap.createScaledBitmap(bitmap_fly1, (int) razmer, (int) razmer, true);
				bitmap_fly2 = Bitmap.createScaledBitmap(bitmap_fly2, (int) razmer, (int) razmer, true);
				bitmap_fly3 = Bitmap.createScaledBitmap(bitmap_fly3, (int) razmer, (int) razmer, true);
				bitmap_fly4 = Bitmap.createScaledBitmap(bitmap_fly4, (int) razmer, (int) razmer, true);
				
				bitmap_fly_back1 = Bitmap.createScaledBitmap(bitmap_fly_back1, (int) razmer, (int) razmer, true);
				bitmap_fly_back2 = Bitmap.createScaledBitmap(bitmap_fly_back2, (int) razmer, (int) razmer, true);
				bitmap_fly_back3 = Bitmap.createScaledBitmap(bitmap_fly_back3, (int) razmer, (int) razmer, true);

				bitmap_fly_front1 = Bitmap.createScaledBitmap(bitmap_fly_front1, (int) razmer, (int) razmer, true);
				bitmap_fly_front2 = Bitmap.createScaledBitmap(bitmap_fly_front2, (int) razmer, (int) razmer, true);
				bitmap_fly_front3 = Bitmap.createScaledBitmap(bitmap_fly_front3, (int) razmer, (int) razmer, true);
				
				bitmap_fly_front7 = Bitmap.createScaledBitmap(bitmap_fly_front7, (int) razmer, (int) razmer, true);
				bitmap_fly_front8 = Bitmap.createScaledBitmap(bitmap_fly_front8, (int) razmer, (int) razmer, true);
				bitmap_fly_front9 = Bitmap.createScaledBitmap(bitmap_fly_front9, (int) razmer, (int) razmer, true);
				flyBitmapsScaled = true;
			}			
			
			// Wing flap: animationTime runs from 0 to 16 in four windows of 4 units. On the frame
			// where it passes 16 it is reset, and the previous frame stays in bitmap_fly.
			if (animationTime <= 4) {bitmap_fly = bitmap_fly1;}
			if (animationTime > 4 && animationTime <= 8) {bitmap_fly = bitmap_fly2;}
			if (animationTime > 8 && animationTime <= 12) {bitmap_fly = bitmap_fly3;}
			if (animationTime > 12 && animationTime <= 16) {bitmap_fly = bitmap_fly4;}
			if (animationTime > 16) {animationTime = 0;}
			
			// On the size row, the selected-size fly is drawn still at the middle of the preview
			// column.
			canvas.drawBitmap(bitmap_fly, canvX/8+((canvX-canvX/8-canvX/8-canvX/8-canvX/8-canvX/30-canvX/30)/2), canvY/2+canvY/30+canvX/6+canvY/30-canvX/8, null);
			
			canvas.drawBitmap(bitmap_right, canvX-canvX/8-canvX/8, canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvY/30-canvX/8, null);
			canvas.drawBitmap(bitmap_left,  canvX-canvX/8-canvX/8-canvX/8-canvX/30, canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvY/30-canvX/8, null);
			
			
			
			
			
			/////skorost
			
			if (skorost==1){dx = 2;}
			if (skorost==2){dx = 4;}
			if (skorost==3){dx = 6;}
			if (skorost==4){dx = 8;}
			if (skorost==5){dx = 10;}

			
			
			
			
			/// animation action
			if (napravlenie1 == 1 && x >= canvX / 8 + dx) {
                x = x - dx;
                direction = 270.0;
            } else {
                napravlenie1 = 2;
            }

            if (napravlenie1 == 2 && x <= canvX / 8 + canvX - canvX / 8 - canvX / 8 - canvX / 8 - canvX / 8 - canvX / 30 - canvX / 30 - razmer - dx) {
                x = x + dx;
                direction = 90.0;
            }else {
                napravlenie1 = 1;
            }

			// Translates to the sprite's corner, then rotates about its centre (x + razmer/2, y +
			// razmer/2), so the sprite turns in place and does not swing about the canvas origin.
			matrix.reset();
			matrix.setTranslate(x, y);
			matrix.postRotate((float) direction, x + razmer/2, y + razmer/2);

			canvas.drawBitmap(bitmap_fly, matrix, null);
		
			
			// Drawn 10 px in from the top-right corner, in the same box the touch handler tests.
			// In the game the exit icon takes that box.
			if (music) {canvas.drawBitmap(bitmap_on, canvX - (canvX / 6) - 10, 10, null);}
			if (!music) {canvas.drawBitmap(bitmap_off, canvX - (canvX / 6) - 10, 10, null);}
			
		}

		
		
		/// go to game
		if (action==1) {
			
			// Runs on the first game frame only. It decodes the full-screen background for fon.
			// flyingTime 600 against randomFlyingTime 0 forces a new random heading on this frame,
			// overriding the 0 set when the game started.
			if (action_start) {
				if (fon==1){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
				}
				if (fon==2){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon2);
				}
				if (fon==3){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon3);
				}
				if (fon==4){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon4);
				}
				if (fon==5){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon5);
				}
				if (fon==6){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon6);
				}
				if (fon==7){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon7);
				}
				if (fon==8){
						bitmap_fon0 = BitmapFactory.decodeResource(getResources(), R.drawable.fon8);
				}
				
				bitmap_fon0 =  Bitmap.createScaledBitmap(bitmap_fon0, (int) canvX, (int) canvY, true);		  
				  
				canvas.drawBitmap(bitmap_fon0, 0, 0, null);
				action_start = false;
				flyingTime = 600;
				randomFlyingTime = 0;
			}

			canvas.drawBitmap(bitmap_fon0, 0, 0, null);
			canvas.drawBitmap(bitmap_exit, canvX - (canvX / 6) - 10, 10, null);


			if (!isNotFly) {
				if (animationTime <= 4) {bitmap_fly = bitmap_fly1;}
				if (animationTime > 4 && animationTime <= 8) {bitmap_fly = bitmap_fly2;}
				if (animationTime > 8 && animationTime <= 12) {bitmap_fly = bitmap_fly3;}
				if (animationTime > 12 && animationTime <= 16) {bitmap_fly = bitmap_fly4;}
				if (animationTime > 16) {animationTime = 0;}
			}
			
			
			
			
			// isNotFly means the fly is sitting. isWzzz is kept true so that the buzz starts again
			// when flight resumes.
			if (isNotFly) {
				isWzzz = true;	
				// A back-facing sitting loop lasts 36 units, about 18 frames, and ends by counting
				// one loop in siditCicles.
				if (sidit == 1) {
					if (siditCicles <= randomCicles) {
						if (animationTime <= 4) {bitmap_fly = bitmap_fly_back1;	}
						if (animationTime > 4 && animationTime <= 8) {bitmap_fly = bitmap_fly_back2;}
						if (animationTime > 8 && animationTime <= 12) {bitmap_fly = bitmap_fly_back3;}
						if (animationTime > 12 && animationTime <= 16) {bitmap_fly = bitmap_fly_back2;}
						if (animationTime > 16 && animationTime <= 20) {bitmap_fly = bitmap_fly_back3;}
						if (animationTime > 20 && animationTime <= 24) {bitmap_fly = bitmap_fly_back2;}
						if (animationTime > 24 && animationTime <= 28) {bitmap_fly = bitmap_fly_back3;}
						if (animationTime > 28 && animationTime <= 32) {bitmap_fly = bitmap_fly_back2;}
						if (animationTime > 32 && animationTime <= 36) {bitmap_fly = bitmap_fly_back3;}
						if (animationTime > 36) {animationTime = 0;	siditCicles = siditCicles + 1;}
					}

					// Loops run while siditCicles is at most randomCicles. For example,
					// randomCicles 7 gives 8 loops of 36 units, about 144 frames, before the fly
					// takes off. Clearing kosanie lets the next tap set a new target.
					if (siditCicles > randomCicles) {isNotFly = false;	isFly = true; kosanie = false; siditCicles = 0;	randomCicles = 0;}
				}

				// A front-facing loop lasts 64 units. Between 36 and 40 no window matches, so
				// front9 from the window before stays shown.
				if (sidit == 2) {
					if (siditCicles <= randomCicles) {
						if (animationTime <= 4) {bitmap_fly = bitmap_fly_front1;}
						if (animationTime > 4 && animationTime <= 8) {bitmap_fly = bitmap_fly_front2;}
						if (animationTime > 8 && animationTime <= 12) {bitmap_fly = bitmap_fly_front3;}
						if (animationTime > 12 && animationTime <= 16) {bitmap_fly = bitmap_fly_front1;}
						if (animationTime > 16 && animationTime <= 20) {bitmap_fly = bitmap_fly_front2;}
						if (animationTime > 20 && animationTime <= 24) {bitmap_fly = bitmap_fly_front3;}						
						if (animationTime > 24 && animationTime <= 28) {bitmap_fly = bitmap_fly_front7;}
						if (animationTime > 28 && animationTime <= 32) {bitmap_fly = bitmap_fly_front8;}
						if (animationTime > 32 && animationTime <= 36) {bitmap_fly = bitmap_fly_front9;}
						if (animationTime > 40 && animationTime <= 44) {bitmap_fly = bitmap_fly_front7;}
						if (animationTime > 44 && animationTime <= 48) {bitmap_fly = bitmap_fly_front8;}
						if (animationTime > 48 && animationTime <= 52) {bitmap_fly = bitmap_fly_front9;}
						if (animationTime > 52 && animationTime <= 56) {bitmap_fly = bitmap_fly_front7;}
						if (animationTime > 56 && animationTime <= 60) {bitmap_fly = bitmap_fly_front8;}
						if (animationTime > 60 && animationTime <= 64) {bitmap_fly = bitmap_fly_front9;}
						
						if (animationTime > 64) {animationTime = 0;	siditCicles = siditCicles + 1;}
					}
					
					if (siditCicles > randomCicles) {isNotFly = false;	isFly = true;	kosanie = false; siditCicles = 0;	randomCicles = 0;}
				}

			}

			///////////////////fly

			matrix.reset();
			matrix.setTranslate(x, y);
			matrix.postRotate((float) direction, x + razmer/2, y + razmer/2);
			canvas.drawBitmap(bitmap_fly, matrix, null);
			
				// Wandering: when flyingTime reaches randomFlyingTime (80 to 579), a new velocity
				// is rolled. dxInt is ±1 to 3 and dyInt is ±1 to 4, each multiplied by skorost.
				// For example, skorost 2 with rolls of -3 and +2 gives dx -6 and dy 4.
				if (isFly && !kosanie) {
					if (flyingTime >= randomFlyingTime) {
						dxInt = rand.nextInt(3) + 1;
						dyInt = rand.nextInt(4) + 1;
						dxIntX = rand.nextInt(2) + 1;
						dyIntY = rand.nextInt(2) + 1;
						if (dxIntX == 1) {dxInt =  -dxInt;}
						if (dyIntY == 1) {dyInt =  -dyInt;}
						randomFlyingTime = rand.nextInt(500) + 80;
						
						dx = skorost * dxInt;
						dy = skorost * dyInt;

						// Converts the velocity into a sprite rotation that matches the menu's
						// convention: atan2 in degrees, values of 0 or below moved up by 360, then
						// 90 added and wrapped. Moving right gives 0 → 360 → 450 → 90, moving left
						// gives 180 → 270, and dx -6, dy 4 gives 146.3 → 236.3.
						direction = (Math.atan2(dy, dx) / Math.PI) * 180;

						if (direction <= 0) {
								direction = direction + 360.0;
						}
							direction = direction + 90.0;
								if (direction >= 360.0) {
									direction = direction - 360.0;
								}

						flyingTime = 0;
					}

				// Stops one step short of any edge, by a margin of half a step. The fly does not
				// move this frame; instead flyingTime is set to 600, which is above the largest
				// possible randomFlyingTime of 579, so a new heading is rolled on the next frame.
				if (x + dx <= Math.abs(dx / 2)
					|| x + dx > canvX - razmer - Math.abs(dx / 2)
					|| y + dy <= Math.abs(dy / 2)
					|| y + dy > canvY - razmer  - Math.abs(dy / 2)) {
											flyingTime = 600;
						} else {
							x = x + dx;
							y = y + dy;
						}
			}
			
			
			//kosanie
				if (isFly && kosanie) {

					direction = Math.atan2(touchY0 - y, touchX0 - x) / Math.PI * 180;

					if (direction <= 0) {direction = direction + 360.0; }
					direction = direction + 90.0;
					if (direction >= 360.0) {direction = direction - 360;}
						
						// The step length is 2*skorost, split by sin and cos of the rotated
						// heading. The sign checks below then point each component toward the
						// target. For example, with skorost 1 and a target 3 right and 4 down, θ
						// is 53.13°, giving dx 1.2 and dy -1.6. dy is then flipped to 1.6 because
						// the target is below.
						dx = 2 * skorost * (float) Math.sin(Math.toRadians(direction));
						dy = 2 * skorost * (float) Math.cos(Math.toRadians(direction));

						dxInt = rand.nextInt(3) + 1;
						dyInt = rand.nextInt(4) + 1;

						
						if (touchX0 < x && dx >= 0) {dx = -dx;}
						if (touchY0 < y && dy >= 0) {dy = -dy;}
						
						if (touchX0 >= x && dx <= 0) {dx = -dx;}
						if (touchY0 >= y && dy <= 0) {dy = -dy;}

						isFly = false;
				}

			
			// Moves in a straight line until the next position would put the tap point inside the
			// sprite plus a 15 px margin. x must fall in [touchX0 - razmer - 15, touchX0 + 15),
			// and y likewise. The fly then lands: a sit style and loop count are rolled, and the
			// buzz is stopped.
			if (!isFly && !isNotFly) {
				if (x + dx >= touchX0 - razmer - 15 && x + dx < touchX0 + 15 && y + dy >= touchY0 - razmer - 15 && y + dy < touchY0 + 15) {
					isNotFly = true;
					sidit = rand.nextInt(2) + 1;
					randomCicles = rand.nextInt(11) + 7;
					sp.stop(sp.play(sound_wzzz, 1, 1, 1, -1, 1));
					
				} else {
					x = x + dx;
					y = y + dy;
				}
			}

			
			
			
			
			
			// isWzzz limits the looping buzz to one start per flight, and only when sound is on.
			if (isFly && music && isWzzz) {
				sp.play(sound_wzzz, 1, 1, 1, -1, 1);
				isWzzz = false;
			}

			
			
			if (kosanie){
			}

		}

		// Each drawn frame posts exactly one tick on the current thread's looper. Drawing and the
		// counters therefore advance together, 2 units per frame.
		Handler handler = new Handler();	
		handler.postDelayed(new Runnable() {
		@Override
		public void run() {
				postInvalidate();
				elapsedTime = elapsedTime + speedHandler;
				allPlayedTime = allPlayedTime + speedHandler;
				flyingTime = flyingTime + speedHandler;
				animationTime = animationTime + speedHandler;
				musicHandler = musicHandler + speedHandler;
			}
		}, speedHandler);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionMask = event.getActionMasked();
		int pointerIndex = event.getActionIndex();
		int pointerCount = event.getPointerCount();

		if (pointerCount > MAX_TOUCHPOINTS)
			pointerCount = MAX_TOUCHPOINTS;

		switch (actionMask) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX(0);
			touchY = event.getY(0);
			
			
			
			
			
			// The first tap in the game sets the fly's target. Later taps are ignored until the
			// sitting ends and clears kosanie. A tap on the exit icon also passes through here.
			if (action==1 && !kosanie ) {
				kosanie = true;
				touchX0 = touchX;
				touchY0 = touchY;
				dostigX = false;
				dostigY = false;
			}
			
			//// game menu
			// start
			
			if (action==0 && touchX >= canvX/8 && touchX <= canvX-canvX/8
			&& touchY >= canvY/2-((canvX-canvX/8-canvX/8)/3)-canvX/8 && touchY <= canvY/2-((canvX-canvX/8-canvX/8)/3)+((canvX-canvX/8-canvX/8)/3)-canvX/8 ) {
				
				// adfrom tells onAdClosed which transition to finish, start (1) or exit (2), after
				// the ad. Without an ad the transition runs here and transitionsSinceAd is counted up.
				if (transitionsSinceAd >= transitionsBeforeAd && mInterstitialAd.isLoaded()){
					transitionsSinceAd = 0;
					isAds = false;
					mInterstitialAd.show();
					adfrom=1;
				}
				else{
					transitionsSinceAd = transitionsSinceAd + 1;	

					bitmap_button.recycle();			  
					bitmap_fon0.recycle();
					bitmap_on.recycle();
					bitmap_off.recycle();
					
					Random rand = new Random();	
					x = minX + rand.nextFloat() * (maxX - minX);
					y = minY + rand.nextFloat() * (maxY - minY);

					kosanie = false;
					isNotFly = false; 
					flyingTime = 0;
					animationTime = 0;
					isFly = true;
					isWzzz = true;
					
					action=1;
				}
			}


			
			
			
			// Left arrow on the background row. It wraps from 1 to 8 and saves the choice. The
			// preview bitmap is recycled because the next menu frame decodes a new one.
			if (action==0 && touchX >= canvX-canvX/8-canvX/8-canvX/8-canvX/30 && touchX <= (canvX-canvX/8-canvX/8-canvX/8-canvX/30)+canvX/8
			&& touchY >= canvY/2+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6-canvX/8 ) {
				
			bitmap_fon1.recycle();
			
			if (fon!=1){
			fon = fon - 1;
			}
			else{
			fon = 8;
			}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("FON", fon);
			sPref.apply();
			}


			
			
			// Right arrow on the background row. It wraps from 8 to 1.
			if (action==0 && touchX >= canvX-canvX/8-canvX/8 && touchX <= canvX-canvX/8-canvX/8+canvX/8
			&& touchY >= canvY/2+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6-canvX/8 ) {
				
			bitmap_fon1.recycle();
			
			if (fon!=8){
			fon = fon + 1;
			}
			else{
			fon = 1;
			}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("FON", fon);
			sPref.apply();
			}


			
			
			// Left arrow on the size row. It wraps from 1 to 5. Clearing both flags makes the next
			// menu frame decode and scale the sprites to the new razmer.
			if (action==0 && touchX >= canvX-canvX/8-canvX/8-canvX/8-canvX/30 && touchX <= (canvX-canvX/8-canvX/8-canvX/8-canvX/30)+canvX/8
			&& touchY >= canvY/2+canvY/30+canvX/6+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6-canvX/8 ) {
				
			if (razm!=1){
			razm = razm - 1;
			}
			else{
			razm = 5;
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("RAZMER", razm);
			sPref.apply();
			menuBitmapsLoaded = false;
			flyBitmapsScaled = false;
			}


			
			
			if (action==0 && touchX >= canvX-canvX/8-canvX/8 && touchX <= canvX-canvX/8-canvX/8+canvX/8
			&& touchY >= canvY/2+canvY/30+canvX/6+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6-canvX/8 ) {
				
			if (razm!=5){
			razm = razm + 1;
			}
			else{
			razm = 1;
			}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("RAZMER", razm);
			sPref.apply();
			menuBitmapsLoaded = false;
			flyBitmapsScaled = false;
			}


			
			
			// Arrows on the speed row. The change takes effect on the next frame through the dx
			// table in the menu and through skorost in the game.
			if (action==0 && touchX >= canvX-canvX/8-canvX/8-canvX/8-canvX/30 && touchX <= (canvX-canvX/8-canvX/8-canvX/8-canvX/30)+canvX/8
			&& touchY >= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvX/6+canvY/30-canvX/8 ) {
				
			if (skorost!=1){
			skorost = skorost - 1;
			}
			else{
			skorost = 5;
			}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("VELO", skorost);
			sPref.apply();
			}


			
			
			if (action==0 && touchX >= canvX-canvX/8-canvX/8 && touchX <= canvX-canvX/8-canvX/8+canvX/8
			&& touchY >= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvY/30-canvX/8 && touchY <= canvY/2+canvY/30+canvX/6+canvY/30+canvX/6+canvX/6+canvY/30-canvX/8 ) {
				
			if (skorost!=5){
			skorost = skorost + 1;
			}
			else{
			skorost = 1;
			}
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor sPref = pref.edit();
			sPref.putInt("VELO", skorost);
			sPref.apply();
			}


			
			
			
			//// orient sound on/off
			if (action==0 && music && musicHandler >= 50 && touchX > canvX - (canvX / 6) - 10 && touchX <= canvX - 10 && touchY >= 10 && touchY <= (canvX / 6) + 10) {
				music = false;
				musicHandler = 0;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor sPref = pref.edit();
				sPref.putBoolean("MUSIC", false);
				sPref.apply();
			}

			if (action==0 && !music && musicHandler >= 50 && touchX > canvX - (canvX / 6) - 10 && touchX <= canvX - 10 && touchY >= 10 && touchY <= (canvX / 6) + 10) {
				music = true;
				musicHandler = 0;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor sPref = pref.edit();
				sPref.putBoolean("MUSIC", true);
				sPref.apply();
			}

			
			// The exit icon takes the same top-right box as the menu's sound toggle.
			if (action==1 && touchX > canvX - (canvX / 6) - 10 && touchX <= canvX - 10 && touchY >= 10
					&& touchY <= (canvX / 6) + 10) {
					
					// Same ad rule as the start button, with adfrom 2 so that onAdClosed finishes
					// the return to the menu.
					if (transitionsSinceAd >= transitionsBeforeAd && mInterstitialAd.isLoaded()){
					transitionsSinceAd = 0;
					isAds = false;
					adfrom=2;
					mInterstitialAd.show();
					}
					else{
					action=0;
					isFly = true;
					// Clearing menuBitmapsLoaded/flyBitmapsScaled makes the menu reload its bitmaps, which
					// were released on entering the game.
					menuBitmapsLoaded = false;
					flyBitmapsScaled = false;
					action_start = true;
					kosanie = false;

					transitionsSinceAd = transitionsSinceAd + 1;
					sp.stop(sp.play(sound_wzzz, 1, 1, 1, -1, 1));
					isWzzz = true;
					flyingTime = 0;
					animationTime = 0;
					}
			}

			
			
			postInvalidate();
			break;

		
			
			
			
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointerIndex == 1) {
			touchX1 = event.getX(1);
			touchY1 = event.getY(1);
			postInvalidate();
			}
			break;
			
			
		// There is no break here, so ACTION_UP falls through into ACTION_POINTER_UP.
		case MotionEvent.ACTION_UP:
			
			postInvalidate();

		case MotionEvent.ACTION_POINTER_UP:
			
			postInvalidate();
			
			break;
		}
		// Returning true claims the gesture, so the view keeps receiving its later events.
		return true;
	}

	
	
	/**
	 * Returns a new bitmap rotated by angle degrees about the origin. createBitmap sizes the
	 * result to the rotated bounds and filters it, because the last argument is true.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
