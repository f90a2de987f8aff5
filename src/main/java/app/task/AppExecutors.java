package app.task;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs background work as PriorityTasks, first come first served at equal priority. Work handed
 * on with an owner (an activity, a fragment) can be cancelled together when the owner goes away.
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();

    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();
    private final Map<Object, Set<PriorityTask>> ownerTasks = new WeakHashMap<Object, Set<PriorityTask>>();

    private AppExecutors() {
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AppExecutors-" + count.incrementAndGet());
            }
        });
    }

    public static AppExecutors getInstance() {
        return instance;
    }

    public static AppExecutors diskIo() {
        return instance;
    }

    public static AppExecutors getIoExecutor() {
        return instance;
    }

    /**
     * Starts the worker threads ahead of the first task.
     */
    public void start() {
        executor.prestartAllCoreThreads();
    }

    public void execute(Runnable runnable) {
        execute(runnable, null);
    }

    /**
     * @param owner the task is cancelled by cancel(owner, ...); null for none
     */
    public void execute(Runnable runnable, Object owner) {
        PriorityTask task = new PriorityTask(runnable, true);
        task.setSequence(sequence.incrementAndGet());
        if (owner != null) {
            synchronized (ownerTasks) {
                Set<PriorityTask> tasks = ownerTasks.get(owner);
                if (tasks == null) {
                    tasks = new HashSet<PriorityTask>();
                    ownerTasks.put(owner, tasks);
                }
                for (Iterator<PriorityTask> it = tasks.iterator(); it.hasNext(); ) {
                    if (it.next().isDone()) {
                        it.remove();
                    }
                }
                tasks.add(task);
            }
        }
        executor.execute(task);
    }

    /**
     * Cancels the owner's tasks that have not finished; running ones are interrupted when
     * mayInterrupt is true.
     */
    public void cancel(Object owner, boolean mayInterrupt) {
        Set<PriorityTask> tasks;
        synchronized (ownerTasks) {
            tasks = ownerTasks.remove(owner);
        }
        if (tasks != null) {
            for (PriorityTask task : tasks) {
                if (task.cancel(mayInterrupt)) {
                    executor.remove(task);
                }
            }
        }
    }
}
