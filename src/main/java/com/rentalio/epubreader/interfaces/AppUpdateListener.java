package com.rentalio.epubreader.interfaces;

/**
 * Told when the data migration after an app update has finished or failed.
 */
public interface AppUpdateListener {

    void onUpdateCompleted(boolean isDataMigrated);

    void onUpdateFailed();
}
