package com.rentalio.commons.renderClient.action;

/**
 * Carries no data; asks the reader to highlight the current search result again.
 */
public final class HighlightSearchAction {
}
