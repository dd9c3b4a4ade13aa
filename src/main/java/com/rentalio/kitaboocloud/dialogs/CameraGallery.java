/*
 * Wires three buttons to one click handler that closes the dialog and then calls the controller.
 * The camera choice may instead start an Android permission request. A Dialog does not receive
 * permission results itself, so the answer has to be passed back in through
 * updatePermissionInPreview.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;

/**
 * Asks where the new profile picture comes from: the default picture, the camera (asking for the
 * camera permission first) or the gallery, and hands the choice to the controller.
 */
public class CameraGallery extends Dialog implements View.OnClickListener {

    /**
     * Ties the permission answer to this dialog; updatePermissionInPreview ignores answers that
     * carry any other request code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1010;

    private final Context mContext;
    private final CameraGalleryController mController;

    public CameraGallery(Context context, CameraGalleryController controller) {
        super(context);
        mContext = context;
        mController = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_gallery);
        findViewById(R.id.camera_gallery_default).setOnClickListener(this);
        findViewById(R.id.camera_gallery_camera).setOnClickListener(this);
        findViewById(R.id.camera_gallery_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before acting, so the dialog is already closed whichever branch runs,
        // including while the permission prompt is shown.
        dismiss();
        if (view.getId() == R.id.camera_gallery_default) {
            mController.defaultPicture();
        } else if (view.getId() == R.id.camera_gallery_gallery) {
            mController.galleryPicture();
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mController.cameraPicture();
        } else {
            // The context must be an Activity for this cast to succeed.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    /** The answer to the camera permission request: the camera opens once it is granted. */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the prompt is cancelled, or a denial does nothing, so the user
        // has to choose the camera again.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mController.cameraPicture();
        }
    }
}
