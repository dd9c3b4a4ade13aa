package com.rentalio.database.datamodels;

import java.util.LinkedHashMap;

/**
 * The tabs of the table of contents panel, tab key to title, in their order.
 */
public class ContentVO {
    private LinkedHashMap<String, String> contentVOs;

    public LinkedHashMap<String, String> getContentVOs() {
        return contentVOs;
    }

    public void setContentVOs(LinkedHashMap<String, String> contentVOs) {
        this.contentVOs = contentVOs;
    }
}
