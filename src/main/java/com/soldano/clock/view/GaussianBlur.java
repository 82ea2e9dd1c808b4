/*
 * Blurs a bitmap with a box filter: integer-radius passes followed by a three-tap pass for the
 * fractional part of the radius. Each helper writes its output transposed, pixel (x, y) landing at
 * out[x * height + y], so the second call in each pair receives height and width swapped and puts
 * the pixels back in the original orientation in inPixels. The radius and pass count are shared
 * static fields.
 */
package com.soldano.clock.view;

import android.graphics.Bitmap;

public class GaussianBlur {

	private static int iterations = 1; // 迭代次数
	/**
	 * With 5 the window is 2 * 5 + 1 = 11 pixels, and the fractional part is 0, so blurFractional
	 * uses weight 0 and f = 1 and only copies, still transposing.
	 */
	private static float hRadius = 5, vRadius = 5; // 模糊半径

	public static Bitmap BoxBlurFilter(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// 获得图像的像素
		src.getPixels(inPixels, 0, width, 0, 0, width, height);
		// 模糊
		for (int i = 0; i < iterations; i++) {
			blur(inPixels, outPixels, width, height, hRadius);
			blur(outPixels, inPixels, height, width, vRadius);
		}
		blurFractional(inPixels, outPixels, width, height, hRadius);
		blurFractional(outPixels, inPixels, height, width, vRadius);

		// 绘制图像
		dst.setPixels(inPixels, 0, width, 0, 0, width, height);
		return dst;
	}

	public static void blur(int[] in, int[] out, int width, int height,
			float radius) {
		int widthMinus1 = width - 1;
		int r = (int) radius;
		int tableSize = 2 * r + 1;
		// Each channel sum is at most 255 * tableSize, so 256 * tableSize entries cover every sum;
		// with tableSize 11 an all-255 window sums to 2805 and divide[2805] = 255.
		int divide[] = new int[256 * tableSize];

		// 除法查找表
		for (int i = 0; i < 256 * tableSize; i++)
			divide[i] = i / tableSize;

		int inIndex = 0;

		// 逐行模糊，结果转置写入 out
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;

			// Primes the window for x = 0; indexes below 0 clamp to column 0, so the left edge
			// pixel is counted r + 1 times.
			for (int i = -r; i <= r; i++) {
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {
				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16)
						| (divide[tg] << 8) | divide[tb];

				// Slides the window one step: the pixel entering at x + r + 1 is added and the one
				// leaving at x - r is removed, both clamped to the row so edge pixels repeat.
				int i1 = x + r + 1;
				if (i1 > widthMinus1)
					i1 = widthMinus1;
				int i2 = x - r;
				if (i2 < 0)
					i2 = 0;
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];

				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				// The masked values are subtracted before shifting, so a negative difference stays
				// negative: (0x100000 - 0x300000) >> 16 = -2.
				tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
				tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				
				// Steps one whole column in the transposed output, so the row just read becomes a
				// column of out.
				outIndex += height;
			}
			inIndex += width;
		}
	}

	public static void blurFractional(int[] in, int[] out, int width,
			int height, float radius) {
		// Keeps only the fraction: 5.4 becomes 0.4, giving f = 1 / 1.8.
		radius -= (int) radius;
		float f = 1.0f / (1 + 2 * radius);
		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;

			// The first and last pixel of each row are copied unfiltered, still transposed.
			out[outIndex] = in[inIndex];
			outIndex += height;
			for (int x = 1; x < width - 1; x++) {
				int i = inIndex + x;
				int rgb1 = in[i - 1];
				int rgb2 = in[i];
				int rgb3 = in[i + 1];

				int a1 = (rgb1 >> 24) & 0xff;
				int r1 = (rgb1 >> 16) & 0xff;
				int g1 = (rgb1 >> 8) & 0xff;
				int b1 = rgb1 & 0xff;
				int a2 = (rgb2 >> 24) & 0xff;
				int r2 = (rgb2 >> 16) & 0xff;
				int g2 = (rgb2 >> 8) & 0xff;
				int b2 = rgb2 & 0xff;
				int a3 = (rgb3 >> 24) & 0xff;
				int r3 = (rgb3 >> 16) & 0xff;
				int g3 = (rgb3 >> 8) & 0xff;
				int b3 = rgb3 & 0xff;
				// The center gets weight 1 and each neighbour the fraction, and f then normalizes:
				// with fraction 0.5 and values 100, 200, 100 the sum is 200 + 100 = 300, and 300 *
				// 0.5 = 150.
				a1 = a2 + (int) ((a1 + a3) * radius);
				r1 = r2 + (int) ((r1 + r3) * radius);
				g1 = g2 + (int) ((g1 + g3) * radius);
				b1 = b2 + (int) ((b1 + b3) * radius);
				// The compound assignment multiplies by a float and truncates back to int.
				a1 *= f;
				r1 *= f;
				g1 *= f;
				b1 *= f;
				out[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
				outIndex += height;
			}
			out[outIndex] = in[inIndex + width - 1];
			inIndex += width;
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}

}
