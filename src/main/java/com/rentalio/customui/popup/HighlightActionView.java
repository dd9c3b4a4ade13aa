/*
 * A popup menu of highlight actions. The constructor inflates a horizontal or vertical layout,
 * addHighlightActionItem inflates one clickable row per item into the actions container, and show
 * or showPopup place the inherited PopupWindow near a point on screen. A click on a row goes to
 * the registered OnActionItemClickListener together with the current HighlightVO from
 * setHighlightObj, and the popup then closes unless that item is sticky. Because the constructor
 * registers this object as the PopupWindow dismiss listener, closing the popup clears the
 * collected highlights and notifies the OnDismissListener. Rows can later be enabled, disabled or
 * given a background by action id.
 */
package com.rentalio.customui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight Action View .
 * 
 */
public class HighlightActionView extends HighlightPopupWindow implements PopupWindow.OnDismissListener
{
    /**
     * Orientation values that choose between the horizontal and vertical popup and row layouts.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private View rootView;
    private ViewGroup actionContainer;
    private OnActionItemClickListener actionItemClickListener;
    private OnDismissListener popupDismissListener;

    /**
     * Kept in the order of addition, so a position in this list equals the index passed to the
     * click listener.
     */
    private List<HighlightActionItem> actionItems = new ArrayList<HighlightActionItem>();
    private LayoutInflater inflater;
    private int orientation;
    /**
     * Both are incremented once per added item; viewIndex is the position at which the next row is
     * inserted into actionContainer.
     */
    private int actionCount, viewIndex;
    private HorizontalScrollView scroller;
    private HighlightVO highlightObj;
    private String searchText;
    /**
     * The transparent anchor view added to the content area by the last show call, removed again
     * on the next one.
     */
    private View anchorView;
    private Drawable startStick;
    private Drawable endStick;
    /**
     * Collects every object passed to setHighlightObj until the popup is dismissed.
     */
    private List<HighlightVO> highlightObjs = new ArrayList<HighlightVO>();

    /**
     * Constructor flow parameter.
     * 
     * @param context
     *            context of activity
     */
    public HighlightActionView(Context context)
    {
        this(context, HORIZONTAL);
    }

    /**
     * Constructor flow parameter.
     * 
     * @param context
     *            context of activity
     * @param orientation
     *            orientation of popup
     */
    public HighlightActionView(Context context, int orientation)
    {
        super(context);

        this.orientation = orientation;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Routes PopupWindow dismissal to onDismiss below.
        setOnDismissListener(this);

        // Any value other than HORIZONTAL selects the vertical layout.
        if (this.orientation == HORIZONTAL)
        {
            setInitLayout(R.layout.horizontal_popup);
        }
        else
        {
            setInitLayout(R.layout.vertical_popup);
        }
    }

    /**
     * Inflates the popup layout and sets it as the content view.
     */
    private void setInitLayout(int resId)
    {
        // Inflated without a parent, which is why layout params are set by hand below.
        rootView = inflater.inflate(resId, null);
        actionContainer = (ViewGroup) rootView.findViewById(R.id.actions);
        // show() shrinks this scroller's height when the popup would not fit on screen.
        scroller = (HorizontalScrollView) rootView.findViewById(R.id.scroller);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // Also stores the view as contentView, which configurePopup re-applies before each show.
        setContentView(rootView);
    }

    /**
     * Get highlight ActionItem from given index of items.
     * 
     * @param index
     *            index of items
     * @return HighlightActionItem object
     */
    public HighlightActionItem getActionItem(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside the items added so far.
        return actionItems.get(index);
    }

