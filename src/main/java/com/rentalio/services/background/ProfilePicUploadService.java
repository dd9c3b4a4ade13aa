/*
 * Runs as a started, never bound service. Each start sends one upload through the shared service
 * adapter, and the listener finishes it: it updates and saves the user then notifies success, or
 * notifies failure with one invalid field. Either path ends by stopping with that start's id.
 */
package com.rentalio.services.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.UploadProfilePicResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.Map;

/**
 * Sends the signed-in user's new profile picture ("profilePicData", Base64) and/or name
 * ("firstName", "lastName"; empty keeps the stored one) to the server, keeps what the server took
 * and tells the registered screens how it ended. "profilePicMessage" is shown when it failed.
 */
public class ProfilePicUploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The listener captures this user object and updates it in place. The adapter below stays
        // null until KitabooServiceAPI.init has run, so that setup must come first.
        final UserVO user = UserController.getInstance(this).getUserVO();
        final String firstName = intent.getStringExtra("firstName");
        final String lastName = intent.getStringExtra("lastName");
        String profilePicData = intent.getStringExtra("profilePicData");
        // Missing extras go out as empty strings, so all three fields are always sent.
        KitabooServiceAPI.getObject().getServiceAdapter().uploadProfilePic(user.getToken(),
                profilePicData == null ? "" : profilePicData, firstName == null ? "" : firstName, lastName == null ? "" : lastName,
                new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse serviceResponse) {
                        UploadProfilePicResponse response = (UploadProfilePicResponse) serviceResponse;
                        if (response.getProfilePicUrl() != null) {
                            user.setProfilePic(response.getProfilePicUrl());
                        }
                        // The names that were sent are stored, not names from the response; an
                        // empty or missing one leaves the stored name unchanged.
                        if (firstName != null && !firstName.isEmpty()) {
                            user.setFirstName(firstName);
                        }
                        if (lastName != null && !lastName.isEmpty()) {
                            user.setLastName(lastName);
                        }
                        DBController.getInstance(ProfilePicUploadService.this).getManager().updateUser(user);
                        user.notifyProfilePicStatus(true, null);
                        // stopSelf(startId) does not stop the service while a newer start is still
                        // running its own upload.
                        stopSelf(startId);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        if (intent.getStringExtra("profilePicMessage") != null) {
                            DialogUtils.displayToast(ProfilePicUploadService.this, intent.getStringExtra("profilePicMessage"), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // Only the first invalidFields entry is passed on; it stays null when the
                        // exception or its invalidFields is null or empty.
                        Map.Entry<String, Integer> error = null;
                        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                            error = exception.getInvalidFields().entrySet().iterator().next();
                        }
                        user.notifyProfilePicStatus(false, error);
                        stopSelf(startId);
                    }
                });
        // With START_NOT_STICKY, a service killed mid-upload is not restarted, so that upload is
        // not retried.
        return START_NOT_STICKY;
    }
}
