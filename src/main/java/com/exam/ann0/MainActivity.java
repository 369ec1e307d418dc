/*
 * Runs a portrait camera screen that previews the back camera, takes JPEG photos and lets the user
 * view or share the most recent one. When the preview surface is created, initCamera opens the
 * camera, picks preview and picture sizes and starts the preview. When the surface is destroyed,
 * the camera is released. A shutter press calls capture, which stops the preview flag and hands
 * the JPEG to myJpegCallback; that callback rotates, shows and saves the photo, then restarts the
 * preview. The static lastPhoto, isPreview and camera fields are shared state between these
 * callbacks, the touch-to-focus listener and the view, share and flash buttons.
 */
package com.exam.ann0;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.exam.annn0.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	SurfaceView sView;
	SurfaceHolder surfaceHolder;
	/**
	 * Filled from the display metrics in onCreate; initCamera uses them to choose a preview size
	 * and as the fallback picture size.
	 */
	int screenWidth, screenHeight;
	/**
	 * Time of the back press that armed exit; it starts at 0, so the first press always only arms
	 * it.
	 */
	private long exitTime;
	private static Bitmap bitmap;
	private String position;
	/**
	 * Null until the first photo is taken; the view and share buttons do nothing while it is null.
	 */
	public static    Bitmap lastPhoto ;
	private ImageView img,img2;
	private ImageButton lastPhotoButton ;
	private Button placeholderButton;
	private  Button shareButton;
	private ImageView img5;
	private Bitmap thumbnailBitmap;
	private ToggleButton flashToggle;

	private ImageButton btn_shutter;
	int id = 1;

	private View view_focus = null;
	/**
	 * True only while the preview is running; touch focus is skipped otherwise.
	 */
	boolean isPreview = false;
	private Camera camera;
	private int cameraId;
	private Camera.CameraInfo cameraInfo;
	private Camera.Size previewSize, pictureSize;
	private int cameraPosition = 1;
	private Button btnshare;
	private String fileName = null;
	String type = "image/jpeg";
	private Boolean isFrontCamera = false;

	/**
	 * On failure the indicator is left as the focusing drawable that initCamera set.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				view_focus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.focus_focused));
			}
		}
	};


	/**
	 * Handles data for jpeg picture.
	 */
	Camera.PictureCallback myJpegCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Decodes the JPEG bytes delivered by takePicture into a full-size bitmap.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
			camera.stopPreview();

			// Rotates by the same 90 degrees as the preview, so the saved and shown photo
			// matches the portrait preview.
			lastPhoto = ImageUtil.getRotateBitmap(bitmap, 90.0F);
			lastPhotoButton.setImageBitmap(lastPhoto);



					FileUtil.saveBitmap(lastPhoto);

			// Re-enables the shutter that capture disabled, so only one picture is in flight at a
			// time.
			btn_shutter.setEnabled(true);

			camera.startPreview();

			isPreview = true;
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		view_focus = findViewById(R.id.view_focus);
		btn_shutter = findViewById(R.id.btn_shutter);

		btnshare = findViewById(R.id.button3);
		AdView mAdView = findViewById(R.id.adView_google);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("65EF47628F49753B6EAA1B34043D53DA").build();
		mAdView.loadAd(adRequest);
		lastPhotoButton = findViewById(R.id.imagebutton);
		btnshare = findViewById(R.id.button3);
		lastPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastPhoto != null) {
					// Each click inserts a new copy of lastPhoto into the media store.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), lastPhoto, null,
							null);
					// insertImage returns the content URL of the new media-store entry, which the
					// viewer intent opens.
					Uri mUri = Uri.parse(url);
					// Launch the Intent
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(mUri, type);
					startActivity(intent);
				}
			}
		});
		shareButton = findViewById(R.id.button3);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastPhoto != null) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType(type);

					// Like the view button, each share inserts a further copy into the media store
					// to get a shareable URI.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), lastPhoto, null,
							null);
					Uri mUri = Uri.parse(url);

					sendIntent.putExtra(Intent.EXTRA_STREAM, mUri);

					MainActivity.this.startActivity(Intent.createChooser(
							sendIntent, "Share to"));

				}
			}
		});
		
		placeholderButton = findViewById(R.id.button1);
		placeholderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		flashToggle = findViewById(R.id.bt1);
		flashToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToggleButton tb = (ToggleButton) v;

				Camera.Parameters parameters;
				// Reads the parameters of the open camera, which exists only between initCamera
				// and surfaceDestroyed.
				parameters = camera.getParameters();
			if (!tb.isChecked()){
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				flashToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_camera_top_bar_flash_on_click));
			}

			else {
				flashToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.a30));
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);	
			}
			camera.setParameters(parameters);
			}
		});
		
		sView = findViewById(R.id.sView);
		sView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the running preview starts a focus pass; the indicator changes only
				// when focus succeeds.
				if (isPreview)
					camera.autoFocus(autoFocusCallback);
				// Returning true claims every touch on the preview surface.
				return true;
			}
		});
		
		// Older Android versions need push buffers for a surface that shows a camera preview.
		sView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder = sView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   int width, int height) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				initCamera();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops the preview only if it is running, then releases the camera and clears
				// both fields so capture and touch focus skip it.
				if (camera != null) {
					if (isPreview)
						camera.stopPreview();
					camera.release();
					camera = null;
					isPreview = false;
				}
			}
		});
	}

	private void initCamera(){
		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		// Rotates the preview to portrait; myJpegCallback applies the same 90 degrees to the saved
		// photo.
		camera.setDisplayOrientation(90);
		view_focus.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.focus_focusing));

		try {
			Camera.Parameters parameters = camera.getParameters();
			// the supported preview size nearest the screen's in area
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			int screenArea = screenWidth * screenHeight;
			// Strict less-than keeps the earlier size on ties. Example: a 1080x1920 screen has
			// area 2,073,600; 1920x1080 differs by 0 and 1280x720 by 1,152,000, so 1920x1080 is
			// chosen.
			previewSize = previewSizes.get(0);
			for (Camera.Size ps : previewSizes)
				if (Math.abs(ps.width * ps.height - screenArea) < Math.abs(previewSize.width * previewSize.height - screenArea))
					previewSize = ps;
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			parameters.setPictureFormat(ImageFormat.JPEG);
			// Sets JPEG quality through the raw parameter key rather than a typed setter.
			parameters.set("jpeg-quality", 80);
			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

			if (pictureSizes != null && pictureSizes.size() > 0) {

				int[] sizeheight = new int[pictureSizes.size()];
				int[] sizewidth = new int[pictureSizes.size()];
				Map<Integer, Integer> size = new HashMap<Integer, Integer>();

				for (int index = 0; index < pictureSizes.size(); index++) {
					Camera.Size sz = pictureSizes.get(index);
					int height = sz.height;
					int width = sz.width;
					sizeheight[index] = height;
					sizewidth[index] = width;
					size.put(height, width);
				}
				Arrays.sort(sizeheight);
				Arrays.sort(sizewidth);
				// fifth smallest supported height (the largest when fewer are listed), with the width
				// last recorded for it
				int fifth = Math.min(4, sizeheight.length - 1);
				// Example: sorted heights 480, 600, 720, 768, 1080, 1440 give index 4, height
				// 1080, paired with the width the map holds for 1080.
				parameters.setPictureSize(
						size.get(sizeheight[fifth]),
						sizeheight[fifth]);
			} else {
				// When the camera lists no picture sizes, the screen dimensions are used as the
				// picture size.
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				parameters.setPictureSize(screenWidth, screenHeight);
			}

			// The preview display must be attached before startPreview. Any exception here is only
			// printed, and then isPreview stays false.
			camera.setPreviewDisplay(surfaceHolder);
			camera.setParameters(parameters);
			camera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void capture(View view) {
		// Disabled before the null check; myJpegCallback is what enables it again.
		btn_shutter.setEnabled(false);
		if(camera != null){
			// Taking a picture stops the preview until the JPEG callback restarts it.
			isPreview = false;
			// Passes no shutter callback and an empty raw callback, so only the JPEG data is
			// handled.
			camera.takePicture(null, new Camera.PictureCallback(){

				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
				}

			},myJpegCallback);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so the default finish does not run; exit decides
		// instead.
		boolean back = keyCode == KeyEvent.KEYCODE_BACK;
		if (back) {
			exit();
			back = false;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/* Exit */
	public void exit() {
		// Needs two back presses within 2000 ms. Example: a press at 10000 arms it, and a second
		// press at 11500 is 1500 ms later, so the activity finishes and the process exits.
		if (System.currentTimeMillis() - exitTime > 2000/* 2s */) {
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
			System.exit(0);
		}
	}

}
