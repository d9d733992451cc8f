/*
 * Keeps a full-screen activity's layout from being squeezed when the soft keyboard opens, and
 * offers a helper to hide the keyboard. It resizes the first child of the content frame whenever
 * the visible window height changes. assistActivity creates an instance whose only reference is
 * the global-layout listener it registers. On each layout pass the usable height is measured and
 * compared with the last value seen. The child's height is then set explicitly through layout
 * params captured once in the constructor.
 */
package com.calvonex.smart.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.calvonex.basic.base.BaseApp;

/**
 * 功能：解决全屏模式下输入法弹出挤压布局问题
 */

public class KeyboardUtil {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero usable height always sets a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 当activity需要EditText获得焦点来呼出输入法时使用
     */
    public static void assistActivity(Activity activity) {
        // The instance is discarded here but stays alive through the listener; calling this twice
        // on one activity registers two listeners.
        new KeyboardUtil(activity);
    }

    private KeyboardUtil(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs the content view to be set already; with no child this is null and the next call
        // throws.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity);
            }
        });
        // The cast holds because the parent is the content FrameLayout; the same params object is
        // edited in place on every later resize.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight(activity);
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Treats a loss of more than a quarter of the root height as an open keyboard. For
            // example, root 1920 and usable 1100 give a difference of 820, which is over 480, so
            // the height becomes 1100. A usable height of 1800 gives 120, so the height goes back
            // to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Storing the value stops layout passes with an unchanged height from requesting
            // another layout.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        Rect r2 = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r2);
        // On KITKAT and later the top offset is added back, so r2 spanning 60 to 1100 with a top
        // of 60 yields 1100 instead of 1040.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? r2.bottom - r2.top + statusBarHeight : r2.bottom - r2.top;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View focusedView) {
        InputMethodManager inputMethodManager = (InputMethodManager) BaseApp.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when the service is unavailable.
        if (inputMethodManager == null)
            return;
        IBinder binder = focusedView.getWindowToken();
        // Uses the given view's window token, so the view must be non-null and attached to the
        // window showing the keyboard.
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }
}
