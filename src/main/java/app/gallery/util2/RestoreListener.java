/*
 * Reports the end of a restore task started by ImageOperations.restoreFromTrash. The caller's
 * callback, if any, gets true when at least one item was restored. On success a restore toast and
 * a type-10 event follow, the same event the all-encrypted path sends; when nothing succeeded a
 * failure toast is shown.
 */
package app.gallery.util2;

import com.prisario.gallery.base.BaseActivity;
import com.mirezo.library.ToastUtil;

import app.dispatch.MainThreadDispatcher;

import event.DataChangeEvent;

import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.file.operation.FileOperationTask;
import app.file.operation.OperationItem;

class RestoreListener extends FileOperationTask.Listener {
    final ImageOperations.OperationCallback callback;
    final BaseActivity activity;

    RestoreListener(ImageOperations.OperationCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFinished(List<OperationItem> operations, int successCount) {
        if (callback != null) {
            callback.onComplete(successCount > 0);
        }
        if (successCount > 0) {
            ToastUtil.showShortToast(activity, R.string.restore_success);
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(10));
        } else {
            ToastUtil.showShortToast(activity, R.string.restore_failed);
        }
    }
}
