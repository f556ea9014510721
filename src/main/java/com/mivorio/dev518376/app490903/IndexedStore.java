/*
 * Declares reading and writing an Item at an integer index.
 */
package com.mivorio.dev518376.app490903;

public interface IndexedStore {
	Item getItem(int i);

	void setItem(int i, Item item);
}
