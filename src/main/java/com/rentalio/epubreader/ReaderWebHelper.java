package com.rentalio.epubreader;

/**
 * Runs a script (usually a call built by JsCommandFactory) in the page of one web view.
 */
public interface ReaderWebHelper {
    void execute(String script);
}
