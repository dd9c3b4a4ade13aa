package com.rentalio.kitaboocloud.analytics;

/** A student row of the class sheet; the rows are built from the class's learners. */
public class StudentDetailPOJODemo {
}