    /**
     * Add highlight action item according to action.
     * 
     * @param action
     *            action of highlight
     */
    public void addHighlightActionItem(HighlightActionItem action)
    {
        actionItems.add(action);
        String title = action.getTitle();
        Drawable icon = action.getIcon();

        View container;

        if (orientation == HORIZONTAL)
        {
            container = inflater.inflate(R.layout.action_item_horizontal,
                    null);
        }
        else
        {
            container = inflater.inflate(R.layout.action_item_vertical, null);
        }
        int padding[] = action.getPadding();
        // Padding is applied only when exactly four values are given, in left, top, right, bottom
        // order.
        if (padding != null && padding.length == 4)
        {
            container.setPadding(padding[0], padding[1], padding[2],
                    padding[3]);
        }

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        // A missing icon or title hides the matching view instead of leaving it empty.
        if (icon != null)
        {
            img.setImageDrawable(icon);
        }
        else
        {
            img.setVisibility(View.GONE);
        }

        if (title != null)
        {
            text.setText(title);
        }
        else
        {
            text.setVisibility(View.GONE);
        }

         // Captured per row: the third item added gets index 2, which the click handler uses with
         // getActionItem(2) to read its sticky flag.
         final int index = actionCount;
         final int actionId = action.getActionId();

        container.setOnClickListener(new View.OnClickListener()
        { // listener for button

                    @Override
                    public void onClick(View v)
                    {
                        if (actionItemClickListener != null)
                        {
                            // highlightObj is read at click time, so it is the value from the
                            // latest setHighlightObj call, not the one current when the item was
                            // added.
                            actionItemClickListener.onItemClick(
                                    HighlightActionView.this, index, actionId,
                                    highlightObj, v);
                        }

                        if (!getActionItem(index).isSticky())
                        {
                            dismiss();
                        }
                    }
                });

        container.setClickable(true);

        // Stored so enableHighlightItem, disableHighlightItem and setSelectedBackground can reach
        // the row by action id.
        action.setActionView(container);

        // Inserted at viewIndex, i.e. after the rows added earlier by this method.
        actionContainer.addView(container, viewIndex);
        actionCount++;
        viewIndex++;
    }

    @Override
    public void clearHighlightSelection()
    {

    }

    /**
     * Add On HighlightActionItem click listener.
     * 
     * @param highlightItemClickListener
     *            click listener
     */
    public void addOnActionItemClickListener(OnActionItemClickListener highlightItemClickListener)
    {
        // Only one listener is kept; a later call replaces the earlier one.
        this.actionItemClickListener = highlightItemClickListener;
    }

    public void addOnHighlightPopupDismissListener(
            OnDismissListener highlightPopupDismissListener)
    {
        this.popupDismissListener = highlightPopupDismissListener;
    }

    /**
     * Show action popup.
     * 
     * @param view
     *            current view
     * @throws Exception
     *             exception
     */
    public void show(View view) throws Exception
    {
        int xPos, yPos;

        int[] location = new int[2];

        view.getLocationOnScreen(location);

        xPos = location[0];

        yPos = location[1];

        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        // Uses the view's screen position raised by twice its height; a view at (100, 500) that is
        // 40 high gives an anchor at (100, 420) of the view's measured size.
        show("", xPos, yPos - viewHeight * 2, 0, 0, viewWidth, viewHeight);
    }

    public void show(String searchText, float x, float y, float xOffset,
            float yOffset, float width, float height)
    {
        this.searchText = searchText;
        // The context must be an Activity, since the anchor is added to its content view.
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);

        // A transparent view of the target size is added to the content area as the popup's anchor
        // and its screen position is read back. The anchor from the previous call is removed
        // first, so only one such view is kept.
        if (anchorView != null)
        {
            decor.removeView(anchorView);
        }
        View anchor = new View(context);
        anchor.setLayoutParams(new LayoutParams((int) width, (int) height));
        anchor.setBackgroundColor(0);
        decor.addView(anchor);
        anchorView = anchor;

        anchor.setX(x);
        anchor.setY(y);

        configurePopup();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int xPos, yPos;
        yPos = location[1];
        xPos = location[0];

        // The target area in screen coordinates, used for the edge checks below.
        Rect rect = new Rect(xPos, yPos, xPos + (int) width, yPos + (int) height);

        rootView.measure(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        int rootHeight = rootView.getMeasuredHeight();
        int rootWidth = rootView.getMeasuredWidth();

        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        int screenHeight = this.windowManager.getDefaultDisplay().getHeight();

        // If the popup would run past the right edge, its right edge is aligned with the area's
        // right edge and clamped at 0: screen 1080, left 900, width 100, popup 300 gives 900 - 200
        // = 700. Otherwise it starts at the area's left edge, or is centred when the area is wider
        // than the popup: left 100, width 500, popup 300 gives 350 - 150 = 200.
        if (rect.left + rootWidth > screenWidth)
        {
            xPos = (int) (rect.left - (rootWidth - width));
            xPos = xPos < 0 ? 0 : xPos;
        }
        else
        {
            if (width > rootWidth)
            {
                xPos = rect.centerX() - (rootWidth / 2);
            }
        }
        yPos = rect.top;

        // Place the popup above the area when there is more room above, otherwise below it
        if (rect.top > (screenHeight - rect.bottom))
        {
            if (rootHeight > rect.top)
            {
                // Too tall for the room above: it is pinned near the top and the scroller's height
                // is limited.
                yPos = 15;
                scroller.getLayoutParams().height = (int) (rect.top - height);
            }
            else
            {
                yPos = rect.top - rootHeight;
            }
        }
        else
        {
            yPos = rect.bottom;
            if (rootHeight > screenHeight - rect.bottom)
            {
                // Below the area, the scroller is cut down to the space left under it.
                scroller.getLayoutParams().height = screenHeight - rect.bottom;
            }
        }

        popupWindow.setFocusable(true);

        // With NO_GRAVITY, xPos and yPos are offsets from the window's top-left corner.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public Drawable getStartStick()
    {
        return startStick;
    }

    public String getSearchText()
    {
        return searchText;
    }

    public void setStartStcik(Drawable startStick)
    {
        this.startStick = startStick;
    }

    public Drawable getEndStick()
    {
        return endStick;
    }

    public void setEndStick(Drawable endStick)
    {
        this.endStick = endStick;
    }

    /**
     * blockX and blockY are not read here.
     */
    public void showPopup(View anchor, int x, int y, int blockX, int blockY)
    {
        configurePopup();

        if (!popupWindow.isShowing())
        {
            float density = context.getResources().getDisplayMetrics().density;
            // On first show the popup is placed 100 dp above y (200 px at density 2); when already
            // showing it is moved to (x, y) without that offset.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y
                    - (int) (100 * density));
        }
        else
        {
            // -1 for width and height keeps the popup's current size.
            popupWindow.update(x, y, -1, -1);
        }
    }

