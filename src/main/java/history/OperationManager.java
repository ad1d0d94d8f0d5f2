/*
 * Keeps one process-wide undo/redo history of HistoryItem entries in two stacks. push adds to the
 * undo stack and empties the redo stack, releasing each discarded entry. undo moves the top entry
 * to the redo stack and redo moves it back, and each returns the moved entry for the caller to
 * apply. After every push, undo and redo, the optional listener receives both stack sizes.
 */
package history;

import java.util.Stack;

public class OperationManager {
    private Stack<HistoryItem> undoStack;
    private Stack<HistoryItem> redoStack;
    /**
     * Receives undo and redo counts after each change. reset sets it to null, so a screen has to
     * call setListener again to keep receiving counts.
     */
    private StackListener listener;
    private static OperationManager instance;
    private int pathHash;

    private OperationManager() {
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();
    }

    /**
     * Each entry is released before the stack is cleared; for example, a TempFileItem deletes its
     * file here.
     */
    private void clearRedoStack() {
        for (HistoryItem item : redoStack) {
            item.release();
        }
        redoStack.clear();
    }

    public static OperationManager getInstance() {
        if (instance == null) {
            synchronized (OperationManager.class) {
                if (instance == null)
                    instance = new OperationManager();
            }
        }
        return instance;
    }

    public void reset() {
        pathHash = 0;
        this.undoStack.clear();
        this.redoStack.clear();
        setListener(null);
    }

    public int getPathHash() {
        return pathHash;
    }

    public void push(HistoryItem item) {
        push(item, false);
    }

    /**
     * With checkPathHash set, a TempFileItem's path hash (an ImageUriPair's edited Uri hash) is
     * remembered for getPathHash. It stays 0 after reset until such a push.
     */
    public void push(HistoryItem item, boolean checkPathHash) {
        // Other item types, or a call with checkPathHash false, leave pathHash as it was.
        if (checkPathHash && item instanceof TempFileItem) {
            pathHash = ((TempFileItem) item).getPath().hashCode();
        } else if (checkPathHash && item instanceof ImageUriPair) {
            pathHash = ((ImageUriPair) item).getEditedUri().hashCode();
        }
        this.undoStack.push(item);
        // Clearing after the push means any new action removes every entry that could have been
        // redone.
        clearRedoStack();
        if (listener != null)
            listener.onStackChanged(undoStack.size(), redoStack.size());
    }

    public HistoryItem redo() {
        // Stack.pop throws EmptyStackException when nothing has been undone, so check the redo
        // count the listener reports first.
        HistoryItem item = redoStack.pop();
        undoStack.push(item);
        if (listener != null)
            listener.onStackChanged(undoStack.size(), redoStack.size());
        return item;
    }

    public void setListener(StackListener listener) {
        this.listener = listener;
    }

    public HistoryItem undo() {
        // Throws EmptyStackException on an empty history. The entry moves to the redo stack before
        // the listener hears the new counts.
        HistoryItem item = undoStack.pop();
        redoStack.push(item);
        if (listener != null)
            listener.onStackChanged(undoStack.size(), redoStack.size());
        return item;
    }

    public interface StackListener {
        void onStackChanged(int undoCount, int redoCount);
    }
}
