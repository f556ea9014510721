/*
 * A single-method callback taking the chosen list position.
 */
package com.mivorio.dev518376.app490903;

/**
 * Told which position of a list was chosen.
 */
public interface IndexCallback {
	void select(int index);
}
