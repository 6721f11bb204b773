/*
 * Receives each notification a monitor delivers; data is null for the no-data notify calls.
 */
package com.orange.homescreen.pil.base;

public interface PILListener {
	void update(Object data);
}
