package ro.dalvetec.diff.compare;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.text.DiffEntry;

/**
 * Difference entry class.
 *
 */
public class DifferenceEntry extends DiffEntry {

    /**
     * The left range is held as Swing Positions, so its offsets move with later edits to the left
     * document.
     */
    private Position startPosition;
    private DifferenceType type;
    private Position endPosition;

    /**
     * Constructor
     * @param type
     * @param leftDocument
     * @param leftBlockLineStart
     * @param leftBlockLineEnd
     * @param ancestorDocument
     * @param ancestorBlockLineStart
     * @param ancestorBlockLineEnd
     * @param rightDocument
     * @param rightBlockLineStart
     * @param rightBlockLineEnd
     * @throws BadLocationException
     */
    public DifferenceEntry(
            DifferenceType type, 
            Document leftDocument, 
            int leftBlockLineStart, 
            int leftBlockLineEnd, 
            Document ancestorDocument,
            int ancestorBlockLineStart, 
            int ancestorBlockLineEnd,
            Document rightDocument,
            int rightBlockLineStart, 
            int rightBlockLineEnd) throws BadLocationException{
        // Each offset is turned into a Position in its own document. An offset outside that
        // document makes createPosition throw BadLocationException.
        this(type, 
                leftDocument.createPosition(leftBlockLineStart), 
                leftDocument.createPosition(leftBlockLineEnd), 
                ancestorDocument.createPosition(ancestorBlockLineStart), 
                ancestorDocument.createPosition(ancestorBlockLineEnd), 
                rightDocument.createPosition(rightBlockLineStart), 
                rightDocument.createPosition(rightBlockLineEnd));
    }
    
    /**
     * Constructor
     * @param type
     * @param leftBlockLineStart
     * @param leftBlockLineEnd
     * @param ancestorBlockLineStart
     * @param ancestorBlockLineEnd
     * @param rightBlockLineStart
     * @param rightBlockLineEnd
     */
    public DifferenceEntry(
            DifferenceType type,
            Position leftBlockLineStart, 
            Position leftBlockLineEnd, 
            Position ancestorBlockLineStart, 
            Position ancestorBlockLineEnd,
            Position rightBlockLineStart, 
            Position rightBlockLineEnd) {
        // The ancestor and right ranges go to the superclass. The left range and the type are kept
        // only in this class.
        super(ancestorBlockLineStart, 
                ancestorBlockLineEnd, 
                rightBlockLineStart, 
                rightBlockLineEnd);
        this.type = type;
        this.startPosition = leftBlockLineStart;
        this.endPosition = leftBlockLineEnd;
    }
    
    /**
     * Get start offset.
     * @return Start offset.
     */
    public int getStartOffset() {
    	// Read live from the Position, so it can differ from the offset given at construction once
    	// the left document changes.
    	return startPosition.getOffset();
    }

    /**
     * Get type.
     * 
     * @return The type.
     */
	@Override
	public DifferenceType getType() {
		return type;
	}

	/**
	 * Get end offset.
	 * @return The end offset.
	 */
	public int getEndOffset() {
		return endPosition.getOffset();
	}
}
