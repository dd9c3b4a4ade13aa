package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;

/**
 * The settings panel of an EPUB asks its host for the view of each of its tabs.
 */
public class EpubSettingPanelAction {

    /** Gives the settings panel its tabs. */
    public interface AddEpubSettingPanelListener {
        /** The view of the tab with the given title; its controls tell the given listener. */
        View returnSettingPanelView(String title, IEpubSettingPanelListner settingPanelListner);

        void onSeekbarViewCreated(SeekBar seekBar);

        void setDialogPosition(Dialog dialog);
    }
}
