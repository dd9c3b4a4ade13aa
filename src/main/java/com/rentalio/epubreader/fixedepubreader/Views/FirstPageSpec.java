package com.rentalio.epubreader.fixedepubreader.Views;

/**
 * One two-page spread: the path of its first page and, unless it is the last page of an odd count,
 * of its second.
 */
public class FirstPageSpec {
    private String firstPage;
    private String secondPage;

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPagePath(String firstPage) {
        this.firstPage = firstPage;
    }

    public String getSecondPage() {
        return secondPage;
    }

    public void setSecondPagePath(String secondPage) {
        this.secondPage = secondPage;
    }
}
