package media;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import listener.AccreditDialogHost;
import listener.DownloaderFactory;
import listener.ProgressDialogHost;

import app.media2.DocumentUriPreferences;

import com.mirezo.library.AppContextHolder;

import compat.DrawableUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.file.operation.FileOperationTask;

import app.resources.Drawables;

/**
 * 图片加载配置
 */
public class ImageLoaderConfig {
    /**
     * Lazily created by getInstance; the setters return the receiver, so chaining stays on the
     * object it started from.
     */
    private static volatile ImageLoaderConfig instance;
 
 	// 默认线程池
 	private Executor executor;

    // 图片高亮
    private int highlightColor = Color.parseColor("#FF007AFF");
    
    // 图片文字颜色
    private int textColor = Color.BLACK;

    // 图片文字提示颜色
    private int hintColor = Color.parseColor("#FF666666");
    
    // 图片错误显示Drawble对象
    private Drawable errorDrawable;

    // 占位图对象
    private Drawable placeholder;
 	
 	// 占位图资源ID
 	private int placeholderResId = Drawables.placeholder;
 	
    // 为true时传给任务的直接访问标志
    private boolean logEnabled = false;
    
    // 图片载入监听
    private ProgressDialogHost loadListener;
    
    // 图片加载进度监听
    private AccreditDialogHost progressListener;
    
    // 图片解码监听
    private DownloaderFactory decodeListener;
 
    /**
     * Reads the error drawable eagerly, so the application held by AppContextHolder must already
     * be set when the first instance is built.
     */
    public ImageLoaderConfig() {
        errorDrawable = AppContextHolder.getInstance().getApplication()
                .getResources().getDrawable(Drawables.error);
        DocumentUriPreferences.getInstance().initPreferences();
    }
 
    public static ImageLoaderConfig getInstance() {
        // Double-checked locking on a volatile field; the unlocked first check only skips the
        // lock once the instance exists.
        if (instance == null) {
            synchronized (ImageLoaderConfig.class) {
                if (instance == null) {
                    instance = new ImageLoaderConfig();
                }
            }
        }
        return instance;
    }
 	
 	/**
 	 * 执行任务，线程池为空时新建一个
 	 *
 	 * @param task
 	 */
 	public void execute(Executor threadPool, FileOperationTask task) {
 		// The flag is only ever passed as true; a task whose direct access was set earlier keeps
 		// it.
 		if (this.logEnabled) {
 			task.setDirectAccess(this.logEnabled);
 		}
 
 		// A null pool reuses the stored executor, creating a fixed pool of 10 threads only when
 		// none is stored yet.
 		if (threadPool == null) {
 			if (this.executor == null) {
 				this.executor = Executors.newFixedThreadPool(10);
 			}
 		} else {
 			this.executor = threadPool;
 		}

 		this.executor.execute(task);
 	}
 	
 	/**
 	 * 用当前线程池执行任务
 	 *
 	 * @param task
 	 */
 	public void executeOnDefault(FileOperationTask task) {
 		if (this.logEnabled) {
 			task.setDirectAccess(this.logEnabled);
 		}

 		// If nothing has been executed yet the stored executor is null, so execute creates a fresh
 		// 10-thread pool.
 		this.execute(this.executor, task);
 	}
 	
    public Drawable getPlaceholder() {
		// Resolves the placeholder resource on each call while no placeholder drawable is set.
		return placeholder == null ? DrawableUtils
				.getDrawable(AppContextHolder.getInstance().getApplication(), Drawables.placeholder) : placeholder;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public int getHintColor() {
		return hintColor;
	}

	public Drawable getErrorDrawable() {
		return errorDrawable;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * 载入监听
	 */
	public ProgressDialogHost getLoadListener() {
		return loadListener;
	}
	
	/**
	 * 载入进度监听
	 */
	public AccreditDialogHost getProgressListener() {
		return progressListener;
	}
	
	public DownloaderFactory getDecodeListener() {
		return decodeListener;
	}

	public ImageLoaderConfig setLoadListener(ProgressDialogHost loadListener) {
		this.loadListener = loadListener;
		return this;
	}

	public ImageLoaderConfig setProgressListener(AccreditDialogHost progressListener) {
		this.progressListener = progressListener;
		return this;
	}
}
