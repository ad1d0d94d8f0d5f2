/*
 * Moves restored trash items back into the gallery. Prepare picks a free path from the item's
 * current hidden path and its saved original path. On success, finish switches the entity to that
 * path, inserts it into the gallery database, drops its hidden-database row by the old path and
 * registers it in the media store.
 */
package app.gallery.util2;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.sync.DBManager;

import app.media2.AvailableFilePathFactory;

import belnefen.HiddenImageDao;

import media.MediaManager;

import app.file.operation.OperationItem;

import app.store.ValuesSaver;

class RestoreHandler implements ValuesSaver {

    @Override
    public void prepare(Context context, OperationItem item) {
        ImageEntity imageEntity = (ImageEntity) item.getData();
        imageEntity.setNewPath(AvailableFilePathFactory.getAvailableImagePath(imageEntity.getData(), imageEntity.getOriginalData()));
    }

    @Override
    public void finish(Context context, OperationItem item, boolean success) {
        if (success) {
            ImageEntity imageEntity = (ImageEntity) item.getData();
            String oldPath = imageEntity.getData();
            String newPath = imageEntity.getNewPath();
            imageEntity.setPath(newPath);
            DBManager.getInstance().insertImage(imageEntity);
            HiddenImageDao.getInstance().deleteByPath(oldPath);
            MediaManager.getInstance().insertFile(newPath, ImageOperations.toContentValues(imageEntity));
        }
    }
}
