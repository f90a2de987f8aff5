package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void codeReadsBackAsTheSharedText() throws Exception {
        String url = "http://127.0.0.1/share?code=活动42";
        Bitmap bitmap = QrCodeUtils.createQrCode(url, 240, 240);
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void emptyTextGivesNoCode() {
        assertNull(QrCodeUtils.createQrCode("", 100, 100));
    }
}
