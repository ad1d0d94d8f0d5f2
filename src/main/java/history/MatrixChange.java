/*
 * Undo entry for one sticker's transform that holds its own old and new matrices.
 */
package history;

import android.graphics.Matrix;

import com.prisario.photoeditor.view.sticker.Sticker;
import photo.editor.matrix.SafeMatrix;

public class MatrixChange implements HistoryItem {
    private Sticker item;
    private Matrix oldMatrix = new SafeMatrix();
    private Matrix newMatrix = new SafeMatrix();

    public MatrixChange(Sticker item) {
        this.item = item;
    }

    public Matrix getNewMatrix() {
        return newMatrix;
    }

    public Matrix getOldMatrix() {
        return oldMatrix;
    }

    public Sticker getItem() {
        return item;
    }

    /**
     * Values are copied in with Matrix.set, so later changes to the caller's matrix leave this
     * record alone. The getters return the internal matrices, though, so edits made through them
     * do change it.
     */
    public void setNewMatrix(Matrix newMatrix) {
        this.newMatrix.set(newMatrix);
    }

    public void setOldMatrix(Matrix oldMatrix) {
        this.oldMatrix.set(oldMatrix);
    }

    @Override
    public void release() {

    }
}
