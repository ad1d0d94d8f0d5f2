/*
 * Coordinates downloads so that a URL already being fetched is not fetched again concurrently,
 * while any number of tag-level tasks share its result. Each submitted request becomes a
 * SingleResourceTask or MultiResourceTask, cached in tagTasks by id. Each URL gets a ResourceState
 * in resourceTasks holding the running runner, the tasks to notify, and at most one pending runner
 * queued behind a cancelled one. Runners post start, progress and end through putTag,
 * reportProgress and notifyState, which fan out to that URL's tasks; the tasks then report to
 * global listeners through cancelTask, updateProgress and setStatus. The public mutators run their
 * body only on the main thread with the lock free, and re-post themselves otherwise.
 */
package app.download;

import android.util.Log;

import com.mirezo.library.CollectionUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;

import download.DownloadEngine;
import download.DownloadListener;
import download.ListDownloadTask;
import download.SingleDownloadTask;
import download.UrlResolver;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import task.ThreadPools;

/**
 * 文件下载器,整合了多个文件下载任务.
 *
 * 把文件下载下来,然后通知tag,并且可以根据特定的tag进行取消.
 *
 * 通过hashmap来追踪下载并且响应.
 */
public class DownloadManager implements DownloadEngine {

    private static final String TAG = "Downloader";
    /**
     * Maps a URL to its ResourceState. An entry is created on first schedule and removed once the
     * URL has neither a runner nor a pending runner.
     */
    private final Map resourceTasks = new HashMap();
    /**
     * Maps a request id or tag to its tag-level task. notifyState prunes entries whose state is 3,
     * and pauseTask removes its own tag.
     */
    private final Map tagTasks = new HashMap();
    /**
     * Global listeners, read only through listenerSnapshot so that callbacks run outside the lock.
     */
    private final Set listeners = new HashSet();
    /**
     * Guards resourceTasks, tagTasks, listeners and the ResourceState objects; the runner
     * callbacks and the public entry points all synchronize on it.
     */
    private final Object lock = new Object();
    /**
     * Used by the schedule methods in place of the request's own values when a request carries no
     * tag.
     */
    private int defaultRetryCount;
    private String defaultTag;

    //把这个request包装成一个AbstractDownloadTask
    private AbstractDownloadTask obtainTask(download.DownloadTask downloadTask) {
        //构造出一个任务
        AbstractDownloadTask request;
        // Lookup and insert happen in one lock hold, so two submissions of the same id cannot
        // create two tasks.
        synchronized (lock) {
            //从缓存里面试图获得这个任务, 如果没有的话,就创建一个.
            request = ((AbstractDownloadTask) tagTasks.get(downloadTask.getId()));
            if (request == null) {

                if (downloadTask instanceof SingleDownloadTask) {
                    SingleDownloadTask singleRequest = (SingleDownloadTask) downloadTask;
                    request = new SingleResourceTask(this, singleRequest.getId(), singleRequest.getUrl());
                } else if (downloadTask instanceof ListDownloadTask) {
                    ListDownloadTask listDownloadRequest = (ListDownloadTask) downloadTask;
                    request = new MultiResourceTask(this, listDownloadRequest.getId(), listDownloadRequest.getUrls(), listDownloadRequest.getLength());
                } else {
                    throw new IllegalArgumentException("Unknown download request!");
                }
                // The new task was built with the request id as its tag, so this key matches the
                // id lookup above. A resubmitted id therefore reuses the cached task object, and
                // only its listener is replaced.
                tagTasks.put(request.getTag(), request);
            }

            //request是构造或者从hashmap里面拿出来
            //但是listener是新的,所以需要更新
            request.setListener(downloadTask.getListener());

        }
        return request;
    }

