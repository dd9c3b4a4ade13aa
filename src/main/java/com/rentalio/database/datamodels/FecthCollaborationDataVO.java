/*
 * An immutable holder for one collaboration record fetched from the service. The constructor
 * stores twelve strings as given, and the final fields keep them from changing afterwards. Getters
 * exist only for the collab id, the ugc data and the creator.
 */
package com.rentalio.database.datamodels;

/**
 * One shared item fetched from the collaboration service.
 */
public class FecthCollaborationDataVO {
    private final String collabId;
    private final String ugcData;
    private final String type;
    private final String createdOn;
    private final String createdBy;
    private final String metadata;
    private final String pageID;
    private final String status;
    private final String important;
    private final String actionTaken;
    private final String timeStamp;
    private final String folioID;

    /**
     * The arguments are all positional strings, so callers must pass them in exactly this order;
     * nulls are stored as null.
     */
    public FecthCollaborationDataVO(String collabId, String ugcData, String type, String createdOn, String createdBy,
                                    String metadata, String pageID, String status, String important, String actionTaken,
                                    String timeStamp, String folioID) {
        this.collabId = collabId;
        this.ugcData = ugcData;
        this.type = type;
        this.createdOn = createdOn;
        this.createdBy = createdBy;
        this.metadata = metadata;
        this.pageID = pageID;
        this.status = status;
        this.important = important;
        this.actionTaken = actionTaken;
        this.timeStamp = timeStamp;
        this.folioID = folioID;
    }

    public String getCollabId() {
        return collabId;
    }

    public String getUgcData() {
        return ugcData;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}
