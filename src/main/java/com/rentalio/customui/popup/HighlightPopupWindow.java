/*
 * A base class that holds a PopupWindow and a transparent-themed Dialog for one context. The
 * constructor creates both and makes the popup close on touches outside it. Subclasses supply
 * content through setContentView, call configurePopup before showing to re-apply size, background
 * and content, and implement clearHighlightSelection. setAnchor instead shows the dialog at a
 * given offset from the top-left corner.
 */
package com.rentalio.customui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.epubreader.R;

public abstract class HighlightPopupWindow
{
    protected Context context;
    protected PopupWindow popupWindow;
    protected Dialog dialog;
    protected View contentView;
    protected WindowManager windowManager;

    /**
     * Constructor.
     * 
     * @param context
     *            context of activity
     */
    public HighlightPopupWindow(Context context)
    {
        this.context = context;
        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        popupWindow = new PopupWindow(this.context);
        // ACTION_OUTSIDE reaches this interceptor only once the popup is outside-touchable, which
        // configurePopup sets; returning true consumes that touch after dismissing.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog = new Dialog(context, R.style.DialogThemeTransparent);

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {

            }
        };

        dialog.setOnDismissListener(dismissListener);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Configuration of window popup.
     */
    protected void configurePopup()
    {
        // The popup is sized to wrap its content, and contentView must already be set through
        // setContentView or the popup gets no content.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setContentView(contentView);
    }

    /**
     * Dismiss popup.
     */
    public void dismiss()
    {
        // Safe to call when the popup is not showing.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Check popup window is showing.
     * 
     * @return boolean true or false.
     */
    public boolean popupShowing()
    {
        return popupWindow.isShowing();
    }
    public abstract void clearHighlightSelection();

    /**
     * anchor is the x offset; with TOP | LEFT gravity, x and y count from the top-left corner, and
     * the dialog is shown again on each call.
     */
    public void setAnchor(int anchor, int ptY)
    {
        WindowManager.LayoutParams windowManagerLayoutParams = dialog.getWindow().getAttributes();
        windowManagerLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        windowManagerLayoutParams.x = anchor;
        windowManagerLayoutParams.y = ptY;
        windowManagerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dialog.getWindow().setAttributes(windowManagerLayoutParams);
        dialog.show();
    }

    /**
     * Set the content view of popup view.
     * 
     * @param rootView
     *            root view of xml layout.
     */
    public void setContentView(View rootView)
    {
        this.contentView = rootView;
        // Kept in contentView because configurePopup sets it on the popup again before each show.
        popupWindow.setContentView(rootView);
    }

    /**
     * Set on Dismiss listener to destory popup.
     * 
     * @param listener
     *            listener of popup listener.
     */
    public void setOnDismissListener(
            PopupWindow.OnDismissListener listener)
    {
        // Replaces any earlier listener; HighlightActionView registers itself here in its
        // constructor, so a later call would bypass its onDismiss.
        popupWindow.setOnDismissListener(listener);
    }
}
