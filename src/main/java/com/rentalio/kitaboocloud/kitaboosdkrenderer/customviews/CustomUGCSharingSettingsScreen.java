/*
 * Builds a sharing-settings panel with a title, a ClassCheckList filled by setData, and Cancel and
 * Save buttons. Save passes the list's getSharing result to the sharing-setting listener, then
 * closes the screen. When the hosting Context implements IServiceResponseListener, Save also
 * passes it as the response listener. Closing dismisses the dialog when the screen was built with
 * one, and otherwise returns the host fragment to its main screen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The sharing settings of My Data: the classes the user shares highlights with; Save sends each
 * class's sharing (with its learners where ticked), Back returns to the list.
 */
public class CustomUGCSharingSettingsScreen extends LinearLayout {
    private final CustomMyDataFragment host;
    private final Dialog dialog;
    private final ClassCheckList classList;
    /**
     * Null until setShreSettingListener is called; Save then only closes the screen.
     */
    private CustomISharingSettingListner listener;

    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataFragment host, ReaderThemeSettingVo theme, boolean isMobile) {
        // With no dialog, close falls back to host.openMainScreen.
        this(context, host, theme, isMobile, null);
    }

    /** The screen shown in a dialog of its own (on a tablet), which Back and Save close. */
    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataFragment host, ReaderThemeSettingVo theme, boolean isMobile,
                                          Dialog dialog) {
        super(context);
        this.host = host;
        this.dialog = dialog;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.sharing_settings));
        addView(title);
        classList = new ClassCheckList(context);
        addView(classList);
        LinearLayout buttons = new LinearLayout(context);
        Button back = new Button(context);
        back.setId(R.id.sharing_setting_back);
        // The back button shows the cancel text and only closes; nothing chosen in the list is
        // sent.
        back.setText(context.getString(R.string.cancel));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        Button save = new Button(context);
        save.setId(R.id.sharing_setting_save);
        save.setText(context.getString(R.string.save));
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The response listener is null when the Context does not implement
                    // IServiceResponseListener.
                    listener.syncUserForHighlightSettingService(classList.getSharing(),
                            getContext() instanceof IServiceResponseListener ? (IServiceResponseListener) getContext() : null);
                }
                // Runs whether or not a listener is set, and as soon as the call returns, not
                // after the service answers.
                close();
            }
        });
        buttons.addView(back);
        buttons.addView(save);
        addView(buttons);
    }

    /**
     * Used by both buttons, so the dialog and full-screen cases share one exit path.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            host.openMainScreen();
        }
    }

    /**
     * Only the classes are used; they replace whatever the list showed before.
     */
    public void setData(ArrayList<IClass> classes, long userID, String accountType) {
        classList.setClasses(classes);
    }

    public void setShreSettingListener(CustomISharingSettingListner listener) {
        this.listener = listener;
    }
}
