/*
 * Checks that UserController returns the user stored through DBController's manager, and that once
 * that user is logged out and the controller is destroyed, the next controller returns null.
 */
package com.rentalio.kitaboocloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    @Test
    public void theSignedInUserComesFromTheShelfDatabaseUntilSignOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a new start: no database or user is held from an earlier test
        java.lang.reflect.Field database = DBController.class.getDeclaredField("instance");
        // The static field is private, so reflection opens it before it is cleared and
        // DBController.getInstance builds a new instance.
        database.setAccessible(true);
        database.set(null, null);
        UserController.getInstance(context).destroy();
        UserVO user = new UserVO();
        user.setUserID(7L);
        user.setToken("token-7");
        DBController.getInstance(context).getManager().insertUser(user);

        UserVO signedIn = UserController.getInstance(context).getUserVO();
        assertEquals(7L, signedIn.getUserID());
        assertEquals("token-7", signedIn.getToken());

        DBController.getInstance(context).getManager().logoutUserByID(7L);
        // Destroying between the logout and the check makes the null come from a new controller
        // that reads the database, not from one that already held user 7.
        UserController.getInstance(context).destroy();
        assertNull(UserController.getInstance(context).getUserVO());
        // Leaves no controller holding a user for the tests run after this one.
        UserController.getInstance(context).destroy();
    }
}
