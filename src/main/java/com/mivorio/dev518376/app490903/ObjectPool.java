/*
 * Hands out lazily created elements by index, either from a direct array that covers the required
 * size or from a smaller ring of slots picked by index modulo length. In the ring, positions
 * records which index owns each slot. Subclasses supply creation, array allocation and
 * releaseElement, which is called whenever an element is displaced or dropped. get calls
 * ensureCapacity with the current length, and that call only allocates the first time.
 */
package com.mivorio.dev518376.app490903;

import java.util.Arrays;

public abstract class ObjectPool<E> {
	/**
	 * Once elements is at least this long, get indexes directly; otherwise it uses index modulo
	 * length.
	 */
	private int requiredSize;
	/**
	 * Null until the first ensureCapacity call.
	 */
	private E[] elements;
	/**
	 * positions[i] is the index whose element sits in slot i, or -1 if none; null in direct mode.
	 */
	private int[] positions;
	// Nothing sets the step, so the array grows to the next size above the one asked for.
	private int growthStep = 1;
	/**
	 * Nothing writes this field, so it is 0 in the first-allocation check.
	 */
	private int capacity;

	protected abstract E createElement();

	public final void ensureCapacity(int size, int requestedSize) {
		if (this.elements != null && size > this.elements.length) {
			int step = this.growthStep;
			// With step 1 and size 5, newSize is 1*(5/1+1) = 6; with step 4 it would be 4*(1+1) =
			// 8.
			int newSize = step * (size / step + 1);
			int[] newPositions;
			E[] array;
			if (this.positions != null) {
				if (this.elements == null || this.elements.length < this.positions.length) {
					throw new IllegalStateException("positions.length > elements.length");
				}

				array = this.newArray(newSize);
				newPositions = new int[newSize];
				Arrays.fill(newPositions, -1);

				// re-slot each stored element by its original position, releasing unplaced ones
				for (int i = 0; i < this.positions.length; i++) {
					int index = this.positions[i];
					if (index != -1) {
						// Slots are worked out again from the stored index. If two indices land on
						// the same new slot, the later one stays and the earlier one is released.
						int newSlot = index % newSize;
						if (array[newSlot] != null) {
							this.releaseElement(array[newSlot]);
						}
						array[newSlot] = this.elements[i];
						newPositions[newSlot] = index;
					} else {
						// An element that no index owns cannot be placed again, so it is released.
						E e = this.elements[i];
						if (e != null) {
							this.releaseElement(e);
						}
					}
				}

				this.elements = array;
				this.positions = newPositions;
			} else if (this.elements != null) {
				// Without positions, slots keep their indices, so a plain copy keeps every element
				// in place.
				array = this.newArray(newSize);
				System.arraycopy(this.elements, 0, array, 0, this.elements.length);
				this.elements = array;
			}
		}

		if (this.elements == null) {
			// With capacity 0 and growthStep 1, get's first call builds a direct array only when
			// requiredSize is at most 1; requiredSize 3 gives a one-slot ring.
			if (requestedSize <= Math.max(size, this.capacity)) {
				this.elements = newArray(Math.max(requestedSize, size));
				this.positions = null;
			} else {
				int slotCount = Math.max(size, this.growthStep);
				this.elements = newArray(slotCount);
				this.positions = new int[slotCount];
				Arrays.fill(this.positions, -1);
			}
		}

		this.requiredSize = requestedSize;
	}

	protected abstract void releaseElement(E element);

	protected abstract E[] newArray(int size);

	public final E get(int index) {
		this.ensureCapacity(this.elements != null ? this.elements.length : this.growthStep, this.requiredSize);

		if (this.elements != null) {
			if (this.elements.length >= this.requiredSize) {
				if (this.elements[index] == null) {
					this.elements[index] = createElement();
				}
			} else {
				// Example: length 4 and index 10 use slot 2. If index 6 owns slot 2, its element
				// is released and then returned for index 10. Without positions, an occupied slot
				// is always released.
				int i = index % this.elements.length;
				if (this.elements[i] == null) {
					this.elements[i] = this.createElement();
				} else if (this.positions != null && this.positions[i] == index) {
				} else {
					this.releaseElement(this.elements[i]);
				}

				if (this.positions != null) {
					this.positions[i] = index;
				}
			}
		}

		// Same slot choice as above, so the element created or kept there is returned.
		return this.elements[this.elements.length >= this.requiredSize ? index : index % this.elements.length];
	}
}
