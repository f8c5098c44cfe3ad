package com.huawei.hmf.tasks;

/** Stand-in for Huawei's task library: receives a task's failure. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
