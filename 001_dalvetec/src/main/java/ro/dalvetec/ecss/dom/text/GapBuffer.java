package ro.dalvetec.ecss.dom.text;

import java.io.Serializable;

/**
 * Stores content in an array that has a gap at [gapStart, gapEnd). A logical offset below gapStart
 * is its own array index. Any other offset is shifted by the gap length. Subclasses supply the
 * array type and capacity().
 */
abstract class GapBuffer implements Serializable {

	/**
	 * The buffer.
	 */
	private Object buffer;

	/**
	 * The offset where the gap starts.
	 */
    public int gapStart;
    
    /**
     * The offset where the gap ends.
     */
    public int gapEnd;
    

    public GapBuffer() {
        // Default capacity is 10, and all of it is gap.
        this(10);
    }
    
	/**
	 * Creates a gap buffer.
	 */
	public GapBuffer(int size) {
		buffer = newArray(size);
		gapStart = 0;
		gapEnd = size;
	}
	
	/**
     * Creates a new array of the nature of the buffer to attain desired size.
     * 
     * @param size the size desired
     * @return The new array.
     */
	protected abstract Object newArray(int size);
	
	/**
	 * Get the buffer's capacity.
	 * 
	 * @return the capacity
	 */
	protected abstract int capacity();
	
	protected final Object getArray() {
		return buffer;
	}
	
	protected final int getGapStart() {
		return gapStart;
	}
	
	protected final int getGapEnd() {
		return gapEnd;
	}
	
	/**
	 * Replace a range of data with the given range of other data.
	 * 
	 * @param destinationOffset the offset in current buffer to start.
	 * @param deletedLength the length to delete.
	 * @param srcBuffer the source buffer to take the (new) range of data.
	 * @param srcOffset the offset in the source buffer to start coping.
	 * @param newLength the length to copy (and insert) into the buffer.
	 */
	protected void copyRange(int destinationOffset, int deletedLength, 
			Object srcBuffer, int srcOffset, int newLength) {
		// The final copy writes at destinationOffset as a raw array index. This is valid only
		// because both branches leave the gap starting right after the replaced prefix. For
		// example, replacing 2 chars with 5 inserts 3 after them and then overwrites the 2.
		if (newLength == 0) {
			deleteRange(destinationOffset, deletedLength);
			return;
		}
		int copyLength;
		if (deletedLength > newLength) { //if the replaced(deleted) length is bigger then the new string
			deleteRange(destinationOffset + newLength, deletedLength - newLength);
			copyLength = newLength;
		} else {
			int len = newLength - deletedLength;
			// The gap now starts at the end of the replaced range, and the 3 extra chars in the
			// example fill the slots it gave up.
			moveGap(destinationOffset + deletedLength);
			int gapPosition = insertGap(destinationOffset + deletedLength, len);
			copyLength = deletedLength;
			System.arraycopy(srcBuffer, srcOffset + deletedLength, 
					buffer, gapPosition, len);
		}
		System.arraycopy(srcBuffer, srcOffset, buffer, destinationOffset, copyLength);
	}
	
	/**
	 * Delete a range.
	 * 
	 * @param offset the offset to start deletion.
	 * @param length the length to delete.
	 */
	private void deleteRange(int offset, int length) {
		// Deletion only widens the gap. Data moves only when moveGap runs. endGapLen is the gap
		// length after deletion.
		if (length == 0) {
			return;
		}
		int end = offset + length;
		int endGapLen = gapEnd - gapStart + length;
		if (end <= gapStart) { //the new deleted string is before the current gap
			if (gapStart != end) {
				moveGap(end);
			}
			setGapStart(gapStart - length);
		} else if (offset >= gapStart) { //the new deleted is after or inside the current gap
			if (gapStart != offset) {
				moveGap(offset);
			}
			setGapEnd(gapStart + endGapLen);
		} else { //gap partially included in the new deleted string
			// Here the range straddles gapStart, so the gap is widened on both sides without
			// copying.
			setGapStart(offset);
			setGapEnd(gapStart + endGapLen);
		}

	}

