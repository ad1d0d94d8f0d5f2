/*
 * Runs loadDataInBackgroundThread on an executor and delivers its result to onDataLoaded on the UI
 * thread through LoadTask and LoadResultTask. Work is skipped whenever the activity is already
 * destroyed.
 */
package com.prisario.photoeditor.base;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;

import task.ThreadPools;

public abstract class BaseDataLoader {
    protected AppCompatActivity mActivity;

    public BaseDataLoader(AppCompatActivity appCompatActivity) {
        this.mActivity = appCompatActivity;
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(Object obj) {
        loadData(ThreadPools.getIoExecutor(), obj);
    }

    protected void loadData(Executor executor, Object obj) {
        // Each call schedules its own task carrying obj, and obj comes back as the first argument
        // of onDataLoaded together with the result.
        executor.execute(new LoadTask(this, obj));
    }

    protected Object loadDataInBackgroundThread(Object obj) {
        return null;
    }

    protected void onDataLoaded(Object obj, Object obj2) {
    }
}
