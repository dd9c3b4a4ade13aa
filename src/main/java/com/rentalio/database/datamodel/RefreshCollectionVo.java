package com.rentalio.database.datamodel;

/**
 * One collection of a refreshed book list: its id, title, thumbnail, number of books and the
 * operation ("NON", "DELETE" ...) the server reports for it.
 */
public class RefreshCollectionVo {
    private String collectionID;
    private String collectionTitle;
    private String collectionThumbnail;
    private String totalbooks;
    private String operation;

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public String getCollectionThumbnail() {
        return collectionThumbnail;
    }

    public void setCollectionThumbnail(String collectionThumbnail) {
        this.collectionThumbnail = collectionThumbnail;
    }

    public String getTotalbooks() {
        return totalbooks;
    }

    public void setTotalbooks(String totalbooks) {
        this.totalbooks = totalbooks;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
