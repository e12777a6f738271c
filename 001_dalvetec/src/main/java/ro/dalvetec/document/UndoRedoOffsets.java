/*
 * An undoable edit group that also carries an undo offset and a redo offset, each with an optional
 * two-element range. Offsets default to -1 and ranges to null. The two-argument constructor sets
 * only the offsets, and both constructors pass null to the UndoableEditGroup constructor.
 */
package ro.dalvetec.document;

public class UndoRedoOffsets extends UndoableEditGroup{
	
	private int undoOffset = -1;
	private int redoOffset = -1;
	/**
	 * Arrays laid out as {start, end}, which is how toString reads them; null means no range.
	 * Constructors and setters store the given array itself, not a copy.
	 */
	private int[] undoRange = null;
	private int[] redoRange = null;
	
	/**
	 * Constructor
	 * @param undoOffset
	 * @param redoOffset
	 */
	public UndoRedoOffsets(int undoOffset, int redoOffset){
		super(null);
		this.undoOffset = undoOffset;
		this.redoOffset = redoOffset;
	}

	/**
	 * Constructor
	 * @param undoOffset
	 * @param undoRange
	 * @param redoOffset
	 * @param redoRange
	 */
	public UndoRedoOffsets(int undoOffset, int[] undoRange, int redoOffset, int[] redoRange){
		super(null);
		this.undoRange = undoRange;
		this.undoOffset = undoOffset;
		this.redoOffset = redoOffset;
		this.redoRange = redoRange;
	}

	public int getUndoOffset() {
		return undoOffset;
	}

	public void setUndoOffset(int undoOffset) {
		this.undoOffset = undoOffset;
	}

	public int getRedoOffset() {
		return redoOffset;
	}

	public void setRedoOffset(int redoOffset) {
		this.redoOffset = redoOffset;
	}

	public int[] getUndoRange() {
		return undoRange;
	}

	public void setUndoRange(int[] undoRange) {
		this.undoRange = undoRange;
	}

	public int[] getRedoRange() {
		return redoRange;
	}

	public void setRedoRange(int[] redoRange) {
		this.redoRange = redoRange;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString())
			.append("\nOffset undo:").append(undoOffset).append(" - Offset redo:").append(redoOffset);
		// A range is printed only when it is set. Range lines are separated by a carriage return,
		// while the offset line is separated by a newline.
		if(undoRange != null){
			builder.append("\rUndo start:").append(undoRange[0]).append(" end: ").append(undoRange[1]);
		}
		if(redoRange != null){
			builder.append("\rRedo start:").append(redoRange[0]).append(" end: ").append(redoRange[1]);
		}
		return builder.toString();
	}
}
