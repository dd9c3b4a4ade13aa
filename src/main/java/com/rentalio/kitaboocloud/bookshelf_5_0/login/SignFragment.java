/*
 * A tap on sign-in checks the network and the fields, then sends the login request with this page
 * as listener. Both server replies come back to requestCompleted, told apart by request type. A
 * good login stores the user and chains the category fetch, and only a good category reply opens
 * the shelf. The password is held from the click until the login reply, and the sign-in button
 * stays disabled while a request runs. Errors arrive in requestErrorOccured, where a failed
 * category fetch logs the just-stored user out again.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * The sign-in page of NewLoginScreen: user name and password, signed in with the server. A good
 * sign-in stores the user, fetches the categories and opens the shelf. The page also leads to the
 * forgotten-password screen and to registration.
 */
public class SignFragment extends Fragment implements IServiceResponseListener, View.OnClickListener {

    /**
     * Taken in onAttach and used by every click and service callback, so these only work while the
     * page is attached.
     */
    private Context mContext;
    private EditText _edtUserName;
    private EditText _edtPassword;
    private Button _btnSignIn;
    private TextView _signInError;
    /**
     * Read when sign-in is tapped and kept until the login reply, so the password stored with the
     * user is the one that was sent, even if the field changes meanwhile.
     */
    private String _password;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses swap the layout through getLayoutId, but each layout must hold every ID
        // looked up below; a missing one leaves a null view and the setOnClickListener calls
        // throw.
        View layout = inflater.inflate(getLayoutId(), container, false);
        _edtUserName = (EditText) layout.findViewById(R.id.usernameedt);
        _edtPassword = (EditText) layout.findViewById(R.id.passwordedt);
        _btnSignIn = (Button) layout.findViewById(R.id.btnsignin);
        _signInError = (TextView) layout.findViewById(R.id.signin_error);
        // The button and both links share this one listener; onClick tells them apart by view ID.
        _btnSignIn.setOnClickListener(this);
        layout.findViewById(R.id.txtforgotpassword).setOnClickListener(this);
        layout.findViewById(R.id.txtsignup).setOnClickListener(this);
        return layout;
    }

    /** The page's layout; the PIN page has its own. */
    protected int getLayoutId() {
        return R.layout.login_sign;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnsignin) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtPassword);
            clickOnSignIn();
        } else if (v.getId() == R.id.txtforgotpassword) {
            startActivity(new Intent(mContext, NewForgotScreen.class));
        } else if (v.getId() == R.id.txtsignup) {
            Intent registration = new Intent(mContext, NewRegistrationActivity.class);
            registration.putExtra("isFromSignUp", true);
            startActivity(registration);
        }
    }

    private void clickOnSignIn() {
        _signInError.setVisibility(View.GONE);
        // When offline only a toast shows: no request is sent and the button stays enabled.
        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), 0, Gravity.CENTER);
            return;
        }
        // The user name is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String userName = _edtUserName.getText().toString().trim();
        _password = _edtPassword.getText().toString();
        // The user name is checked first, so with both fields empty only the user name field shows
        // an error.
        if (userName.isEmpty()) {
            _edtUserName.setError(getResources().getString(R.string.alert_empty_user_name));
            _edtUserName.requestFocus();
        } else if (_password.isEmpty()) {
            _edtPassword.setError(getResources().getString(R.string.alert_empty_password));
            _edtPassword.requestFocus();
        } else {
            // Disabled so a second tap cannot send another login while one is running; both error
            // paths enable it again, while on success it stays off as the activity finishes.
            _btnSignIn.setEnabled(false);
            KitabooServiceAPI.getObject().getServiceAdapter().login(userName, _password, this);
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // This one callback gets both replies: the login reply, then the category reply that its
        // own code asks for.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
            LoginResponse login = (LoginResponse) response;
            long loginTime = System.currentTimeMillis();
            // Mode 0 is private mode; commit writes at once, so the login time is saved before the
            // user file is made from the same value.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("myPrefs", 0).edit();
            editor.putLong("LOGIN_TIME", loginTime);
            editor.commit();
            BookExpiryUtils.createUserFileWithLoginTime(mContext, loginTime);

            UserVO user = new UserVO();
            user.setUserID(login.getUserid());
            user.setUserName(login.getUserName());
            user.setUserPassword(_password);
            user.setFirstName(login.getFirstName());
            user.setLastName(login.getLastName());
            user.setEMail(login.getEmailID());
            user.setProfilePic(login.getProfilePicUrl());
            user.setToken(login.getUserToken());
            user.setClientID(login.getClientID());
            user.setClientAuth(login.getClientAuthToken());
            user.setRoleID(login.getRoleID());
            user.setRoleName(login.getRoleName());
            user.setLoginTime(loginTime);
            UserController.getInstance(mContext).fillUserVOFromResponse(user);
            Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
            // Called before insertUser, so it cannot undo the user stored on the next line.
            DBController.getInstance(mContext).getManager().logoutAllUsers();
            DBController.getInstance(mContext).getManager().insertUser(user);
            // The reply comes back here with the category request type and takes the branch below.
            KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), this);
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            FetchCategoryResponse categories = (FetchCategoryResponse) response;
            if (categories.isSuccess()) {
                Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
                ArrayList<UserCategoryVO> list = categories.getCategoryObjList();
                DBController.getInstance(mContext).getManager()
                        .insertCategories(list, UserController.getInstance(mContext).getUserVO().getUserID(), "");
                // NEW_TASK with CLEAR_TASK starts the shelf in a fresh task, so Back does not
                // return to the sign-in screen.
                Intent intent = new Intent(mContext, BookShelfActivity.class);
                intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            } else {
                // The user was stored before the categories were asked for: without them there is no shelf.
                _btnSignIn.setEnabled(true);
                // Login itself succeeded, so the inline sign-in error stays hidden; only a generic
                // message for code 400 is shown.
                DBController.getInstance(mContext).getManager().logoutAllUsers();
                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, 400),
                        Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException error) {
        _btnSignIn.setEnabled(true);
        Integer code = null;
        if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
            // Only one entry of the invalid-fields map is used: the first its iterator gives.
            Map.Entry<String, Integer> invalidField = error.getInvalidFields().entrySet().iterator().next();
            code = invalidField.getValue();
        }
        // Here the login itself had succeeded, so the button is enabled, but no field error or
        // shake is shown.
        if (error != null && error.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            // The user was stored before the categories were asked for: without them there is no shelf.
            DBController.getInstance(mContext).getManager().logoutAllUsers();
            // With no code from the server, 400 stands in, e.g. an exception with an empty
            // invalid-fields map shows the message for 400.
            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, code == null ? 400 : code),
                    Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        // A code with a message of its own is shown as a toast; a refused sign-in otherwise shows
        // the message under the fields, and the password field shakes.
        String message = code == null ? null : ErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(code));
        if (message != null) {
            DialogUtils.displayToast(mContext, message, Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            _signInError.setText(getResources().getString(R.string.msg_invalid_login));
            _signInError.setVisibility(View.VISIBLE);
        }
        // The shake and refocus happen whichever way the message was shown.
        _edtPassword.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog));
        _edtPassword.requestFocus();
    }
}
