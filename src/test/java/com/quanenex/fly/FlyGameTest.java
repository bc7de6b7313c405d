/*
 * Drives the game through Robolectric as a user would: start() builds the launcher activity and
 * takes DrawView and the banner from the content frame, frames() draws DrawView onto one shared
 * 1080x1920 bitmap and then idles the main looper, and taps are touches followed by a frame.
 * Assertions read pixels from that bitmap, DrawView's fields and the default SharedPreferences.
 * The screen and banner fields are shared by every helper, so start() must run before any colour
 * is read. The tests cover the menu, the wrapping and saved settings rows, the sound icon, rounds,
 * landing, the exit icon and the alternating interstitial.
 */
package com.quanenex.fly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each job of the game, run as a user runs it: the launcher activity, DrawView drawn at 1080x1920, taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlyGameTest {
	// Colours of the placeholder art: fon0 (menu), fon1..fon8, sound_on, sound_off, exit.
	static final int MENU = 0xFF2B3A55;
	/**
	 * Index 0 is filler, so FON[n] is the preview colour for the saved FON value n, from 1 to 8.
	 */
	static final int[] FON = {0, 0xFF7CB342, 0xFF4FC3F7, 0xFFFFB74D, 0xFFE57373, 0xFFBA68C8, 0xFFFFF176, 0xFFA1887F, 0xFF90A4AE};
	static final int SOUND_ON = 0xFF2E7D32, SOUND_OFF = 0xFF616161, EXIT = 0xFFD32F2F;

	// Where DrawView puts its controls on a 1080x1920 screen.
	static final float LEFT = 700, RIGHT = 877, ROW_FON = 979, ROW_SIZE = 1223, ROW_SPEED = 1467;
	static final float START_X = 540, START_Y = 690, ICON_X = 980, ICON_Y = 100;

	/**
	 * Every frame draws over this one bitmap, so a pixel read always shows the latest frame.
	 */
	final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
	View banner;

	DrawView start() {
		// setup() runs the activity through create, start and resume, so DrawView and the banner
		// are attached.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		DrawView view = (DrawView) content.getChildAt(0);
		// The banner is child 1 because addContentView runs after setContentView placed DrawView
		// at index 0.
		banner = content.getChildAt(1);
		// One frame is drawn here so that the first pixel reads find a drawn screen.
		frames(view, 1);
		return view;
	}

	void frames(DrawView view, int count) {
		for (int i = 0; i < count; i++) {
			view.draw(new Canvas(screen));
			// Advancing the clock 2 ms runs due messages on the main looper, such as the
			// onAdClosed that InterstitialAd.show() posts.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2));
		}
	}

	static void touch(DrawView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with the down time equal to the event time; the view reacts to
		// this alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** A touch, then the next frame. */
	void tap(DrawView view, float x, float y) {
		touch(view, x, y);
		frames(view, 1);
	}

	static SharedPreferences prefs(DrawView view) {
		return PreferenceManager.getDefaultSharedPreferences(view.getContext());
	}

	int previewColour() {
		return screen.getPixel(140, 900);
	}

	int iconColour() {
		return screen.getPixel(895, 15);
	}

	/** The largest step the menu fly makes over a few frames. */
	float menuStep(DrawView view) {
		// Taking the largest of four steps stays correct even when the fly turns in one of those
		// frames.
		float step = 0;
		for (int i = 0; i < 4; i++) {
			float x = view.x;
			frames(view, 1);
			step = Math.max(step, Math.abs(view.x - x));
		}
		return step;
	}

	boolean sitting(DrawView view) {
		// These nine frames are the sitting pictures; any other fly frame counts as flying.
		return Arrays.asList(view.bitmap_fly_back1, view.bitmap_fly_back2, view.bitmap_fly_back3, view.bitmap_fly_front1,
				view.bitmap_fly_front2, view.bitmap_fly_front3, view.bitmap_fly_front7, view.bitmap_fly_front8,
				view.bitmap_fly_front9).contains(view.bitmap_fly);
	}

	@Test
	public void startShowsMenuWithBanner() {
		DrawView view = start();
		assertEquals(0, view.action);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(MENU, screen.getPixel(20, 1800));
		assertEquals(FON[1], previewColour());
		assertEquals(SOUND_ON, iconColour());
		// The default size gives a fly 1080/7 = 154 px wide; the size tests show a width of
		// 1080/(8 - RAZMER), so RAZMER 1 gives 154 and 5 gives 360.
		assertEquals(0xFF43A047, screen.getPixel((int) START_X, 570));
		assertEquals(1080 / 7, view.bitmap_fly1.getWidth());
	}

	@Test
	public void backgroundArrowsStepWrapAndSave() {
		DrawView view = start();
		// The default background is 1, so a left tap wraps it down to 8, and two right taps go
		// through 1 to 2.
		tap(view, LEFT, ROW_FON);
		assertEquals(8, prefs(view).getInt("FON", 0));
		assertEquals(FON[8], previewColour());
		tap(view, RIGHT, ROW_FON);
		tap(view, RIGHT, ROW_FON);
		assertEquals(2, prefs(view).getInt("FON", 0));
		assertEquals(FON[2], previewColour());
	}

	@Test
	public void sizeArrowsStepWrapSaveAndRescaleTheFly() {
		DrawView view = start();
		tap(view, RIGHT, ROW_SIZE);
		assertEquals(2, prefs(view).getInt("RAZMER", 0));
		assertEquals(1080 / 6, view.bitmap_fly1.getWidth());
		// From 2, the first left tap goes to 1 and the second wraps to 5; the later right tap
		// wraps 5 back to 1.
		tap(view, LEFT, ROW_SIZE);
		tap(view, LEFT, ROW_SIZE);
		assertEquals(5, prefs(view).getInt("RAZMER", 0));
		assertEquals(1080 / 3, view.bitmap_fly1.getWidth());
		// Scaled from the decoded frame, not from the smaller one before.
		Bitmap frame = BitmapFactory.decodeResource(view.getResources(), R.drawable.fl1);
		// sameAs compares pixels, so this holds only if the fly is scaled from the decoded fl1
		// frame.
		assertTrue(Bitmap.createScaledBitmap(frame, 1080 / 3, 1080 / 3, true).sameAs(view.bitmap_fly1));
		tap(view, RIGHT, ROW_SIZE);
		assertEquals(1, prefs(view).getInt("RAZMER", 0));
	}

	@Test
	public void speedArrowsStepWrapSaveAndSpeedUpTheMenuFly() {
		DrawView view = start();
		// The steps seen are 2 × VELO: a default of 1 gives 2, a wrap to 5 gives 10, and two right
		// taps through 1 give 4.
		assertEquals(2, menuStep(view), 0);
		tap(view, LEFT, ROW_SPEED);
		assertEquals(5, prefs(view).getInt("VELO", 0));
		assertEquals(10, menuStep(view), 0);
		tap(view, RIGHT, ROW_SPEED);
		tap(view, RIGHT, ROW_SPEED);
		assertEquals(2, prefs(view).getInt("VELO", 0));
		assertEquals(4, menuStep(view), 0);
	}

	@Test
	public void soundIconFlipsMusicAndTheBuzzFollowsIt() {
		DrawView view = start();
		frames(view, 30);
		tap(view, ICON_X, ICON_Y);
		assertFalse(prefs(view).getBoolean("MUSIC", true));
		assertEquals(SOUND_OFF, iconColour());
		// Clearing the played list means wasResourcePlayed sees only the sounds of the round
		// started next.
		shadowOf(view.sp).clearPlayed();
		tap(view, START_X, START_Y);
		frames(view, 20);
		assertFalse(shadowOf(view.sp).wasResourcePlayed(R.raw.wzzz));

		tap(view, ICON_X, ICON_Y); // the exit icon, in a round
		frames(view, 30);
		tap(view, ICON_X, ICON_Y);
		assertTrue(prefs(view).getBoolean("MUSIC", false));
		assertEquals(SOUND_ON, iconColour());
		shadowOf(view.sp).clearPlayed();
		tap(view, START_X, START_Y);
		frames(view, 20);
		assertEquals(1, view.action);
		assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.wzzz));
	}

	@Test
	public void aNewStartReadsTheSettingsBack() {
		DrawView view = start();
		tap(view, LEFT, ROW_FON);
		tap(view, RIGHT, ROW_SIZE);
		tap(view, RIGHT, ROW_SPEED);
		frames(view, 30);
		tap(view, ICON_X, ICON_Y);

		DrawView again = start();
		assertEquals(FON[8], previewColour());
		assertEquals(1080 / 6, again.bitmap_fly1.getWidth());
		assertEquals(4, menuStep(again), 0);
		assertEquals(SOUND_OFF, iconColour());
	}

	@Test
	public void startButtonEntersARoundAndTheFlyStaysOnScreen() {
		DrawView view = start();
		tap(view, START_X, START_Y);
		assertEquals(1, view.action);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(FON[1], screen.getPixel(20, 1800));
		assertEquals(EXIT, iconColour());
		// The round begins with the fly in the middle fifth of each axis, 432 to 648 and 768 to
		// 1152, with 20 px to spare.
		assertTrue(view.x >= 432 - 20 && view.x <= 648 + 20 && view.y >= 768 - 20 && view.y <= 1152 + 20);
		float x = view.x, y = view.y;
		for (int i = 0; i < 3000; i++) {
			frames(view, 1);
			// The fly's top-left corner keeps its whole body on screen, so its upper bounds are
			// the screen size minus razmer.
			assertTrue(view.x >= 0 && view.x <= 1080 - view.razmer && view.y >= 0 && view.y <= 1920 - view.razmer);
		}
		assertTrue(view.x != x || view.y != y);
	}

	/** Taps the point, then waits (with a bound) until the fly sits. */
	void land(DrawView view, float x, float y) {
		tap(view, x, y);
		// The 2000-frame bound ends the wait if the fly never lands; the assertion then fails
		// instead of hanging.
		for (int i = 0; i < 2000 && !view.isNotFly; i++) {
			frames(view, 1);
		}
		assertTrue(view.isNotFly);
	}

	@Test
	public void aTapMakesTheFlyLandThereSitAndFlyOff() {
		DrawView view = start();
		tap(view, START_X, START_Y);
		frames(view, 5);
		land(view, 300, 1500);
		// The fly sits within razmer + 25 px above and to the left of the tapped point, and less
		// than 25 px past it.
		assertTrue(view.x >= 300 - view.razmer - 25 && view.x < 325 && view.y >= 1500 - view.razmer - 25 && view.y < 1525);
		float x = view.x, y = view.y;
		frames(view, 10);
		assertTrue(sitting(view));
		assertTrue(view.x == x && view.y == y);
		// Waiting until isNotFly clears shows the fly takes off by itself; the 20 frames after
		// that let it move away.
		for (int i = 0; i < 2000 && view.isNotFly; i++) {
			frames(view, 1);
		}
		frames(view, 20);
		assertFalse(sitting(view));
		assertTrue(view.x != x || view.y != y);
	}

	@Test
	public void exitIconGoesBackToTheMenu() {
		DrawView view = start();
		tap(view, START_X, START_Y);
		frames(view, 5);
		tap(view, ICON_X, ICON_Y);
		frames(view, 2);
		assertEquals(0, view.action);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(MENU, screen.getPixel(20, 1800));
		assertEquals(SOUND_ON, iconColour());
	}

	@Test
	public void everyOtherStartOrExitWaitsForTheInterstitial() {
		DrawView view = start();
		tap(view, START_X, START_Y);
		assertEquals(1, view.action);
		land(view, 300, 1500);

		// The exit comes while the fly sits; the round started after the next ad begins with it flying.
		touch(view, ICON_X, ICON_Y);
		// Without a frame the touch alone only sets adfrom; action stays 1 until the posted
		// onAdClosed runs during the next frame's idle.
		assertEquals(2, view.adfrom);
		assertEquals(1, view.action);
		frames(view, 1);
		assertEquals(0, view.action);

		frames(view, 2);
		touch(view, START_X, START_Y);
		// The start that follows an ad exit waits for an ad too, so a 1 here means the ad came
		// from the start button.
		assertEquals(1, view.adfrom);
		assertEquals(0, view.action);
		frames(view, 2);
		assertEquals(1, view.action);
		assertFalse(sitting(view));

		// The fourth of these taps gets no ad, so a single frame is enough to reach the menu
		// again.
		tap(view, ICON_X, ICON_Y);
		assertEquals(0, view.action);
	}
}
