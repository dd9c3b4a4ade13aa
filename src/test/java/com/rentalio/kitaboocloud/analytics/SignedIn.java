package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.ThemeParser;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The app's state after the splash and a sign-in against the stand-in server. */
public final class SignedIn {

    /** What reached a listener: the response or the error. */
    public static class Result implements IServiceResponseListener {
        public IServiceResponse response;
        public ServiceException error;
        public boolean done;

        public void requestCompleted(IServiceResponse serviceResponse) {
            response = serviceResponse;
            done = true;
        }

        public void requestErrorOccured(ServiceException exception) {
            error = exception;
            done = true;
        }
    }

    private SignedIn() {
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("reached in time", condition.call());
    }

    public static Result await(Result result) throws Exception {
        until(() -> result.done);
        return result;
    }

    /** Signs the user in, stores them as the signed-in user and loads the shelf theme, as the app does. */
    public static UserVO as(Context context, String userName, String password) throws Exception {
        StandInServer.shared();
        GlobalDataManager.getInstance().setTheme(new Gson().fromJson(Utils.getJsonString("bookshelftheme.json", context, ""), ThemeParser.ThemeParent.class));
        Result result = new Result();
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, result);
        LoginResponse login = (LoginResponse) await(result).response;
        UserVO user = new UserVO();
        user.setUserID(login.getUserid());
        user.setUserName(login.getUserName());
        user.setUserPassword(password);
        user.setProfilePic(login.getProfilePicUrl());
        user.setFirstName(login.getFirstName());
        user.setLastName(login.getLastName());
        user.setEMail(login.getEmailID());
        user.setRoleName(login.getRoleName());
        user.setToken(login.getUserToken());
        DBController.getInstance(context).getManager().logoutAllUsers();
        DBController.getInstance(context).getManager().insertUser(user);
        UserController.getInstance(context).destroy();
        KitabooSDKModel.getInstance().setUserToken(login.getUserToken());
        return UserController.getInstance(context).getUserVO();
    }

    /** The user's categories as the sign-in screen stores them before it opens the shelf. */
    public static void storeCategories(Context context, UserVO user) throws Exception {
        Result categories = new Result();
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), categories);
        DBController.getInstance(context).getManager().insertCategories(
                ((FetchCategoryResponse) await(categories).response).getCategoryObjList(), user.getUserID(), "");
    }

    /** The book tiles shown in the view. */
    public static void collectTiles(View view, List<BookCollectionBookView> found) {
        if (view instanceof BookCollectionBookView && view.isShown()) {
            found.add((BookCollectionBookView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
