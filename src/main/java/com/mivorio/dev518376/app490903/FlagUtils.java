/*
 * Reports whether bit value 8 is set; 12 gives true, 4 false.
 */
package com.mivorio.dev518376.app490903;

public final class FlagUtils {
	public static boolean isFlagSet(int flags) {
		return (flags & 8) != 0;
	}
}
