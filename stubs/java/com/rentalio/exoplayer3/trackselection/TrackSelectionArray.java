/* Replacement for the media engine's track selection array (handed to onTracksChanged). */
package com.rentalio.exoplayer3.trackselection;

public final class TrackSelectionArray {
}
