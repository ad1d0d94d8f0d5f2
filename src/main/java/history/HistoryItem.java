/*
 * Common type for undo entries. OperationManager calls release when it discards redo entries.
 */
package history;

public interface HistoryItem {
    void release();
}
