package com.mivorio.dev518376.app490903;

/**
 * An entry of an IndexedStore.
 */
public class Item {
}
