/*
 * Single-method callback, so the clear dialog's owner supplies the clearing action for each
 * symbol.
 */
package com.orange.dgil.gestureSettingsUI;

/**
 * Clears the shortcut of a symbol when the clear dialog is confirmed.
 */
public interface IButtonClearHelper {
	void buttonClearHelper(String symbol);
}
