/*
 * Builds a bottom sheet in code: a row of tab buttons sits above one content frame, and picking a
 * tab asks the view listener for that tab's view by its localized title and swaps it in. When the
 * same listener also implements IEpubSettingPanelListner, it is handed back to itself for each
 * view and told when the sheet is dismissed.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The settings panel of an EPUB: a bottom sheet with a Font and a Reader tab, each tab's view given
 * by the host.
 */
public class CustomBottomSettingDialogPanel extends BottomSheetDialogFragment {
    private boolean isMobile;
    private ThemeUserSettingVo theme;
    private ReaderThemeSettingVo readerTheme;
    private EpubSettingPanelAction.AddEpubSettingPanelListener viewListener;

    public void setConfiguration(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public void setThemeColor(ThemeUserSettingVo theme, ReaderThemeSettingVo readerTheme) {
        this.theme = theme;
        this.readerTheme = readerTheme;
    }

    public void setviewlistner(EpubSettingPanelAction.AddEpubSettingPanelListener listener) {
        this.viewListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(getContext());
        final FrameLayout content = new FrameLayout(getContext());
        content.setId(R.id.setting_panel_content);
        // Null when the host does not implement the panel interface, in which case the views get
        // no listener.
        final IEpubSettingPanelListner panelListener = viewListener instanceof IEpubSettingPanelListner
                ? (IEpubSettingPanelListner) viewListener : null;
        // Tabs appear in the order Font, then Reader. The host receives the string resource's text
        // rather than an id, so it must match on that text.
        for (final int title : new int[]{R.string.font_setting, R.string.reader_setting}) {
            Button tab = new Button(getContext());
            tab.setText(getString(title));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show(content, getString(title), panelListener);
                }
            });
            tabs.addView(tab);
        }
        root.addView(tabs);
        root.addView(content);
        // The Font tab is shown when the sheet opens.
        show(content, getString(R.string.font_setting), panelListener);
        return root;
    }

    private void show(FrameLayout content, String title, IEpubSettingPanelListner panelListener) {
        // Cleared first so the frame only ever holds one tab's view; with no view listener the
        // frame stays empty.
        content.removeAllViews();
        if (viewListener != null) {
            content.addView(viewListener.returnSettingPanelView(title, panelListener));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a listener that also implements the panel interface is told of the dismiss.
        if (viewListener instanceof IEpubSettingPanelListner) {
            ((IEpubSettingPanelListner) viewListener).onSettingPanelDismiss();
        }
    }
}
