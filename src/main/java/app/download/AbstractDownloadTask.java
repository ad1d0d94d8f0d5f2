/*
 * Keeps the state of one tagged download for a DownloadEngine and passes that state to a
 * DownloadListener. The state starts at 1 (waiting) and is moved to 2 and 3 by subclasses, which
 * also implement the start, end and URL-list hooks. Setting a listener replays the current state
 * to it, so a listener attached late still sees the start, the last known progress or the end.
 */
package app.download;

import download.DownloadEngine;
import download.DownloadListener;

import java.util.List;

public abstract class AbstractDownloadTask implements ProgressListener {
	
	protected final String tag;
	protected DownloadListener listener;
	// 1: waiting, 2: started, 3: ended
	protected int state;
	/**
	 * Stays -1 unless a subclass records an outcome; it is what a listener attached in state 3
	 * receives.
	 */
	protected int result = -1;
    protected long totalSize;
    protected long currentSize;
    protected final DownloadEngine owner;
	
	public AbstractDownloadTask(DownloadEngine owner, String tag) {
		this.tag = tag;
		state = 1;
        this.owner = owner;
	}
	
	/**
	 * Replay depends on state: 1 sends nothing, 2 sends start plus progress only when both sizes
	 * are positive, 3 sends the stored result.
	 */
	public void setListener(DownloadListener listener){
		this.listener = listener;
		if(listener != null){
			switch(state){
			case 1:
				break;
			case 2:
                listener.onDownloadStart(tag);
                if(totalSize > 0 && currentSize > 0) {
                    listener.onDownloadProgress(tag, currentSize, totalSize);
                }
				break;
			case 3:
				listener.onDownloadEnd(tag, result);
				break;
			}
		}
	}

    /**
     * Reports an end with result 3 and drops the listener, so a second call sends nothing.
     */
    public void finish(){
        if(listener != null){
            listener.onDownloadEnd(tag, 3);
            listener = null;
        }
    }

	public int getState() {
		return state;
	}

	public String getTag() {
		return tag;
	}

	public abstract void notifyStart(String url);
	
	public abstract List getUrlList();

	public abstract void notifyEnd(String url, int result);

    @Override
	public String toString(){
		return "DownloadTagState{" +
               "mTag='" + tag + "'" +
               "mState='" + state + "'" +
               "mResult='" + result + "'" +
               "mDownloadListener='" + listener + "'" +
               "}";
	}
}
