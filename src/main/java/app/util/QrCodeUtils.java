/*
 * Renders text as a black-and-white QR code bitmap of the requested size, encoding the text as
 * UTF-8. It returns null for null or empty text or when encoding fails.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

	public static Bitmap createQrCode(String text, int WIDTH, int HEIGHT) {
		try {
			if (text == null || "".equals(text) || text.length() < 1) {
				return null;
			}
			// 生成二维矩阵,编码时指定大小
			Hashtable hints = new Hashtable();
			// Sets UTF-8 as the character set for the encoded text, which decides how non-ASCII
			// characters are stored in the code.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix matrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[WIDTH * HEIGHT];

			// Pixels are stored row by row, so (x=3, y=2) in a 10-pixel-wide image lands at index
			// 23.
			for (int y = 0; y < HEIGHT; y++) {
				for (int x = 0; x < WIDTH; x++) {
					// Set modules become opaque black and clear ones opaque white.
					if (matrix.get(x, y)) {
						pixels[y * WIDTH + x] = 0xff000000;
					} else {
						pixels[y * WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
			return bitmap;


		} catch (WriterException e) {
			// Only encoding errors are caught; bitmap creation errors still reach the caller.
			e.printStackTrace();
		}
		return null;
	}

}
