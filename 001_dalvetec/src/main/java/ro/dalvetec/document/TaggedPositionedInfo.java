package ro.dalvetec.document;

/**
 * A class that contains positional information for a tag
 */
public class TaggedPositionedInfo extends DocumentPositionedInfo {
    /**
     * Constructor
     * @param offset The offset
     * @param prefix Path prefix
     * @param value Value
     */
    public TaggedPositionedInfo(int offset, String prefix, String value) {
  	
  	// Passes all values straight to DocumentPositionedInfo and adds no state.
  	super(offset, prefix, value);

    }
}
