package com.rentalio.database.datamodels;

import java.util.ArrayList;

/**
 * A shared item's ugc id and the ids of the users it is shared with.
 */
public class FetchedResponseObjectVO {
    private final String ugcID;
    private final ArrayList<Integer> sharedIdList;

    public FetchedResponseObjectVO(String ugcID, ArrayList<Integer> sharedIdList) {
        this.ugcID = ugcID;
        this.sharedIdList = sharedIdList;
    }
}
