/*
 * Replaces ImageView drawing with a round image. Each onDraw turns the drawable into a bitmap,
 * scales it to cover the view, and paints it through a BitmapShader as a filled circle. It then
 * strokes a border ring when borderWidth is positive. With no drawable, or with a zero width or
 * height, it falls back to plain ImageView drawing.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: draws its drawable center-cropped into a circle, with an optional border ring.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColorResource(int colorRes) {
		this.borderColor = getContext().getResources().getColor(colorRes);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth(), h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(w, h) / 2f;
		// center-crop the bitmap into the view square
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		// Example: a 200x100 view with a 100x100 bitmap gives scale max(2, 1) = 2, so the bitmap
		// becomes 200x200 and is shifted by (0, -50) to centre it; the radius is 50.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The fill stops borderWidth inside the edge. The ring below is stroked at radius -
		// borderWidth/2 with width borderWidth, so it spans from there out to the edge and the two
		// meet without overlap.
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables other than BitmapDrawable are rendered into a new ARGB bitmap on every draw.
		// Without an intrinsic size they use the view size, at least 1px, because createBitmap
		// rejects zero.
		int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(c);
		return bitmap;
	}
}
