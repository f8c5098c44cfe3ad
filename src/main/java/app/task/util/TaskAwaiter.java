/*
 * Blocks the calling thread until a Task settles or a timeout passes, then turns the task's state
 * into a normal return or an exception. Continuations run on one shared single-thread executor
 * built once in the static initializer, and a shutdown hook is registered against that executor.
 */
package app.task.util;

import android.os.Looper;

import app.callbacks.LocationSuccessListener;

import com.google.android.gms.tasks.Task;

import app.task.util.u_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TaskAwaiter {

  public static final ExecutorService executor;
  static {
    final AtomicLong newThreadId = new AtomicLong(1);
    final H3.f_2 threadFactory =
        new H3.f_2(newThreadId);

    // Rejected tasks are dropped silently; with an unbounded queue, rejection only happens once
    // the executor is shut down.
    final ThreadPoolExecutor.DiscardPolicy rejectedExecutionHandler =
        new ThreadPoolExecutor.DiscardPolicy();
    // One thread and an unbounded queue run continuations one at a time in submission order, and
    // the unconfigurable wrapper hides the pool's setters.
    final ExecutorService service =
        Executors.unconfigurableExecutorService(
            new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory,
                rejectedExecutionHandler));

    Runtime.getRuntime()
        .addShutdownHook(
            new Thread(new u_2(service),
                "Crashlytics Shutdown Hook for awaitEvenIfOnMainThread task continuation executor"));
    executor = service;
  }

  public static void awaitResult(Task task)
      throws InterruptedException, TimeoutException {
    final CountDownLatch latch = new CountDownLatch(1);
    // The continuation runs on executor rather than on the calling thread, so it can proceed while
    // this thread blocks on the latch.
    task.continueWith(executor, new LocationSuccessListener(latch, 22));
    if (Looper.getMainLooper() == Looper.myLooper()) {
      // Waits 3000 ms on the main thread and 4000 ms elsewhere; the await result is ignored, and
      // the task state below decides the outcome.
      latch.await(3000, TimeUnit.MILLISECONDS);
    } else {
      latch.await(4000, TimeUnit.MILLISECONDS);
    }

    if (task.isSuccessful()) {
      task.getResult();
      return;
    } else if (task.isCanceled()) {
      throw new CancellationException("Task is already canceled");
    }

    // A completed task that neither succeeded nor was cancelled throws IllegalStateException
    // wrapping its exception; a task still running after the wait throws TimeoutException.
    if (task.isComplete()) {
      throw new IllegalStateException(task.getException());
    } else {
      throw new TimeoutException();
    }
  }
}
