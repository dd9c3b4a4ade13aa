/*
 * Carries one class's id, name, the user's role, the suspend data and last page sync strings, and
 * its learner list, and flattens them into an Android Parcel and back so the object can be passed
 * between components. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.os.Parcel;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/** A class a book is assigned to, with the user's role in it and its learners. */
public class UserClassVO implements IClass {
    private String ID;
    private String name;
    private String roleID;
    private String roleName;
    private String suspendData;
    private String lastPageSync;
    /**
     * Stays null until setLearnerList runs; getLearnerList returns it as is.
     */
    private ArrayList<IUser> learnerList;

    @Override
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSuspendData(String suspendData) {
        this.suspendData = suspendData;
    }

    @Override
    public String getLastPageSync() {
        return lastPageSync;
    }

    @Override
    public ArrayList<IUser> getLearnerList() {
        return learnerList;
    }

    public void setLearnerList(ArrayList<IUser> learnerList) {
        this.learnerList = learnerList;
    }

    public UserClassVO() {
    }

    /**
     * Reads the six strings and then the list, in writeToParcel's order. Reordering or adding a
     * field on one side only makes every later read take the wrong value. UserVO's class loader is
     * used to find the classes of the learner entries.
     */
    protected UserClassVO(Parcel in) {
        ID = in.readString();
        name = in.readString();
        roleID = in.readString();
        roleName = in.readString();
        suspendData = in.readString();
        lastPageSync = in.readString();
        learnerList = in.readArrayList(UserVO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(roleID);
        dest.writeString(roleName);
        dest.writeString(suspendData);
        dest.writeString(lastPageSync);
        // writeList records each learner's class alongside it so the reading side can rebuild the
        // entry; a null list is written as a marker and read back as null.
        dest.writeList(learnerList);
    }

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild UserClassVO objects and arrays from a Parcel.
     */
    public static final Creator<UserClassVO> CREATOR = new Creator<UserClassVO>() {
        @Override
        public UserClassVO createFromParcel(Parcel in) {
            return new UserClassVO(in);
        }

        @Override
        public UserClassVO[] newArray(int size) {
            return new UserClassVO[size];
        }
    };
}
