package com.rentalio.bookreader;

/**
 * The equation editor's callbacks: the reader fragment registers with the player for the
 * equation keyboard (AddEquationEditorCallback), a page's annotation overlay takes the equations
 * drawn on the page (EquationEditorCallback).
 */
public final class EquationEditor {

	private EquationEditor() {
	}

	public interface AddEquationEditorCallback {
	}

	public interface EquationEditorCallback {
	}
}
