package com.rentalio.kitaboocloud.analytics;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;

/** Told which row of a class's student list was picked: the whole class or one student. */
public interface AddAnalyticsStudentSelectCallback {
    void onStudentSelected(String imagePath, AnalyticsDataVo data, IClass model, boolean isselectall, boolean isuserclick);
}
