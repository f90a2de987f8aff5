package app.sms;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.providers.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmsWatcherTest {

    @Test
    public void incomingSmsIsReportedAsReceived() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HostProvider.install(context);
        final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
        SmsWatcher watcher = new SmsWatcher(context, new SmsWatcher.SmsListener() {
            public void onSmsSent(SmsMessage sms) {
                reports.add("sent " + sms.address);
            }

            public void onSmsReceived(SmsMessage sms) {
                reports.add("received " + sms.address + ": " + sms.body);
            }
        });
        watcher.registerObserver();

        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "Your balance is low");
        sms.put("date", System.currentTimeMillis());
        sms.put("type", 1);
        context.getContentResolver().insert(Uri.parse("content://sms"), sms);
        ShadowLooper.idleMainLooper();

        assertEquals("received 10086: Your balance is low", reports.poll(5, TimeUnit.SECONDS));
        watcher.unregisterObserver();
    }
}
