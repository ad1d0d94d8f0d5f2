/*
 * Callback invoked after each PriorityTask finishes, whether it ran or was cancelled.
 */
package task;

public interface TaskDoneListener {

    public void onTaskDone(PriorityThreadPool.PriorityTask task);

}
