/*
 * Holds tagged tasks in insertion order. enqueue can first drop every task that shares the new
 * task's tag, and runAll drains the list from its head.
 */
package app.tasks;

import com.mirezo.library.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

// 将任务添加到队列中，以便稍候执行
// 当有多个Task时，会按照加入队列的顺序逐次执行每个Task
public class RunnableQueue {
    /**
     * Raw list whose elements must all be TaggedTask, because removeByTag and runAll cast them
     * without checking.
     */
    private final List tasks = new LinkedList();

    public void clear() {
        tasks.clear();
    }

    /**
     * With overwrite, earlier tasks with the same tag are removed and the new task goes to the end
     * of the queue.
     */
    public void enqueue(TaggedTask task, boolean overwrite) {
        if (overwrite) {
            removeByTag(task.getTag());
        }
        tasks.add(task);
    }

    public void removeByTag(final String tag) {
        CollectionUtil.removeIf(tasks, new CollectionUtil.ItemFilter() {
            @Override
            public boolean test(Object filteredItem) {
                return matches((TaggedTask) filteredItem);
            }

            public boolean matches(TaggedTask task) {
                return tag.equals(task.getTag());
            }
        });
    }

    /**
     * Each task is removed before it runs and emptiness is checked again on every pass, so tasks
     * enqueued by a running task also run in this call.
     */
    public void runAll() {
        while (!tasks.isEmpty()) {
            TaggedTask task = (TaggedTask) tasks.remove(0);
            task.run();
        }
    }

    public abstract static class TaggedTask implements Runnable {
        private final String tag;

        public TaggedTask(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }
}
