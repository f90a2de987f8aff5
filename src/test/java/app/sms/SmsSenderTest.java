package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

    @Test
    public void insertSentSmsWritesASentMessageToThePhonesSmsStore() {
        Context context = RuntimeEnvironment.getApplication();
        HostProvider.install(context);
        new SmsSender(context).insertSentSms("13800138000", "See you at eight");

        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"address", "body", "type", "read"}, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("13800138000", cursor.getString(0));
        assertEquals("See you at eight", cursor.getString(1));
        assertEquals(2, cursor.getInt(2));
        assertEquals(0, cursor.getInt(3));
        cursor.close();
    }
}
