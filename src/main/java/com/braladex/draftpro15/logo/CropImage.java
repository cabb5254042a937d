package com.braladex.draftpro15.logo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braladex.draftpro15.R;

import java.io.InputStream;

/**
 * Crops the image in the intent's data Uri. Extras: aspectX/aspectY fix the shape of the crop frame,
 * outputX/outputY the size of the result and scale whether the framed part is scaled to that size.
 * The user drags the frame over the image; Save returns the cropped Bitmap in the "data" extra,
 * Cancel returns no data.
 */
public class CropImage extends Activity {

	static final int MAX_SIDE = 2048;

	private Bitmap source;
	private CropView cropView;
	private int outputX, outputY;
	private boolean scale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int aspectX = 0, aspectY = 0;
		if (extras != null) {
			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			scale = extras.getBoolean("scale");
		}

		source = loadBitmap(intent.getData());
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		cropView = (CropView) findViewById(R.id.crop_view);
		cropView.setImageBitmap(source);
		cropView.setFrame(startFrame(source.getWidth(), source.getHeight(), aspectX, aspectY));

		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", crop(source, cropView.getFrame(), outputX, outputY, scale));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.crop_discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** Decodes the image, halving it until neither side is over MAX_SIDE. Null when it can't be read. */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) return null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			while (bounds.outWidth / opts.inSampleSize > MAX_SIDE || bounds.outHeight / opts.inSampleSize > MAX_SIDE)
				opts.inSampleSize *= 2;
			in = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	/** The largest frame of the aspect aspectX:aspectY, centred in a w x h image; the whole image without an aspect. */
	static Rect startFrame(int w, int h, int aspectX, int aspectY) {
		if (aspectX <= 0 || aspectY <= 0)
			return new Rect(0, 0, w, h);
		int fw = w, fh = (int) ((long) w * aspectY / aspectX);
		if (fh > h) {
			fh = h;
			fw = (int) ((long) h * aspectX / aspectY);
		}
		int left = (w - fw) / 2, top = (h - fh) / 2;
		return new Rect(left, top, left + fw, top + fh);
	}

	/** The framed part of src; scaled to outputX x outputY when scale is set and both are given. */
	static Bitmap crop(Bitmap src, Rect frame, int outputX, int outputY, boolean scale) {
		Bitmap part = Bitmap.createBitmap(src, frame.left, frame.top, frame.width(), frame.height());
		if (scale && outputX > 0 && outputY > 0 && (part.getWidth() != outputX || part.getHeight() != outputY))
			return Bitmap.createScaledBitmap(part, outputX, outputY, true);
		return part;
	}

	/** Shows the image with the crop frame over it; dragging moves the frame within the image. */
	public static class CropView extends ImageView {
		private final Rect frame = new Rect();
		private final Paint shade = new Paint();
		private final Paint edge = new Paint();
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setScaleType(ScaleType.FIT_CENTER);
			shade.setColor(0x99000000);
			edge.setColor(Color.WHITE);
			edge.setStyle(Paint.Style.STROKE);
			edge.setStrokeWidth(3);
		}

		void setFrame(Rect r) {
			frame.set(r);
			invalidate();
		}

		Rect getFrame() {
			return new Rect(frame);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (getDrawable() == null) return;
			RectF f = new RectF(frame);
			getImageMatrix().mapRect(f);
			f.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(0, 0, getWidth(), f.top, shade);
			canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, f.top, f.left, f.bottom, shade);
			canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
			canvas.drawRect(f, edge);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float[] step = { event.getX() - lastX, event.getY() - lastY };
				lastX = event.getX();
				lastY = event.getY();
				Matrix inverse = new Matrix();
				if (getDrawable() == null || !getImageMatrix().invert(inverse)) return true;
				inverse.mapVectors(step);
				int w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
				int dx = Math.max(-frame.left, Math.min(w - frame.right, Math.round(step[0])));
				int dy = Math.max(-frame.top, Math.min(h - frame.bottom, Math.round(step[1])));
				frame.offset(dx, dy);
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}
	}
}
