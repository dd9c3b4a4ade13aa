package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * Told to show a notice about a highlight action.
 */
public interface HighlightActionListener {
    void onHighlightAction(boolean isFixed, String message);
}
