/*
 * Background half of a load. It checks the activity before and after the work, so a destroyed
 * activity neither starts the load nor has a result posted to it.
 */
package com.prisario.photoeditor.base;

class LoadTask implements Runnable {
    final BaseDataLoader dataLoader;
    final Object data;

    LoadTask(BaseDataLoader baseDataLoader, Object param) {
        this.dataLoader = baseDataLoader;
        this.data = param;
    }

    public void run() {
        if (!this.dataLoader.mActivity.isDestroyed()) {
            Object result = this.dataLoader.loadDataInBackgroundThread(this.data);
            if (!this.dataLoader.mActivity.isDestroyed()) {
                this.dataLoader.mActivity.runOnUiThread(new LoadResultTask(this, result));
            }
        }
    }
}
