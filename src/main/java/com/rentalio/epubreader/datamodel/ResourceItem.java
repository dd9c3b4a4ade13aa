package com.rentalio.epubreader.datamodel;

/**
 * A resource a book lists for its readers (a link, a document, a media file), with its caption.
 */
public class ResourceItem {
    private String type;
    private String caption;
    private String href;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