    //进行多个任务的编排,处理策略
    private void scheduleMultiRequest(ListDownloadTask listRequest) {
        String tag;
        int priority;

        if (listRequest.getTag() != null) {//如果有独立的tag,采用请求的tag,否则采用其默认的
            tag = listRequest.getTag();
            priority = listRequest.getPriority();
        } else {
            tag = defaultTag;
            priority = defaultRetryCount;
        }

        // Obtained once before the loop, so every URL's download reports into the same
        // MultiResourceTask, which counts completions across the whole list.
        AbstractDownloadTask downloadTask = obtainTask(listRequest);

        //对这个list之中的每一个url都进行单独的处理, 但是会把其理解对应到同一个的task之中
        for (String url : (List<String>) listRequest.getUrls()) {
            //编码好每一个request.
            DownloadConfig downloadRequest = new DownloadConfig()
                    .setUrl(url)//设置要请求的url
                    .setFilePath(listRequest.getUrlResolver().resolveUrl(url))//写入的文件路径
                    .setResumable(listRequest.isEnabled())//是否可以断点续传
                    .setPriority(listRequest.getType())//下载优先级
                    .setContentLength(listRequest.getStartTime())
                    .setBufferSize(listRequest.getReadTimeout())//缓冲区大小
                    .setTag(tag)//设置tag
                    .setTimeout(listRequest.getMaxRetry()) //设置超时时间
                    .setRetryCount(priority)//设置重试次数
                    .setInterceptor(null)
                    .setFallbackLevel(listRequest.getConnectTimeout()) //设置回退机制策略
                    .setRunnerFactory(listRequest.getRequestHandler()); //选择网络框架
            //拦截器的结果没有被使用
            listRequest.getFallback();

            //提交downloads到线性池之中download
            scheduleUrlDownload(downloadRequest, listRequest.getExecutor(), downloadTask);

        }
    }

    private void scheduleSingleRequest(SingleDownloadTask singleRequest) {
        String tag;
        int priority;

        if (singleRequest.getTag() != null) {//如果有独立的tag,采用请求的tag,否则采用其默认的
            tag = singleRequest.getTag();
            priority = singleRequest.getPriority();
        } else {
            tag = defaultTag;
            priority = defaultRetryCount;
        }

        // The file path is the request's UrlResolver mapping of the URL. If a new runner is
        // needed, DownloadTask.create throws when the url or the resolved path is null.
        DownloadConfig downloadRequest = new DownloadConfig()
                .setUrl(singleRequest.getUrl())//设置要请求的url
                .setFilePath(singleRequest.getUrlResolver().resolveUrl(singleRequest.getUrl()))//写入的文件路径
                .setResumable(singleRequest.isEnabled())//是否可以断点续传
                .setPriority(singleRequest.getType())//下载优先级
                .setContentLength(singleRequest.getStartTime())
                .setBufferSize(singleRequest.getReadTimeout())//缓冲区大小
                .setTag(tag)//设置tag
                .setTimeout(singleRequest.getMaxRetry()) //设置超时时间
                .setRetryCount(priority)//设置重试次数
                .setInterceptor(null)
                .setFallbackLevel(singleRequest.getConnectTimeout()) //设置回退机制策略
                .setRunnerFactory(singleRequest.getRequestHandler()); //选择网络框架
        //拦截器的结果没有被使用
        singleRequest.getFallback();

        AbstractDownloadTask downloadTask = obtainTask(singleRequest);
        //提交downloads到线性池之中download
        scheduleUrlDownload(downloadRequest, singleRequest.getExecutor(), downloadTask);
    }

    /**
     * 提交到线程池中去.
     * 同一个url正在下载时,新的下载会被挂起,等待当前下载结束后再开始.
     */
    private void scheduleUrlDownload(DownloadConfig request, Executor executor, AbstractDownloadTask downloadTask) {
        // The whole inspect-then-register sequence holds the lock, so it cannot interleave with
        // notifyState or pauseTask changing the same ResourceState.
        synchronized (lock) {
            final String url = request.getUrl();//请求的URL

            //同一时间请求多个同一个资源
            ResourceState state = (ResourceState) resourceTasks.get(url);
            if (state == null) {
                state = new ResourceState(url);
                resourceTasks.put(url, state);
            }

            //不是活动的话,需要新建一个下载任务
            if (!state.isActive()) {
                // No live runner here: either none exists, or the current one was cancelled and
                // its end has not yet arrived. Either way a new runner is built for this config.
                DownloadTask downloadRunner = DownloadTask.create(this, request);

                // A cancelled runner is still registered, so the new runner waits as pendingRunner
                // until notifyState sees the old one end. A later submit overwrites pendingRunner
                // and executor but keeps adding to waitingCallbacks. For example, pauseTask
                // cancels URL A's runner and A is then resubmitted; the new runner starts only
                // when the cancelled run reports its end.
                if (state.isRunning()) {
                    //如果这个文件在下载中，给予一个监听,等到下载好了之后在把这个给下载下来
                    state.pendingRunner = downloadRunner;
                    state.executor = executor;
                    state.waitingCallbacks.add(downloadTask);
                    if (Logger.debug) Log.i(TAG, "scheduleUrlDownload pending url:" + url);
                } else {
                    // The task is registered before starting, so it is already in callbacks when
                    // the runner's start message is handled.
                    state.callbacks.add(downloadTask);
                    startResourceTask(state, downloadRunner, executor);
                }

                // Past this return a live runner already exists, so the task only joins its
                // callbacks, and the new config and executor are discarded.
                return;
            }

            //增加一个回调,当完成的时候
            state.callbacks.add(downloadTask);
        } // end of synchronized

    }


