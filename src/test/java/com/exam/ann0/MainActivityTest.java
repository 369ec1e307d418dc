/*
 * Robolectric tests that drive MainActivity through its camera screen: each test opens the
 * activity, fires the surface-created callback so the camera opens and previews, then clicks
 * views, sends touches or keys, and checks the camera shadow, started intents, background art and
 * saved files. The PictureCamera shadow replaces Camera in every test and keeps the JPEG callback
 * in a static field, so takePhoto can feed the activity a 40x30 JPEG. Before each test, setUp
 * clears the static lastPhoto and writes the picture-size list through a camera it opens and
 * releases, relying on those parameters reaching the camera the activity opens later.
 */
package com.exam.ann0;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageButton;

import com.exam.annn0.R;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PictureCamera.class)
public class MainActivityTest {

	/**
	 * A camera that keeps the JPEG callback, for the test to hand it the picture, and that fails
	 * as a device does on an unlisted preview size or a focus without preview.
	 */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Static so takePhoto reaches it without a shadow instance; it keeps its value across
		 * tests until the next takePicture overwrites it.
		 */
		static Camera.PictureCallback jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback j) {
			// The preview stops at capture, so the activity must restart it after the photo;
			// shutterTakesTurnsShowsAndSavesPhoto checks that it does.
			stopPreview();
			jpeg = j;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// A preview size outside the camera's supported list fails the test instead of passing
			// silently.
			if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())) throw new RuntimeException("setParameters failed");
			super.setParameters(parameters);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// With the preview stopped by takePicture, a focus request would throw, so a touch
			// during capture must not reach autoFocus.
			if (!isPreviewing()) throw new RuntimeException("autoFocus failed");
			super.autoFocus(callback);
		}
	}

	private MainActivity activity;

	@Before
	public void setUp() {
		// Without this reset, a photo from an earlier test would make
		// viewAndShareDoNothingWithoutPhoto start activities.
		MainActivity.lastPhoto = null;
		// Default list for every test; tests that need another list call setPictureSizes again
		// before start.
		setPictureSizes("640x480,320x240,800x600,960x720,1280x720,1600x1200");
	}

	private static void setPictureSizes(String sizes) {
		Camera back = Camera.open(0);
		Camera.Parameters parameters = back.getParameters();
		// Removing first means a null list leaves the camera with no picture sizes at all, the
		// case picturesAreScreenSizedWhenCameraListsNoSizes needs.
		parameters.remove("picture-size-values");
		if (sizes != null) parameters.set("picture-size-values", sizes);
		back.setParameters(parameters);
		back.release();
	}

	private void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// The fake surface holder only records callbacks, so start calls surfaceCreated itself;
		// the camera opens and previews only after that.
		surface(true);
	}

	private void surface(boolean created) {
		// Every callback registered on the fake holder gets the event, with the activity's own
		// surfaceHolder as argument.
		for (SurfaceHolder.Callback callback : shadowOf(activity.sView).getFakeSurfaceHolder().getCallbacks()) {
			if (created) callback.surfaceCreated(activity.surfaceHolder);
			else callback.surfaceDestroyed(activity.surfaceHolder);
		}
	}

	private Camera camera() {
		// Fetched afresh on each call, so after the surface is recreated it gives the newly opened
		// camera.
		return ReflectionHelpers.getField(activity, "camera");
	}

	private int artOf(int id) {
		// Gives the drawable resource the view's background was created from, which is how focus
		// and flash art are told apart.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void takePhoto() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40 wide by 30 high JPEG; the stored photo is expected 30 wide and 40 high, so the
		// activity turns it a quarter.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		click(R.id.btn_shutter);
		// The shutter stays disabled between takePicture and the callback, so a second capture
		// cannot start meanwhile.
		assertFalse(activity.findViewById(R.id.btn_shutter).isEnabled());
		// Without the click above, jpeg would be null or a callback kept from an earlier test.
		PictureCamera.jpeg.onPictureTaken(jpeg.toByteArray(), camera());
	}

	/** Lets the media store take the photo inserted as number n. */
	private Uri mediaStore(int n) {
		Uri stored = Uri.parse("content://media/external/images/media/" + n);
		// The registered stream receives whatever the activity writes to that uri, and the
		// returned uri is what the intent must carry.
		shadowOf(activity.getContentResolver()).registerOutputStream(stored, new ByteArrayOutputStream());
		return stored;
	}

	@Test
	public void opensCameraScreen() {
		start();
		// The AdView stub reports loading once loadAd was called.
		assertTrue(((AdView) activity.findViewById(R.id.adView_google)).isLoading());
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(activity.surfaceHolder, shadowOf(camera()).getPreviewDisplay());
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		assertEquals(R.drawable.focus_focusing, artOf(R.id.view_focus));
		Camera.Parameters parameters = camera().getParameters();
		// the fifth smallest height, 720, is listed twice: the width listed last is taken
		assertEquals("1280x720", parameters.get("picture-size"));
		assertEquals("320x240", parameters.get("preview-size"));
		// All three values are what the activity writes before starting the preview.
		assertEquals(80, parameters.getInt("jpeg-quality"));
	}

	@Test
	public void picturesAreScreenSizedWhenCameraListsNoSizes() {
		setPictureSizes(null);
		start();
		// With no listed sizes, the screen dimensions are used, and the preview still runs.
		assertEquals(activity.screenWidth + "x" + activity.screenHeight, camera().getParameters().get("picture-size"));
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void largestPictureSizeWhenCameraListsFewerThanFive() {
		setPictureSizes("320x240,800x600,640x480");
		start();
		// With only three sizes, the largest, 800x600, is taken instead of a fifth smallest.
		assertEquals("800x600", camera().getParameters().get("picture-size"));
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void shutterTakesTurnsShowsAndSavesPhoto() {
		start();
		takePhoto();
		assertEquals(30, MainActivity.lastPhoto.getWidth());
		assertEquals(40, MainActivity.lastPhoto.getHeight());
		// The thumbnail shows the very bitmap kept in lastPhoto, not a copy.
		assertSame(MainActivity.lastPhoto, ((BitmapDrawable) activity.<ImageButton>findViewById(R.id.imagebutton).getDrawable()).getBitmap());
		// Found by suffix, since the saved file is named IMG_, a random part and .jpg.
		File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
		// Width 30 shows the rotated photo, not the raw 40x30 input, was written.
		assertEquals(30, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertTrue(activity.findViewById(R.id.btn_shutter).isEnabled());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void thumbnailViewsAndShareSendsLastPhoto() {
		start();
		takePhoto();
		// The view click inserts the photo first, so its uri ends in 1; the share click's insert
		// follows as 2.
		Uri stored = mediaStore(1);
		click(R.id.imagebutton);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(stored, view.getData());
		stored = mediaStore(2);
		click(R.id.button3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void viewAndShareDoNothingWithoutPhoto() {
		start();
		click(R.id.imagebutton);
		click(R.id.button3);
		// Neither click starts an activity while lastPhoto is null.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void flashTurnsTorchOnThenOff() {
		start();
		click(R.id.bt1);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		// The flash button's art follows the torch state in both directions.
		assertEquals(R.drawable.ic_camera_top_bar_flash_on_click, artOf(R.id.bt1));
		click(R.id.bt1);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.a30, artOf(R.id.bt1));
	}

	@Test
	public void touchFocusesAndShowsFocusedOnlyOnSuccess() {
		start();
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		activity.sView.dispatchTouchEvent(touch);
		// A failed focus leaves the focusing art in place.
		shadowOf(camera()).invokeAutoFocusCallback(false, camera());
		assertEquals(R.drawable.focus_focusing, artOf(R.id.view_focus));
		activity.sView.dispatchTouchEvent(touch);
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		assertEquals(R.drawable.focus_focused, artOf(R.id.view_focus));
		// The shutter stops the preview, so the touch below would throw in PictureCamera.autoFocus
		// if the activity passed it on.
		click(R.id.btn_shutter);
		// ignored while the capture runs
		activity.sView.dispatchTouchEvent(touch);
	}

	@Test
	public void destroyedSurfaceFreesCameraAndCreatedReopensIt() {
		start();
		ShadowCamera first = shadowOf(camera());
		surface(false);
		// Destroying the surface must both stop the preview and release the camera.
		assertFalse(first.isPreviewing());
		assertTrue(first.isReleased());
		surface(true);
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only starts the two-second window.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		// System.exit would end the test JVM, so this manager turns it into an exception; the
		// empty checkPermission lets installing it and all other checks pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The second press within the window finishes the activity before calling System.exit,
			// which lands in the catch below.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the process did not exit");
		} catch (SecurityException expected) {
			assertTrue(activity.isFinishing());
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
	}
}
