/*
 * Builds its list screen in code and keeps two lists: every highlight handed in, and the rows
 * shown, which leave out any whose action status is "N" or "R" in either letter case. Each button,
 * header and row tap is passed to the listener, which decides what happens. Data may be set before
 * the view exists; the filter runs then and again when the view is built. Sharing screens go into
 * the same frame layout over the hidden list, and openMainScreen removes them and re-runs the
 * filter. Window size and gravity set beforehand are applied when the dialog starts.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * My Data: the user's highlights and notes of the book. A tap on one goes to it; its buttons open
 * the note's comments or share it; the header opens the sharing settings and the notes shared with
 * the user that wait for an answer. Sharing screens open in place of the list.
 */
public class CustomMyDataFragment extends DialogFragment {

    /** The reader screen's side of My Data. */
    public interface MydataitemClickListner {
        void onMydataItemClick(HighlightVO highlightvo);

        void onMyDataCommentBtnClick(HighlightVO highlightVO);

        void onSettingbtnClick();

        void onSharebtnClick(HighlightVO highlightVO);

        void onNotificationClicked(ArrayList<HighlightVO> pendingList);

        void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO selectedHighlight);
    }

    /**
     * Every highlight from the last setData, in order; both the row filter and the pending list
     * read from it.
     */
    protected final ArrayList<HighlightVO> data = new ArrayList<>();
    /** The list's rows: the notes on her pages, not the shared ones waiting for an answer ("N") or rejected ("R"). */
    private final ArrayList<HighlightVO> rows = new ArrayList<>();
    protected MydataitemClickListner listener;
    protected ReaderThemeSettingVo theme;
    protected boolean isMobile;
    /**
     * Starts INVISIBLE, so the setting button keeps its space but is hidden, and each row's share
     * button stays gone until this is set to VISIBLE.
     */
    private int sharingSettingVisibility = View.INVISIBLE;
    /**
     * The defaults fill the screen; setParams replaces them before the dialog starts.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int gravity = Gravity.CENTER;
    private FrameLayout root;
    private LinearLayout mainScreen;
    private Button settingButton;
    private Button notificationButton;
    private TextView emptyView;
    private ItemAdapter adapter;

    /**
     * Only the mobile flag is kept, so the window keeps the full-screen defaults.
     */
    public static CustomMyDataFragment newInstance(String tag, View anchor, boolean isMobile) {
        CustomMyDataFragment fragment = new CustomMyDataFragment();
        fragment.isMobile = isMobile;
        return fragment;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public void setParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    /**
     * May be called before the view exists; the value is stored and used when the button is built.
     * Rows already drawn keep their share button until the list redraws them.
     */
    public void setSharingSettingVisibility(int visibility) {
        sharingSettingVisibility = visibility;
        if (settingButton != null) {
            settingButton.setVisibility(visibility);
        }
    }

    public void setListener(MydataitemClickListner listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list don't
     * show here; null empties the list.
     */
    public void setData(ArrayList<HighlightVO> highlights) {
        data.clear();
        if (highlights != null) {
            data.addAll(highlights);
        }
        upDateData();
    }

    /** Shows the list as it now is. */
    public void upDateData() {
        // Example: statuses "A", "n" and "R" leave one row. A null status is kept, since
        // equalsIgnoreCase returns false for null.
        rows.clear();
        for (HighlightVO highlight : data) {
            if (!"N".equalsIgnoreCase(highlight.getActionTakenStatus()) && !"R".equalsIgnoreCase(highlight.getActionTakenStatus())) {
                rows.add(highlight);
            }
        }
        // Before onCreateView the adapter is null, so only the filter runs. The empty text and
        // notification button are created in the same method as the adapter, so they exist
        // whenever it does.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            // The notification button shows only while some shared note is still waiting for an
            // answer.
            notificationButton.setVisibility(pendingNotes().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshMyDataNoteFragment() {
        upDateData();
    }

    /** Shows a sharing screen in place of the list. */
    public void buildViewForSharingSetting(View sharingView) {
        if (root == null) {
            return;
        }
        mainScreen.setVisibility(View.GONE);
        // A view can have only one parent, so it is taken out of any previous parent before it is
        // added here.
        if (sharingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sharingView.getParent()).removeView(sharingView);
        }
        root.addView(sharingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes any sharing screen away and shows the list again. */
    public void openMainScreen() {
        if (root == null) {
            return;
        }
        // Walks from the back so that removing a child doesn't shift the indexes still to visit;
        // only the list screen is kept.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) != mainScreen) {
                root.removeViewAt(i);
            }
        }
        mainScreen.setVisibility(View.VISIBLE);
        upDateData();
    }

    /** The notes shared with the user that are not answered yet. */
    protected ArrayList<HighlightVO> pendingNotes() {
        ArrayList<HighlightVO> pending = new ArrayList<>();
        for (HighlightVO highlight : data) {
            // Unlike the row filter, this also needs the note to be shared: an unshared highlight
            // with status "N" is in neither list.
            if (highlight.isNoteShared() && "N".equalsIgnoreCase(highlight.getActionTakenStatus())) {
                pending.add(highlight);
            }
        }
        return pending;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when shown as a dialog; when embedded in a layout there is no dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        root = new FrameLayout(getContext());
        mainScreen = new LinearLayout(getContext());
        mainScreen.setOrientation(LinearLayout.VERTICAL);
        // The background comes from the theme's day-mode table of contents popup colour, or is
        // white without a theme.
        mainScreen.setBackgroundColor(theme != null
                ? Color.parseColor(theme.getReader().getDayMode().getTableofcontents().getPopupBackground()) : Color.WHITE);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(getString(R.string.my_data));
        title.setTextSize(18);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        notificationButton = new Button(getContext());
        notificationButton.setId(R.id.mydata_notification);
        notificationButton.setText(getString(R.string.ugc_notification));
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNotificationClicked(pendingNotes());
                }
            }
        });
        header.addView(notificationButton);
        settingButton = new Button(getContext());
        settingButton.setId(R.id.mydata_setting);
        settingButton.setText(getString(R.string.sharing_settings));
        // Applies a visibility that was set before the view was built.
        settingButton.setVisibility(sharingSettingVisibility);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSettingbtnClick();
                }
            }
        });
        header.addView(settingButton);
        mainScreen.addView(header);
        emptyView = new TextView(getContext());
        emptyView.setText(getString(R.string.no_data_available));
        emptyView.setGravity(Gravity.CENTER);
        mainScreen.addView(emptyView);
        ListView list = new ListView(getContext());
        list.setId(R.id.mydata_list);
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
        // Zero height with weight 1 lets the list take the room left under the header and the
        // empty text.
        mainScreen.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(mainScreen);
        // Runs the filter and sets the empty text and notification button for data that was set
        // earlier.
        upDateData();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The size and gravity from setParams, or the full-screen defaults, are set on the
            // window each time the dialog starts.
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setGravity(gravity);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public HighlightVO getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HighlightVO highlight = getItem(position);
            // A new row is built on every call and the recycled view is not used, so nothing
            // carries over from an earlier row.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(16, 12, 16, 12);
            TextView text = new TextView(parent.getContext());
            text.setText(highlight.getHighlightedText());
            // Only colours starting with "#" are parsed; any other value leaves the text unshaded.
            if (highlight.getColor() != null && highlight.getColor().startsWith("#")) {
                text.setBackgroundColor(Color.parseColor(highlight.getColor()));
            }
            row.addView(text);
            if (!TextUtils.isEmpty(highlight.getNoteData())) {
                TextView note = new TextView(parent.getContext());
                note.setText(highlight.getNoteData());
                row.addView(note);
            }
            LinearLayout buttons = new LinearLayout(parent.getContext());
            Button comment = new Button(parent.getContext());
            comment.setText(getString(R.string.note));
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMyDataCommentBtnClick(highlight);
                    }
                }
            });
            buttons.addView(comment);
            Button share = new Button(parent.getContext());
            share.setText(getString(R.string.share));
            // Only a fully VISIBLE setting shows Share; INVISIBLE and GONE both remove it from the
            // row.
            share.setVisibility(sharingSettingVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSharebtnClick(highlight);
                    }
                }
            });
            buttons.addView(share);
            row.addView(buttons);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMydataItemClick(highlight);
                    }
                }
            });
            return row;
        }
    }
}