    /**
     * Behaves the same as the five-argument overload.
     */
    public void showPopup(View anchor, int x, int y)
    {
        configurePopup();

        if (!popupWindow.isShowing())
        {
            float density = context.getResources().getDisplayMetrics().density;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y
                    - (int) (100 * density));
        }
        else
        {
            popupWindow.update(x, y, -1 , -1);
        }
    }

    @Override
    public void onDismiss()
    {
        // highlightObj itself is kept, so getHighlightObj still returns the last value after
        // dismissal.
        highlightObjs.clear();
        if (popupDismissListener != null)
        {
            popupDismissListener.onDismiss();
        }
    }

    public HighlightVO getHighlightObj()
    {
        return highlightObj;
    }

    public void setHighlightObj(HighlightVO highlightObj)
    {
        this.highlightObj = highlightObj;
        // Every call appends, duplicates included; the list is emptied only in onDismiss.
        highlightObjs.add(highlightObj);
    }

    public View getRootView()
    {
        return rootView;
    }

    public void enableHighlightItem(int actionId)
    {
        // Applies to every item with that action id, and assumes each such item was added with an
        // icon, since its icon is tinted white with a multiply filter.
        for (int i = 0; i < actionItems.size(); i++)
        {
            if (actionItems.get(i).getActionId() == actionId)
            {
                actionItems.get(i).getActionView().setEnabled(true);
                actionItems
                        .get(i)
                        .getIcon()
                        .setColorFilter(
                                context.getResources().getColor(
                                        R.color.white),
                                PorterDuff.Mode.MULTIPLY);
                actionItems.get(i).getActionView().setClickable(true);
            }
        }
    }

    public void disableHighlightItem(int actionId)
    {
        // Matching rows are disabled and their icons tinted with the disabled colour; other items
        // are left unchanged.
        for (int i = 0; i < actionItems.size(); i++)
        {
            if (actionItems.get(i).getActionId() == actionId)
            {
                actionItems.get(i).getActionView().setEnabled(false);
                actionItems
                        .get(i)
                        .getIcon()
                        .setColorFilter(
                                context.getResources().getColor(
                                        R.color.disable_btn_color),
                                PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public interface OnActionItemClickListener
    {
        /**
         * On Item click listener.
         * 
         * @param highlightActionView
         *            highlight action view object
         * @param index
         *            int index
         * @param actionId
         *            int action id
         * @param highlightObj
         *            highlight value object
         * @param view
         *            View object
         */
        public void onItemClick(HighlightActionView highlightActionView,
                int index, int actionId, HighlightVO highlightObj,
                View view);
    }

    /**
     * A listener of this class's own type, separate from PopupWindow.OnDismissListener, which
     * onDismiss forwards to.
     */
    public interface OnDismissListener
    {
        /**
         * On Dismiss listner.
         */
        public void onDismiss();
    }

    /**
     * Set the background of the highlight items with the given action id.
     * 
     * @param actionId
     *            actionID
     */
    public void setSelectedBackground(int actionId, Drawable background)
    {
        // Every item with a matching action id gets the background; other rows keep theirs.
        for (int i = 0; i < actionItems.size(); i++)
        {
            if (actionItems.get(i).getActionId() == actionId)
            {
                actionItems.get(i).getActionView().setBackground(background);
            }
        }
    }
}