    private void startResourceTask(ResourceState state, DownloadTask downloadRunner, Executor executor) {
        // The runner is recorded first so that the identity checks in putTag, reportProgress and
        // notifyState accept its messages.
        state.runner = downloadRunner;
        if (!downloadRunner.isRunning()) {//如果没有运行起来
            downloadRunner.setRunning(true);
            try {
                executor.execute(downloadRunner);
            } catch (RuntimeException e) {
                // If the executor rejects the runner, the resource entry is forgotten and its
                // callbacks are dropped, so a later submission of the URL starts from a new
                // ResourceState.
                Logger.error(TAG, e);
                state.runner = null;
                state.callbacks.clear();
                resourceTasks.remove(state.url);
                return;
            }
        }

        if (Logger.debug) Log.i(TAG, "startResourceTask url:" + state.url);
    }

    /**
     * 从回调中移除所有的请求，后续的请求将不会回调
     */
    @Override
    public void cancelAll() {
        // Off the main thread, or when entered while the lock is held, the call is re-posted
        // through TaskDispatcher instead of running now.
        if (!ThreadPools.isMainThread() || Thread.holdsLock(lock)) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cancelAll();
                }
            });
            return;
        }

        // Only detaches listeners: no runner is cancelled and no entry is removed, so downloads
        // finish and ends are still processed without per-task callbacks.
        synchronized (lock) {
            // 遍历所有的进度回调，置空
            for (Object o : tagTasks.entrySet())
                ((AbstractDownloadTask) ((Map.Entry) o).getValue()).setListener(null);
        }

    }

    /**
     * 包装一个队列提交,提交到线程池中进行下载.
     */
    @Override
    public void submitTask(download.DownloadTask downloadTask) {
        // Same re-posting rule as cancelAll. Tasks that are neither single nor list requests fall
        // through both branches and are ignored.
        if (!ThreadPools.isMainThread() || Thread.holdsLock(lock)) {
            TaskDispatcher.getInstance().post(() -> submitTask(downloadTask));
            return;
        }

        //分开处理任务
        if (downloadTask instanceof SingleDownloadTask) {
            scheduleSingleRequest((SingleDownloadTask) downloadTask);
        } else if (downloadTask instanceof ListDownloadTask) {
            scheduleMultiRequest((ListDownloadTask) downloadTask);
        }
    }

    //通过tag去执行停止任务的操作
    @Override
    public void pauseTask(String tag) {
        // MultiResourceTask.notifyEnd calls pauseTask while notifyState holds the lock and is
        // iterating state.callbacks. The holdsLock test defers that call, so the callback sets are
        // not modified mid-iteration.
        if (ThreadPools.isMainThread() && !Thread.holdsLock(lock)) {
            synchronized (lock) {
                if (Logger.debug) Log.i(TAG, "cancelByTag tag:" + tag);
                // The tag is removed first, so a tag that already ended and was pruned, or was
                // never submitted, makes the call a no-op.
                AbstractDownloadTask request = ((AbstractDownloadTask) tagTasks.remove(tag));
                //过滤掉已经完成的任务
                if (request == null) {
                    return;
                }

                request.finish();

                //暂停和删除这个关联下载,全部清空
                for (String resource : (List<String>) request.getUrlList()) {
                    ResourceState state = (ResourceState) resourceTasks.get(resource);
                    if (state == null) continue;
                    //将全部都清空掉了!
                    state.callbacks.remove(request);
                    // The task is detached from both the running set and the waiting set of every
                    // URL it covers.
                    state.waitingCallbacks.remove(request);

                    //从列表中取消掉
                    if (state.hasPending() && state.waitingCallbacks.isEmpty()) {
                        // A pending runner that no task waits for any longer is cancelled and
                        // dropped before it ever starts.
                        state.pendingRunner.cancel();
                        state.clearPending();
                    }

                    // The running download is cancelled only when no other task still shares it.
                    // Its ResourceState stays until the cancelled runner's end arrives in
                    // notifyState, which then notifies no task.
                    if (state.isRunning() && state.callbacks.isEmpty()) {
                        if (Logger.debug) Log.i(TAG, "cancelByTag abort url:" + resource);
                        state.runner.cancel();
                    }

                    //这先文件是所有都不活动了,已经被移除了
                    if (state.isIdle()) {
                        // The entry is dropped only when neither a runner nor a pending runner
                        // remains.
                        resourceTasks.remove(resource);
                    }
                }
            }
        } else {
            TaskDispatcher.getInstance().post(() -> pauseTask(tag));
        }
    }

    /**
     * 给已存在的任务或者正在下载的url重新绑定回调
     */
    @Override
    public void enqueueNamed(String tag, String url, DownloadListener listener) {
        // Rebinds a listener by tag. If the tag is unknown but the URL has a live download, a
        // SingleResourceTask is attached to it, so the caller receives that download's remaining
        // callbacks.
        if (ThreadPools.isMainThread() && !Thread.holdsLock(lock)) {
            synchronized (lock) {
                AbstractDownloadTask request = (AbstractDownloadTask) tagTasks.get(tag);
                if (request != null) {
                    request.setListener(listener);
                } else if (url != null) {
                    ResourceState state = (ResourceState) resourceTasks.get(url);
                    // Only an active runner is joined; a missing or cancelled one makes the call
                    // do nothing.
                    if (state != null && state.isActive()) {
                        AbstractDownloadTask singleTask = new SingleResourceTask(this, tag, url);
                        singleTask.setListener(listener);
                        state.callbacks.add(singleTask);
                        tagTasks.put(tag, singleTask);
                    }
                }
            }
            return;
        }
        TaskDispatcher.getInstance().post(() -> enqueueNamed(tag, url, listener));
    }

    @Override
    public void notifyState(String url, int errorCode, Object runner) {
        synchronized (lock) {
            ResourceState state = (ResourceState) resourceTasks.get(url);
            // Runs on the main looper through DownloadTask's handler posts. The identity check
            // ignores end reports from any runner other than the one currently registered for this
            // URL.
            if (state != null && state.runner == runner) {
                // A cancelled run notifies no task. pauseTask cancels a runner only once its
                // callbacks are empty.
                boolean cancelled = state.runner.isCancelled();
                //在当前没有被取消的情况下通知数据改变了
                if (!cancelled) {
                    //通知下载结束,通过每一个tag
                    for (AbstractDownloadTask request : (Set<AbstractDownloadTask>) state.callbacks) request.notifyEnd(url, errorCode);
                }

                //清空当前回调这个请求的tag
                state.runner = null;
                // Cleared before a pending runner is promoted, so the finished run's tasks do not
                // carry over to the next run.
                state.callbacks.clear();


                //不在监听已经完成的tag
                CollectionUtil.removeIfEntry(tagTasks, new CollectionUtil.ItemFilter() {
                    @Override
                    public boolean test(Object item) {
                        // Prunes every task reporting state 3, the value both task types set in
                        // notifyEnd, including tasks of other URLs that ended earlier.
                        return ((AbstractDownloadTask) ((Map.Entry) item).getValue()).getState() == 3;
                    }
                });

                if (state.hasPending()) {//如果有挂起的任务
                    DownloadTask downloadRunner = state.pendingRunner;
                    Executor executor = state.executor;
                    // The waiting set is copied before clearPending empties it, and the copy
                    // becomes the callbacks of the promoted runner.
                    Set requests = new HashSet(state.waitingCallbacks);
                    state.clearPending();

                    // A pending runner cancelled in the meantime, or one without an executor, is
                    // not started, and the URL is forgotten.
                    if (!downloadRunner.isCancelled() && executor != null) {
                        //开始挂起的任务
                        state.callbacks.addAll(requests);
                        startResourceTask(state, downloadRunner, executor);
                    } else {
                        //移除这个资源
                        resourceTasks.remove(url);
                    }
                } else {
                    //移除这个资源
                    resourceTasks.remove(url);
                }

                if (Logger.debug) {
                    Log.i(TAG, "onDownloadEnd url:" + url + " canceled:" + cancelled
                            + " mResources剩余:" + resourceTasks.size()
                            + " mDownloadTagStateCache剩余:" + tagTasks.size()
                    );
                }
            }
        } // end of synchronized
    }

    @Override
    public void updateProgress(String url, long currCount, long totalCount) {
        // Iterates a copy taken under the lock, since add and remove may run on other threads.
        for (DownloadListener callback : listenerSnapshot()) callback.onDownloadProgress(url, currCount, totalCount);
    }

    @Override
    public void reportProgress(String url, long currCount, long totalCount, Object runner) {

        synchronized (lock) {
            ResourceState state = (ResourceState) resourceTasks.get(url);
            // Progress from an unregistered or cancelled runner is dropped; otherwise every task
            // sharing the URL gets the same report.
            if (state != null && state.runner == runner && !state.runner.isCancelled()) {
                //最多遍历个一次,
                for (AbstractDownloadTask wrapper : (Set<AbstractDownloadTask>) state.callbacks)
                    wrapper.onDownloadProgress(url, currCount, totalCount);
            }
        }
    }

    @Override
    public int enqueueUrls(String name, List urls, UrlResolver resolver) {
        // A known task not in state 3 returns its own state; an ended or unknown task falls
        // through to the file checks, which run after the lock is released.
        synchronized (lock) {
            AbstractDownloadTask controller = (AbstractDownloadTask) tagTasks.get(name);
            if (controller != null) {
                int status = controller.getState();
                if (status != 3) return status;
            }
        }


        //如果都在,并且确保所有的都有数据...那就是下载好了,否则的话,还是需要去下载的
        for (Object toResolver : urls) {
            File file = new File(resolver.resolveUrl((String) toResolver));
            // Any missing or empty file yields 0. An empty list has nothing to check and reaches
            // the final return of 3.
            if (!file.exists() || file.length() <= 0L) {
                return 0;
            }
        }

        return 3;
    }

    @Override
    public int enqueueUrl(String taskId, String url, UrlResolver resolver) {
        synchronized (lock) {
            AbstractDownloadTask controller = (AbstractDownloadTask) tagTasks.get(taskId);
            if (controller != null) {
                int status = controller.getState();
                if (status != 3) return status;
            }
        }
        File file = new File(resolver.resolveUrl(url));
        // Single-URL form of the check: returns 3 when the resolved file exists and is non-empty,
        // otherwise 0.
        return file.exists() && file.length() > 0L ? 3 : 0;
    }

    @Override
    public void putTag(String url, Object runner) {
        synchronized (lock) {
            ResourceState state = (ResourceState) resourceTasks.get(url);
            // Start messages from unregistered or cancelled runners are ignored; each task sharing
            // the URL gets notifyStart.
            if (state != null && state.runner == runner && !state.runner.isCancelled()) {
                //最多遍历个一次,
                for (AbstractDownloadTask request : (Set<AbstractDownloadTask>) state.callbacks) request.notifyStart(url);
            }
        }
    }



    /**
     * Copies the set under the lock, so listeners run without it and may add or remove listeners
     * during a callback.
     */
    private Set<DownloadListener> listenerSnapshot() {
        synchronized (lock) {
            return new HashSet<DownloadListener>(listeners);
        }
    }

    @Override
    public void addListener(DownloadListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    @Override
    public void setStatus(String tag, int errorCode) {
        // Tasks call this when they end; the tag's result goes to every global listener.
        for (DownloadListener callback : listenerSnapshot()) callback.onDownloadEnd(tag, errorCode);
    }

    @Override
    public void cancelTask(String tag) {
        // Tasks call this from notifyStart; it broadcasts onDownloadStart for the tag to global
        // listeners.
        for (DownloadListener callback : listenerSnapshot()) callback.onDownloadStart(tag);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }
}
