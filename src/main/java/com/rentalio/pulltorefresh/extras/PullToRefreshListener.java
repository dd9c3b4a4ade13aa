package com.rentalio.pulltorefresh.extras;

/**
 * Listens for a pull to refresh on a paginated view.
 */
public interface PullToRefreshListener {
}
