/*
 * Pair of callbacks per operation item; finish also receives a success flag.
 */
package app.store;

import android.content.Context;

import app.file.operation.OperationItem;

public interface ValuesSaver {
    void prepare(Context context, OperationItem operation);

    void finish(Context context, OperationItem operation, boolean success);
}
