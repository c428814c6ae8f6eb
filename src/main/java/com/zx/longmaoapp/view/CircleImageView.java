/*
 * Draws the image as a circle. The drawable becomes a bitmap, and a clamped BitmapShader scales it
 * so its shorter side fills the padded area and centres it there. The circle is then painted with
 * a diameter equal to that area's smaller side. The shader is rebuilt only when the drawable
 * reference or the inner size differs from the cached mDrawable, mWidth and mHeight.
 */
package com.zx.longmaoapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪画成圆
 */
public class CircleImageView extends ImageView {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mDrawable;// 生成着色器时的图片
	private int mWidth, mHeight;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || w <= 0 || h <= 0)
			return;
		if (d != mDrawable || w != mWidth || h != mHeight) {
			Bitmap b = toBitmap(d, Math.min(w, h));
			BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			// Example: a 200x100 bitmap in a 50x80 area gets scale 50/100=0.5, so it becomes
			// 100x50. It is then shifted by (50-100)/2=-25 and (80-50)/2=15 plus padding, which
			// centres it under the circle of radius 25.
			float scale = Math.min(w, h)
					/ (float) Math.min(b.getWidth(), b.getHeight());
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate(getPaddingLeft() + (w - b.getWidth() * scale) / 2,
					getPaddingTop() + (h - b.getHeight() * scale) / 2);
			shader.setLocalMatrix(m);
			mPaint.setShader(shader);
			mDrawable = d;
			mWidth = w;
			mHeight = h;
		}
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f,
				Math.min(w, h) / 2f, mPaint);
	}

	private Bitmap toBitmap(Drawable d, int size) {
		if (d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap() != null)
			return ((BitmapDrawable) d).getBitmap();
		// A drawable without an intrinsic size (-1) is rendered at the circle's diameter. Its old
		// bounds are restored afterwards so the ImageView's own drawing of it is unchanged.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Rect old = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(new Canvas(b));
		d.setBounds(old);
		return b;
	}
}
