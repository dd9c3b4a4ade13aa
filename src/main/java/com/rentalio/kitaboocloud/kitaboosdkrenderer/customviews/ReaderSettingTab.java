/*
 * Builds a panel of day, night and sepia buttons and a scroll-mode switch, each passing its action
 * straight to the IEpubSettingPanelListner. The tab keeps no state. Day turns both night and sepia
 * off. Night and sepia each send only their own flag as true, so dropping the other mode is left
 * to the listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader tab of the settings panel: day, night or sepia, and scrolling instead of turning
 * pages.
 */
public class ReaderSettingTab extends LinearLayout {
    /**
     * Called with no null check by every control, so the constructor must receive a non-null
     * listener.
     */
    private final IEpubSettingPanelListner listener;

    public ReaderSettingTab(Context context, IEpubSettingPanelListner listener, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        TextView modes = new TextView(context);
        modes.setText(context.getString(R.string.reading_mode));
        addView(modes);
        LinearLayout row = new LinearLayout(context);
        row.addView(mode(R.id.setting_day_mode, R.string.day_mode, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Night is turned off before sepia, in two separate calls.
                ReaderSettingTab.this.listener.onNightmodePressed(false);
                ReaderSettingTab.this.listener.onSepiaModeClicked(false);
            }
        }));
        row.addView(mode(R.id.setting_night_mode, R.string.night_mode, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends no sepia call, so the sepia flag is left as the listener holds it.
                ReaderSettingTab.this.listener.onNightmodePressed(true);
            }
        }));
        row.addView(mode(R.id.setting_sepia_mode, R.string.sepia_mode, new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderSettingTab.this.listener.onSepiaModeClicked(true);
            }
        }));
        addView(row);
        SwitchCompat scroll = new SwitchCompat(context);
        scroll.setId(R.id.setting_scroll_mode);
        scroll.setText(context.getString(R.string.scroll_mode));
        // Fires on a user toggle, and also when setChecked from code changes the state.
        scroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ReaderSettingTab.this.listener.setPageScrollMode(checked);
            }
        });
        addView(scroll);
    }

    /**
     * Sets the view id, so each mode button can be found with findViewById by callers of this tab.
     */
    private Button mode(int id, int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(getContext().getString(text));
        button.setOnClickListener(listener);
        return button;
    }
}
