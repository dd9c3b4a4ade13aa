package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * The classes of the book, each with a box to tick, for the sharing screens.
 */
class ClassCheckList extends LinearLayout {
    private final ArrayList<IClass> classes = new ArrayList<>();
    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    ClassCheckList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    void setClasses(ArrayList<IClass> classList) {
        removeAllViews();
        classes.clear();
        boxes.clear();
        if (classList == null) {
            return;
        }
        for (IClass userClass : classList) {
            CheckBox box = new CheckBox(getContext());
            box.setText(userClass.getName() != null ? userClass.getName() : userClass.getID());
            // ticked where the user shares highlights in the class
            box.setChecked(!toUserClassVO(userClass).getShareUserList().isEmpty());
            classes.add(userClass);
            boxes.add(box);
            addView(box);
        }
    }

    ArrayList<IClass> getSelected() {
        ArrayList<IClass> selected = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                selected.add(classes.get(i));
            }
        }
        return selected;
    }

    /** The classes, each sharing the user's highlights with its learners where ticked, with nobody where not. */
    ArrayList<IClass> getSharing() {
        ArrayList<IClass> sharing = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            UserClassVO userClass = toUserClassVO(classes.get(i));
            userClass.getShareUserList().clear();
            if (boxes.get(i).isChecked() && userClass.getLearnerList() != null) {
                for (IUser learner : userClass.getLearnerList()) {
                    userClass.getShareUserList().add((int) learner.getUserID());
                }
            }
            sharing.add(userClass);
        }
        return sharing;
    }

    /** A class of the reader's data model for one class. */
    static UserClassVO toUserClassVO(IClass userClass) {
        if (userClass instanceof UserClassVO) {
            return (UserClassVO) userClass;
        }
        UserClassVO classVO = new UserClassVO();
        classVO.setID(userClass.getID());
        return classVO;
    }

    /** Ticks the classes the note is already shared with. */
    void check(java.util.Collection<Integer> sharedIds) {
        for (int i = 0; i < classes.size(); i++) {
            boxes.get(i).setChecked(sharedIds.contains(idOf(classes.get(i))));
        }
    }

    static int idOf(IClass userClass) {
        try {
            return Integer.parseInt(userClass.getID());
        } catch (NumberFormatException e) {
            return userClass.getID() != null ? userClass.getID().hashCode() : 0;
        }
    }
}
