package com.vellafen.tbl2d_g.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.vellafen.tbl2d_g.R;
import com.vellafen.tbl2d_g.ui.LayoutConstants;

public class SplashView extends View implements LayoutConstants {
	private Bitmap backgroundBitmap;
	private Bitmap logoBitmap;
	private Bitmap copyrightBitmap;
	
	private int scaledWidth;
	private int scaledHeight;
	private int viewWidth;
	private int viewHeight;
	private int offsetX;
	private int offsetY;

	private boolean scaledToWidth = false;
	private boolean isMainScreen = false;

	public SplashView(Context context, int canvasWidth, int canvasHeight,String splashType) {
		super(context);

		Resources res = context.getResources();

		// The type must be one of the three names; any other leaves backgroundBitmap null, and the
		// size calculation below reads its width and height.
		if (splashType.equals("main")) {
			backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.main);
		} else if (splashType.equals("logo_bng")) {
			backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.logo_bng);
		} else if (splashType.equals("logo_banadroid")) {
			backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.logo_banadroid);
		}
		
		this.viewWidth = canvasWidth;
		this.viewHeight = canvasHeight;
		
		// Example: a 480x800 view gives a ratio of 1.67, so a 640x960 image is drawn 480x720 with
		// offsetY (800-720)/2 = 40. A 600x800 view gives 1.33, so the image is drawn 533x800 with
		// offsetX (600-533)/2 = 33.
		float screenRatio = (float) canvasHeight / (float) canvasWidth;

		if (screenRatio >= 1.5) {
			scaledWidth = canvasWidth;
			scaledHeight = (scaledWidth * backgroundBitmap.getHeight()) / backgroundBitmap.getWidth();
			offsetY = (canvasHeight - scaledHeight) / 2;

			scaledToWidth = true;
		} else {
			scaledHeight = canvasHeight;
			scaledWidth = (scaledHeight * backgroundBitmap.getWidth()) / backgroundBitmap.getHeight();

			offsetX = (canvasWidth - scaledWidth) / 2;
		}

	}

	/**
	 * Switches to the "main" title screen, fully shown after the logos' fade. It may be called
	 * from a background thread: the switch runs on the UI thread.
	 */
	public void prepare() {
		post(new Runnable() {
			public void run() {
				// Old bitmaps are freed before the title images are loaded, and alpha is reset to
				// 1 so the title screen is fully opaque.
				recycleBitmaps();
				setScreen(getContext(), viewWidth, viewHeight, "main");
				setAlpha(1f);
				invalidate();
			}
		});
	}

	/**
	 * The fields still point at the recycled bitmaps, so setScreen must load new ones before the
	 * next draw.
	 */
	public void recycleBitmaps() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		if (copyrightBitmap != null) {
			copyrightBitmap.recycle();
		}
		if (logoBitmap != null) {
			logoBitmap.recycle();
		}
	}

	public void setScreen(Context context, int canvasWidth, int canvasHeight,String splashType) {
		
		Resources res = context.getResources();

		if (splashType.equals("main")) {
			backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.main);
			copyrightBitmap = BitmapFactory.decodeResource(res,
					R.drawable.tb_copyright);
			logoBitmap = BitmapFactory.decodeResource(res, R.drawable.tb_logo);
			
			isMainScreen = true;
		} else if (splashType.equals("logo_bng")) {
			backgroundBitmap.recycle();
			backgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.logo_bng);
		
		} else if (splashType.equals("logo_banadroid")) {
			backgroundBitmap.recycle();
			backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.logo_banadroid);
			
		}

		float screenRatio = (float) canvasHeight / (float) canvasWidth;

		if (screenRatio >= 1.5) {
			scaledWidth = canvasWidth;
			scaledHeight = (scaledWidth * backgroundBitmap.getHeight()) / backgroundBitmap.getWidth();
			offsetY = (canvasHeight - scaledHeight) / 2;

			scaledToWidth = true;
		} else {
			scaledHeight = canvasHeight;
			scaledWidth = (scaledHeight * backgroundBitmap.getWidth()) / backgroundBitmap.getHeight();

			offsetX = (canvasWidth - scaledWidth) / 2;

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect src;
		Rect dst;
		Rect srcLogo = null;
		Rect srcCopyright = null;
		Rect dstLogo = null;
		Rect dstCopyright = null;

		src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

		if (isMainScreen) {
			if (scaledToWidth) {
				// stretch the background to the full view height, cropping the sides
				int scaleSize = (( (scaledWidth * viewHeight) / scaledHeight ) - viewWidth )/2;
				dst = new Rect(-scaleSize, 0,viewWidth+scaleSize, viewHeight);
			} else {
				dst = new Rect(offsetX, 0,  offsetX+scaledWidth , scaledHeight);
			}
			
			// The copyright and logo are placed on the view, whichever way the background fits.
			int copyrightwidth = (viewWidth * 7) / 8;
			float copyrightScale = (float) copyrightwidth/ (float) copyrightBitmap.getWidth();
			srcCopyright = new Rect(0, 0,copyrightBitmap.getWidth(), copyrightBitmap.getHeight());
			dstCopyright = new Rect(10, (int) (viewHeight - (copyrightBitmap.getHeight() * copyrightScale)),(int) (10 + (copyrightBitmap.getWidth() * copyrightScale)), viewHeight);
			int xPosCenter = viewWidth / 2;
			// The logo is 9/10 of the view width and centered, with its top at 3/5 of the height;
			// for a 480x800 view it spans 24 to 456 across and starts at 480 down.
			float logoScale = viewWidth * 9.0F / 10.0F / logoBitmap.getWidth();
			int yPos = (3 * viewHeight) / 5;

			srcLogo = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
			dstLogo = new Rect(xPosCenter - ((viewWidth * 9) / 20), yPos,xPosCenter + ((viewWidth * 9) / 20),(int) (logoBitmap.getHeight() * logoScale) + yPos);
		} else {
			if (scaledToWidth) {
				dst = new Rect(0, offsetY, scaledWidth, offsetY + scaledHeight);
			} else {
				dst = new Rect(offsetX, 0, offsetX + scaledWidth, scaledHeight);
			}
		}

		canvas.drawBitmap(backgroundBitmap, src, dst, null);
		if (isMainScreen) {
			canvas.drawBitmap(copyrightBitmap, srcCopyright, dstCopyright, null);
			canvas.drawBitmap(logoBitmap, srcLogo, dstLogo, null);
		}
	}

}
