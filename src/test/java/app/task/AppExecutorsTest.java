package app.task;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppExecutorsTest {

    @Test
    public void handsWorkToABackgroundThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> worker = new AtomicReference<Thread>();
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                done.countDown();
            }
        }, this);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), worker.get());
    }
}
