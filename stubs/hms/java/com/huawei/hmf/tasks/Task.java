package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Huawei's task library: a result or failure that is delivered to the listeners on
 * the main thread, also to listeners added after it completed.
 */
public class Task<T> {
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public synchronized void setResult(T value) {
        complete = true;
        result = value;
        for (OnSuccessListener<? super T> l : successListeners) post(() -> l.onSuccess(value));
    }

    public synchronized void setException(Exception e) {
        complete = true;
        exception = e;
        for (OnFailureListener l : failureListeners) post(() -> l.onFailure(e));
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        if (complete && exception == null) {
            T value = result;
            post(() -> listener.onSuccess(value));
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) {
            Exception e = exception;
            post(() -> listener.onFailure(e));
        }
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
