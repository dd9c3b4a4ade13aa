package com.rentalio.customui.interfaces;

/**
 * A page overlay that is torn down with its page and closes its popups when the screen turns.
 */
public interface IDestroyable extends com.rentalio.commons.interfaces.IDestroyable {
	void dismissPopups();
}
