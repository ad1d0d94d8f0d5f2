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

    protected void loadData(Object param) {
        loadData(ThreadPools.getIoExecutor(), param);
    }

    protected void loadData(Executor executor, Object param) {
        // Each call schedules its own task carrying param, and param comes back as the first argument
        // of onDataLoaded together with the result.
        executor.execute(new LoadTask(this, param));
    }

    protected Object loadDataInBackgroundThread(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }
}
