package com.rentalio.customui.toc;

/**
 * One entry of a book's page list: the page's label, its value (number) and the file it shows.
 */
public class ThumbListVO {
    private String text;
    private String value;
    private String src;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
