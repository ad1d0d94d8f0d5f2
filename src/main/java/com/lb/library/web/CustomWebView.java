/*
 * A WebView subclass that changes back navigation and guards text-selection action modes.
 * canGoBack also returns true when WebView reports no back history but the page shown differs from
 * the first history entry. Every startActionMode variant swaps the caller's callback for a wrapper
 * before reaching the superclass. The wrapper forwards each call, logs any exception, and falls
 * back to a default return value. Callback2 instances, and null, get the wrapper that also
 * forwards onGetContentRect, which keeps the floating selection toolbar's positioning hook.
 */
package com.lb.library.web;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.mirezo.library.PatternHelper;
import com.mirezo.library.Logger;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(getFixedContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    /**
     * Returns the context it is given, unchanged. Both constructors route their context through it
     * before calling super.
     */
    public static Context getFixedContext(Context context) {
        return context;
    }

    /**
     * Runs the script with a null result callback, so whatever the script returns is discarded.
     */
    public void loadJavaScript(String js) {
        evaluateJavascript(js, null);
    }

    /**
     * Only widens the result of WebView. When the superclass already says true, no history is
     * inspected.
     */
    @Override
    public boolean canGoBack() {
        boolean canGoBack = super.canGoBack();
        if (!canGoBack) {
            // The list is a snapshot of the history, so reading it here cannot change navigation
            // state.
            WebBackForwardList list = copyBackForwardList();
            if (list != null && list.getSize() > 0) {
                WebHistoryItem item = list.getItemAtIndex(0);
                if (item != null) {
                    // For example, if the history has one entry "a" and getUrl() returns "b", this
                    // yields true even though the superclass said false. The comparison is
                    // delegated to PatternHelper.isEqual.
                    canGoBack = !PatternHelper.isEqual(getUrl(), item.getUrl());
                }
            }
        }
        return canGoBack;
    }

    /**
     * All four overloads route through wrapCallback, so every action mode gets the
     * exception-guarding wrapper, whichever entry point starts it.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(wrapCallback(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(wrapCallback(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, wrapCallback(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, wrapCallback(callback), type);
    }

    /**
     * A null callback also takes the first branch. Casting null succeeds, and the wrapper then
     * returns only its defaults.
     */
    private ActionMode.Callback wrapCallback(ActionMode.Callback callback) {
        if (callback == null || callback instanceof ActionMode.Callback2) {
            return new CustomActionCallBack2((ActionMode.Callback2) callback);
        } else {
            return new CustomActionCallBack(callback);
        }
    }

    /**
     * Static wrapper for plain callbacks. When there is no base callback or it throws, create
     * returns true, so the mode still starts. Prepare returns false, meaning the menu was not
     * changed. A click returns true, so the item counts as handled.
     */
    private static class CustomActionCallBack implements ActionMode.Callback {
        private final ActionMode.Callback mBaseCallBack;

        public CustomActionCallBack(ActionMode.Callback baseCallBack) {
            mBaseCallBack = baseCallBack;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            // Reached when the base is null or it threw. The mode is created anyway, with whatever
            // the menu already holds.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onPrepareActionMode(mode, menu);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            // False tells the framework that nothing in the menu was updated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onActionItemClicked(mode, item);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            // Reports the click as consumed even though nothing acted on it.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mBaseCallBack != null) {
                try {
                    mBaseCallBack.onDestroyActionMode(mode);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
        }
    }

    /**
     * Same fallbacks as CustomActionCallBack, but it extends Callback2 so that the framework sees
     * the added content-rect hook. It is an inner class, so each instance also holds a reference
     * to the enclosing web view.
     */
    private class CustomActionCallBack2 extends ActionMode.Callback2 {

        private final ActionMode.Callback2 mBaseCallBack;

        CustomActionCallBack2(ActionMode.Callback2 baseCallBack) {
            mBaseCallBack = baseCallBack;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onPrepareActionMode(mode, menu);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mBaseCallBack != null) {
                try {
                    return mBaseCallBack.onActionItemClicked(mode, item);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mBaseCallBack != null) {
                try {
                    mBaseCallBack.onDestroyActionMode(mode);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
        }

        /**
         * If the base is missing or throws, outRect keeps the value the framework passed in. The
         * superclass default is not called.
         */
        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (mBaseCallBack != null) {
                try {
                    mBaseCallBack.onGetContentRect(mode, view, outRect);
                } catch (Exception e) {
                    Logger.error("CustomActionCallBack", e);
                }
            }
        }
    }
}
