/*
 * Single-method callback, taking no arguments, that asks its implementer to refresh.
 */
package com.garsazo.interfaces;

public interface RefreshCallback {
	public void refresh();
}
