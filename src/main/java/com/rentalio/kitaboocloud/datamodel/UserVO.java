/*
 * Holds one user's identity, session token, client details, role and validity strings as plain
 * fields. It parcels all seventeen of them in one fixed order so the object can travel between
 * Android components. Alongside the data it keeps a list of ProfilePicStatus listeners that is
 * never written to the Parcel: screens register and unregister, and notifyProfilePicStatus passes
 * an upload result to each one. Both constructors start that list empty, so a UserVO rebuilt from
 * a Parcel has no listeners.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;
import java.util.Map;

/**
 * The signed-in user (or a learner of a class): identity, session token and role. Screens that
 * show the profile picture register here to hear when its upload ends.
 */
public class UserVO implements IUser {
    private long userID;
    private String token;
    private String clientID;
    private String clientAuth;
    private String clientUserType;
    private String userName;
    private String password;
    private String firstName;
    private String lastName;
    private String displayName;
    private String eMail;
    /**
     * Starts non-null, so getProfilePic returns a string until a setter or the Parcel stores null.
     */
    private String profilePic = "";
    private String roleID;
    private String roleName;
    private String startDate;
    private String expiryDate;
    private long loginTime;

    @Override
    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientAuth() {
        return clientAuth;
    }

    public void setClientAuth(String clientAuth) {
        this.clientAuth = clientAuth;
    }

    public String getClientUserType() {
        return clientUserType;
    }

    public void setClientUserType(String clientUserType) {
        this.clientUserType = clientUserType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The setter is named setUserPassword while the getter is getPassword; both work on the same
     * field.
     */
    public void setUserPassword(String password) {
        this.password = password;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    @Override
    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Transient and left out of the Parcel, so the listeners belong to this one object. Its
     * initializer runs in both constructors.
     */
    private transient ArrayList<ProfilePicStatus> profilePicListeners = new ArrayList<ProfilePicStatus>();

    public UserVO() {
    }

    /**
     * Adds a listener only once, since contains compares with equals. Registering the same screen
     * twice still gives one callback per notification.
     */
    public void registerProfilePicStatus(ProfilePicStatus listener) {
        if (!profilePicListeners.contains(listener)) {
            profilePicListeners.add(listener);
        }
    }

    /**
     * Removes one matching entry; a listener that was never registered is ignored. Until it is
     * removed, the list keeps each listener reachable for as long as this UserVO lives.
     */
    public void unRegisterProfilePicStatus(ProfilePicStatus listener) {
        profilePicListeners.remove(listener);
    }

    /** Passes the end of a profile picture upload on to every registered screen. */
    public void notifyProfilePicStatus(boolean result, Map.Entry<String, Integer> error) {
        // Iterates over a copy, so a listener may unregister itself or register another inside its
        // callback without a ConcurrentModificationException. A listener added during the loop is
        // first called on the next notification.
        for (ProfilePicStatus listener : new ArrayList<ProfilePicStatus>(profilePicListeners)) {
            listener.profilePicUploadStatus(result, error);
        }
    }

    /**
     * Reads a long, fifteen strings and a long, in exactly writeToParcel's order. Changing the
     * order or count on one side only makes every later field read the wrong value.
     */
    protected UserVO(Parcel in) {
        userID = in.readLong();
        token = in.readString();
        clientID = in.readString();
        clientAuth = in.readString();
        clientUserType = in.readString();
        userName = in.readString();
        password = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
        eMail = in.readString();
        profilePic = in.readString();
        roleID = in.readString();
        roleName = in.readString();
        startDate = in.readString();
        expiryDate = in.readString();
        loginTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(token);
        dest.writeString(clientID);
        dest.writeString(clientAuth);
        dest.writeString(clientUserType);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
        dest.writeString(eMail);
        dest.writeString(profilePic);
        dest.writeString(roleID);
        dest.writeString(roleName);
        dest.writeString(startDate);
        dest.writeString(expiryDate);
        dest.writeLong(loginTime);
    }

    @Override
    public int describeContents() {
        // 0 means nothing in the written data is a file descriptor.
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild UserVO objects, including UserVO learners inside a
     * UserClassVO.
     */
    public static final Creator<UserVO> CREATOR = new Creator<UserVO>() {
        @Override
        public UserVO createFromParcel(Parcel in) {
            return new UserVO(in);
        }

        @Override
        public UserVO[] newArray(int size) {
            return new UserVO[size];
        }
    };
}