	/**
	 * Insert a gap into the storage.
	 *
	 * @param offset the offset from which to start inserting the gap.
	 * @param arrByteSize the size of the gap.
	 * @return new position in the buffer.
	 */
	private int insertGap(int offset, int arrByteSize) {
		// A zero size returns the array index of offset and leaves the gap where it is. Otherwise
		// the gap moves to offset and its first arrByteSize slots become data.
		int endGapLen = gapEnd - gapStart;
		if (arrByteSize == 0) {
			return offset > gapStart ? offset + endGapLen : offset;
		}
		moveGap(offset);
		// Grows even when the size exactly fills the gap, so a gap always remains. For example,
		// capacity 10 with gap 3 and an insert of 3 grows to newCapacity(10) = 22.
		if (arrByteSize >= endGapLen) {
			resizeKeepingGap(capacity() - endGapLen + arrByteSize);
		}
		gapStart += arrByteSize;
		return offset;
	}
	
	private void resizeBuffer(int newSize) {
		Object newArr = newArray(newSize);
		// Shrinking truncates the tail, so callers move data off the tail first.
		System.arraycopy(buffer, 0, newArr, 0, Math.min(newSize, capacity()));
		buffer = newArr;
	}
	
	/**
	 * Reallocates the buffer for at least the given size, keeping the data
	 * after the gap at the end of the buffer.
	 */
	protected void resizeKeepingGap(int newAllocSize) {
		// The tail after the gap is moved to the end of the new array. For example, capacity 10
		// with gapEnd 8 and newAllocSize 12 gives size 26, and the 2 tail chars move from 8..10 to
		// 24..26.
		int oldSize = capacity();
		int oldGapEnd = gapEnd;
		int aEnd = oldSize - oldGapEnd;
		int newSize = newCapacity(newAllocSize);
		int newGapEnd = newSize - aEnd;

		resizeBuffer(newSize);
		gapEnd = newGapEnd;
		if (aEnd != 0) {
			System.arraycopy(buffer, oldGapEnd, buffer, newGapEnd, aEnd);
		}
	}

	/**
	 * Shrinks the gap to the given size, if it is larger.
	 */
	protected void compactGap(int newAllocSize) {
		// For example, capacity 20, gap [5,15) and newAllocSize 2 move the 5 tail chars to 7..12
		// and then shrink to 12. The tail must move before resizeBuffer truncates.
		int endGapLen = gapEnd - gapStart;
		if (endGapLen > newAllocSize) {
			int oldCapacity = capacity();
			int aEnd = oldCapacity - gapEnd;
			int newCapacity = oldCapacity - (endGapLen - newAllocSize);
			int newGapEnd = gapStart + newAllocSize;
			if (aEnd != 0) {
				System.arraycopy(buffer, gapEnd, buffer, newGapEnd, aEnd);
			}
			gapEnd = newGapEnd;
			resizeBuffer(newCapacity);
		}
	}
	
	/**
	 * Gets the length to use for newly allocated buffers.
	 * This is a hook that can be used to implement a buffer
	 * management strategy.  The default is to attempt
	 * to double the size.
	 */
	protected int newCapacity(int desiredCapacity) {
		// For example, 12 gives 26.
		return (desiredCapacity + 1) * 2;
	}
	
	/**
	 * Move the gap to the given position.
	 */
	protected void moveGap(int position) {
		// Copies only the chars between the old and new gap position. For example, moving gap
		// [4,6) to 7 copies 6..9 to 4..7 and leaves gap [7,9).
		if (position == gapStart) {
			return;
		}
		int oldGapStart = gapStart;
		int delta = position - oldGapStart;
		int oldGapEnd = gapEnd;
		int newGapEnd = oldGapEnd + delta;
		gapStart = position;
		gapEnd = newGapEnd;

		if (delta > 0) {
			System.arraycopy(buffer, oldGapEnd, buffer, oldGapStart, delta);
		} else if (delta < 0) {
			// delta is negative, so we move to the left
			System.arraycopy(buffer, position, buffer, newGapEnd, -delta);
		}
	}
	/**
	 * @param gapStart the gapStart to set
	 */
	protected void setGapStart(int gapStart) {
		this.gapStart = gapStart;
	}

	/**
	 * @param gapEnd the gapEnd to set
	 */
	protected void setGapEnd(int gapEnd) {
		this.gapEnd = gapEnd;
	}
}
