/*
 * Crops the largest centered square of a bitmap to a circle. Example: a 200x100 bitmap gives side
 * 100, and the canvas shifts left by 50. The circle centered at (100,50) with radius 50 then lands
 * at (50,50) in the 100x100 output, with transparent corners.
 */
package com.solvofen.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片工具
 */
public class PhotoUtil {

	/** 把图片裁剪成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, side / 2f, paint);
		return output;
	}
}
