/*
 * Shows a popup list of highlights and notes anchored near a note button, and passes a tapped
 * entry to a HighlightListener. The constructor chooses the row typeface, builds the popup and
 * registers a receiver that closes the popup on a configuration change. setHighlights must run
 * before showAt, which reads the list size, and setListener must run before a row can be tapped.
 * showAt works as a toggle: it closes a visible popup, and otherwise places the popup below the
 * button or above it when the bottom of the screen is too close. The receiver is unregistered when
 * a row is clicked, when dismiss is called or when the configuration changes.
 */
package com.rentalio.bookreader.views.annotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class NoteListPopup implements AdapterView.OnItemClickListener
{
  private ListView               listView;
  private PopupWindow            popupWindow;
  private ArrayList<HighlightVO> highlights    = null;
  private HighlightListener      listener      = null;
  private Context                context       = null;
  private NoteListAdapter        helper        = null;
  /**
   * The placement computed in showAt depends on the screen size and orientation, so a
   * configuration change closes the popup instead of leaving it at stale coordinates.
   */
  BroadcastReceiver              configReceiver=new BroadcastReceiver() {
                                                 
                                                 @Override
                                                 public void onReceive(Context context, Intent arg1){
                                                   if(arg1.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")){
                                                     NoteListPopup.this.dismiss();
                                                     ReceiverManager.getInstance(NoteListPopup.this.context).unregisterReceiver(configReceiver);
                                                   }
                                                 }
                                               };

  /**
   * Uses the font path from Utils when it is non-empty, and the bundled default font otherwise.
   * The typeface is applied to each row's type icon.
   */
  public NoteListPopup(Context context)
  {
    this.context = context;
    String fontFilePath = Utils.getFontFilePath();
    if(fontFilePath != null && !fontFilePath.isEmpty()) {
      typeface = Typefaces.get(context, fontFilePath.toString());
    }else {
      typeface = Typefaces.get(context, "kitabooread.ttf");
    }
    setupView(context);

  }

  float          density        ;
  /**
   * Given in dp; setupView converts it to pixels once. For example, at 320 dpi the width becomes
   * 250 × 2 = 500 px.
   */
  int            popupWidth     = 250;
  private View   rootView;
  /**
   * Java runs field initializers before the constructor body whatever their position in the class,
   * so this null is set first and the assignment in the constructor is kept.
   */
  private Typeface typeface = null ;
  private ThemeUserSettingVo themeSettings;
  /**
   * The position indexes the same list the adapter displays, because setHighlights gives both the
   * same reference. The listener must already be set.
   */
  @Override
  public void onItemClick(AdapterView<?> adapter, View arg1, int position,
                          long arg3)
  {
    if (listView != null)
    {
      this.listener.onHighlightSelected(highlights.get(position));
    }
    ReceiverManager.getInstance(NoteListPopup.this.context).unregisterReceiver(configReceiver);
    popupWindow.dismiss();
  }

  /**
   * Recomputed on each showAt, either as a fixed height or as WRAP_CONTENT.
   */
  int popupHeight = 250;
  
  RelativeLayout holderLayout;

  /**
   * The theme's reader icon color must be a string Color.parseColor accepts, because it colors
   * both the divider and the holder border. With outside-touchable, focusable and a background
   * drawable set, a tap outside the popup closes it; older PopupWindow versions need the
   * background for that.
   */
  private void setupView(Context context)
  {
    themeSettings=KitabooSDKModel.getInstance().getThemeUserSettingVo();
    density = context.getResources().getDisplayMetrics().densityDpi;
    // Dividing by 160, the baseline density, converts dp to pixels.
    popupWidth = (int) (popupWidth * (density * 1f / 160));
    LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = inflator.inflate(R.layout.multi_note, null);
    popupWindow = new PopupWindow(rootView, popupWidth,LayoutParams.WRAP_CONTENT);
    
    popupWindow.setContentView(rootView);
    listView = (ListView) rootView.findViewById(R.id.multi_link_listview);
    holderLayout = (RelativeLayout) rootView.findViewById(R.id.holderlayout);
    listView.setDivider(new ColorDrawable(Color.parseColor(themeSettings.get_reader_icon_color())));
    listView.setDividerHeight(1);
    listView.setOnItemClickListener(this);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    helper = new NoteListAdapter(this.context);

    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    
    IntentFilter filter =new IntentFilter();
    filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
    // Registered once per instance, so each popup must be dismissed or clicked to release its
    // receiver.
    ReceiverManager.getInstance(NoteListPopup.this.context).registerReceiver(configReceiver, filter);
  }

  public void setHighlights(ArrayList<HighlightVO> highlights)
  {
    this.highlights = highlights;
    helper.setHighlights(highlights);
    listView.setAdapter(helper);
  }

  /**
   * Calling this again while the popup is visible only closes it. The highlights must already be
   * set.
   */
  public void showAt(NoteHighlightButton button)
  {
    if (popupWindow.isShowing())
    {
      popupWindow.dismiss();
    }
    else
    {
      int[] location = new int[2];

      button.getLocationOnScreen(location);

      int bx = location[0];
      int by = location[1];
      // bottom is the screen Y of the button's lower edge; btnwidth is the screen X of its right
      // edge, not a width.
      int bottom = by + button.getMeasuredHeight();
      int btnwidth = bx + button.getMeasuredWidth();
     
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      int screenheight=wm.getDefaultDisplay().getHeight();
      int screenWidth=wm.getDefaultDisplay().getWidth();

      /*orientation*/
      DisplayMetrics displaymetrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(displaymetrics);
      int width = displaymetrics.widthPixels;
      int height_screen = displaymetrics.heightPixels;

      float displayDensity = displaymetrics.density;
      float dpHeight = height_screen / displayDensity;
      float dpWidth  = width / displayDensity;
      float xcoord = Math.min((float)dpWidth,(float)dpHeight);
      
      // With more than two entries the holder gets a fixed height, 300 on phones and 250
      // otherwise, and the list scrolls inside it. These values are not scaled by density.
      if(highlights.size() > 2){
        if(com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context)){
           popupHeight = 300;
        }else {
          popupHeight = 250;
        }
      }else {
        popupHeight = LayoutParams.WRAP_CONTENT;
      }
          
     
      LayoutParams prams = new LayoutParams(LayoutParams.MATCH_PARENT, popupHeight);
      holderLayout.setLayoutParams(prams);
      
 // should pass the color code of popup holder     
      float[] corners = { 2, 2, 2, 2, 2, 2, 2, 2 };
      // White rounded rectangle with corner radius 2 and a 2-wide border in the theme icon color.
      holderLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.WHITE, corners, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
         
      /* orientation */
      // no room below the button: open the popup above it
      if ((screenheight < bottom + popupHeight) && screenWidth > (btnwidth + popupWidth))
      {
        by = by - popupHeight;
        // Used when there is no room below but room to the right. The popup's top is placed
        // popupHeight above the button's top, and its left edge 40% across the button. For
        // example, with by 1700, button height 100, popupHeight 300 and screen height 1920, 1800 +
        // 300 exceeds 1920, so the top becomes 1400.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
          // In landscape the popup is shown twice, both calls at the same x; PopupWindow does not
          // move an already showing window.
          popupWindow.showAtLocation(button, Gravity.TOP | Gravity.LEFT,
          bx + (int) (button.getWidth() * 0.4f), by);
        }
        popupWindow.showAtLocation(button, Gravity.TOP | Gravity.LEFT,
        bx + (int) (button.getWidth() * 0.4f), by);
      }
      else if ((screenheight < bottom + popupHeight) && screenWidth < btnwidth + popupWidth)
      {
        // Used when there is no room below and none to the right. The popup is shifted left by its
        // width so that its right edge sits 40% across the button. For example, with bx 900,
        // measured width 100 and popupWidth 500, x = 900 + 40 − 500 = 440.
        popupWindow.showAtLocation(button, Gravity.TOP | Gravity.LEFT,
        bx + (int) (button.getMeasuredWidth() * 0.4f) - popupWidth,
        by - popupHeight);
      }
      else
      {
        // Otherwise the popup drops below the button, offset 40% of the button width to the right.
        popupWindow.showAsDropDown(button,
        (int) (button.getWidth() * 0.4f), 0);
      }
      
    }

  }

  /**
   * Must be set before any row is clicked.
   */
  public void setListener(HighlightListener listener)
  {
    this.listener = listener;
  }

  /**
   * Holds the same list reference as the popup, so positions match between the adapter and
   * onItemClick.
   */
  private class NoteListAdapter extends BaseAdapter
  {
    private Context                context  = null;
    LayoutInflater                 inflater = null;
    private ArrayList<HighlightVO> highlights;

    public NoteListAdapter(Context context)
    {
      this.context = context;
      inflater = (LayoutInflater) this.context
      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setHighlights(ArrayList<HighlightVO> highlights)
    {
      this.highlights = highlights;
    }

    @Override
    public int getCount()
    {
      return highlights.size();
    }

    @Override
    public Object getItem(int position)
    {
      return highlights.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    /**
     * Follows the view-holder pattern. The typeface and caps setting are applied only when a row
     * is inflated, because recycled rows keep them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup view)
    {
      NoteViewHolder holder = null;
      if (convertView == null)
      {
        convertView = inflater.inflate(R.layout.multi_link_resource_list_item,
        null);
        holder = new NoteViewHolder();
        holder.noteText = (TextView) convertView
        .findViewById(R.id.resource_text);
        holder.typeIcon = (TextView) convertView
        .findViewById(R.id.resourcetype_icon);
        holder.typeIcon.setAllCaps(false);
        holder.typeIcon.setTypeface(typeface);
        convertView.setTag(holder);
      }
      else
      {
        holder = (NoteViewHolder) convertView.getTag();
      }

      if (highlights.get(position) != null)
      {
        HighlightVO highlight = highlights.get(position);
        holder.noteText.setText(highlight.getNoteData());
    
        // A start word ID of -1 selects the sticky-note glyph; any other value selects the
        // text-note glyph.
        if (highlights.get(position).getStartWordId()!=-1)
        {
          holder.typeIcon.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
        }
        else
        {
          holder.typeIcon.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
        }
        boolean isOwner = false;
        // The current user owns the entry only when its creator is present and the creator's user
        // ID equals the model's current user ID.
        if (highlights.get(position).getCreatedByUserVO() != null
        && highlights.get(position).getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
        {
          isOwner = true;
        }

        
        String noteiconColor = highlight.getNoteiconColor();
        
        HexValidator hexValidator = new HexValidator();
         
     
        // The icon color is accepted with or without a leading "#"; an invalid value falls back to
        // black.
        if (hexValidator.validate(noteiconColor))
        {
          if ( noteiconColor.startsWith("#"))
          {
            holder.typeIcon.setTextColor(Color.parseColor(noteiconColor));
          }
          else
          {
            holder.typeIcon.setTextColor(Color.parseColor("#" + noteiconColor));

          }
        }
        else
        {
          holder.typeIcon.setTextColor(Color.parseColor("#000000"));

        }
        
        // For owners, the background uses the highlight's own color, or when that is invalid, one
        // of two resource colors chosen by the important flag. For non-owners, fixed read-only
        // colors replace both the background and the text color set above.
        if (isOwner)
        {

          String color = highlights.get(position).getColor();
         
          if (hexValidator.validate(color))
          {
            if (color.startsWith("#"))
            {
              holder.typeIcon.setBackgroundColor(Color.parseColor(color));
            }
            else
            {
              holder.typeIcon.setBackgroundColor(Color.parseColor("#" + color));

            }
          }
          else
          {
            if (highlights.get(position).isImportant())
            {
              holder.typeIcon.setBackgroundColor(Color.parseColor(context.getResources()
              .getString(R.string.updated_important_color)));
            }
            else
            {
              holder.typeIcon.setBackgroundColor(Color.parseColor(context.getResources()
              .getString(R.string.updated_normal_color)));
            }
          }

        }
        else
        {
          holder.typeIcon.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
          holder.typeIcon.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
        }

      }
      return convertView;
    }

    class NoteViewHolder
    {
      TextView noteText;
      TextView typeIcon;
    }
  }

  /**
   * Closes the popup and unregisters the receiver, so later configuration changes no longer reach
   * this instance.
   */
  public void dismiss()
  {
    popupWindow.dismiss();
    ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
  }
}
