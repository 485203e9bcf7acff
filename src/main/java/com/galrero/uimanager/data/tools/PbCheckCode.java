/*
 * Draws a four-digit numeric captcha image and keeps its digits in one shared instance; getCode
 * returns "" until the first createBitmap and after that the code of the most recent image, so
 * each refresh replaces the code that was shown before.
 */
package com.galrero.uimanager.data.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 登录页的图形验证码：每次 createBitmap 生成新的 4 位数字码并画成图片，getCode 取当前码。
 */
public class PbCheckCode {
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int CODE_LENGTH = 4;

	private static PbCheckCode sInstance;
	private final Random mRandom = new Random();
	private String mCode = "";

	public static synchronized PbCheckCode getInstance() {
		if (sInstance == null) {
			sInstance = new PbCheckCode();
		}
		return sInstance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(mRandom.nextInt(10));
		}
		mCode = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Channels below 120 keep the digits darker than the 0xEE grey background.
			paint.setColor(Color.rgb(mRandom.nextInt(120), mRandom.nextInt(120), mRandom.nextInt(120)));
			// Digit positions use integer arithmetic, x = 10 + i*140/4 = 10, 45, 80, 115, and each
			// baseline jitters between 42 and 49 px.
			canvas.drawText(String.valueOf(mCode.charAt(i)), 10 + i * (WIDTH - 20) / CODE_LENGTH,
					HEIGHT * 0.7f + mRandom.nextInt(8), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256)));
			// Three lines with fully random colours and endpoints are drawn over the digits as
			// noise.
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return mCode;
	}
}
