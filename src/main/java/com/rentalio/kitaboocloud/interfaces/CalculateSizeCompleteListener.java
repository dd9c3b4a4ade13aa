package com.rentalio.kitaboocloud.interfaces;

public interface CalculateSizeCompleteListener {
    /** The size of the files to download has been worked out, as text ready to show. */
    void filesSizeCalculated(String result);
}
