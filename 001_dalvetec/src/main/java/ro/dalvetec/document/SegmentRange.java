package ro.dalvetec.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;

/**
 * A SegmentRange represents a Segment with a start and end offsets in a Document.
 * 
 *
 */
public class SegmentRange implements CharSequence {
  /**
   * Logger .
   */
  private static final Logger logger = LoggerFactory.getLogger(SegmentRange.class.getName());
	/**
	 * Defines the size of the internal buffer used for read
	 */
	private static final int BUFFER_SIZE = 8192;
	/**
	 * start of region read in segment.
	 */
	private int segmentStart = 0;
	/**
	 * The document to read from.
	 */
	protected Document document;
	/**
	 * The segment
	 */
	private Segment segment;
	/**
	 * The end of the region.
	 */
	private int end;
	/**
	 * The start of the region.
	 */
	private int start;
	/**
	 * The flag to enable or disable the modification checks.
	 */
	private boolean checkModified = false;

	/**
	 * construct with the range to cover
	 * @param document
	 * @param start
	 * @param end
	 * @throws BadLocationException
	 */
	public SegmentRange( Document document, int start, int end) throws BadLocationException{
		initialize(document, start, end);
	}

	/**
	 * Initializes the segment production.
	 * 
	 * @param document The document to read from.
	 * @param start    The start offset.
	 * @param end      The end offset.
	 */
	private void initialize(Document document, int start, int end){
		this.document = document;
		this.start = start;
		this.end = end;
		segment = new Segment();
		// Partial return lets getText hand back fewer characters than requested, without copying
		// them.
		segment.setPartialReturn(true);
		reposition(start);
	}

	/**
	 * Read characters from a document starting with segment start.
	 * 
	 * @param suggestedcount The max no of characters expected from doc.
	 */
	private int fillSegment(int suggestedcount){
		// This advances past what the previous segment held, then reads at most up to end.
		segmentStart+=segment.count;
		if( segmentStart<end){
			// It returns -1 at end or on a BadLocationException.
			if( segmentStart + suggestedcount>end){
				suggestedcount = end - segmentStart;
			}
			try {
				document.getText(segmentStart, suggestedcount, segment);
				return segment.count;
			} catch (BadLocationException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Read count chars starting at offset in the segment target.
	 * 
	 * @param target Read the count chars in target. This is supposed to have a proper size so no out of bound exception will happen.
	 * @param offset Start offset position.
	 * @param count  The no of chars reuested.
	 */
	public void read2( Segment target, int offset, int count) throws BadLocationException{
		if( checkModified){
			logger.info( "Document Modified while read().", new Exception());
		}
		// An offset inside the current segment is checked only against end. Any other offset
		// repositions the segment.
		if(offset>=segmentStart && offset<(segmentStart + segment.count)) {
			if( offset>end) {
				throw new BadLocationException( "Cannot read from the offset: "+offset+" the end offset is: "+end, offset);
			}
		} else {
			// if requested bounds are out of the current buffer bounds it is necessary to reposition the buffer.
			reposition( offset);
		}
		// When the request fits in the segment, target shares the segment's array and no copy is
		// made.
		if( offset + count<=(segmentStart + segment.count)) {
			// the requested bounds contained in the buffer content bounds
			target.array = segment.array;
			target.offset = segment.offset + offset - segmentStart;
			target.count = count;
		} else{
			// read character by character from this document
			target.array = new char[count];
			target.count =count;
			target.offset=0;
			int charsInSegment = 0;
			charsInSegment = segment.count + segmentStart - offset;
			// The loop stops once fillSegment returns -1, so target may hold fewer than count real
			// characters.
			while( count > 0 && charsInSegment >=0){
				// count chars in segment
				if( count<charsInSegment) {
					charsInSegment = count;
				}
				if( segment.array != null) { // charsInSegment == 0 && segment.array == null means there are no more chars in doc so getText must not be called
					System.arraycopy( segment.array, segment.offset + offset - segmentStart, target.array, target.count-count, charsInSegment);
					count -= charsInSegment;
					offset += charsInSegment;
				}
				if( count>0){ // refill segment is possible
					int minChars = BUFFER_SIZE;
					// verify parameters to avoid arrayindexoutbounds
					if( count > minChars){
						minChars = count;
					}
					// Each refill asks for at least BUFFER_SIZE. For example, 10000 outstanding
					// characters request 10000 rather than 8192.
					charsInSegment = fillSegment(minChars);
				}
			}
		}
	}
	
	/**
	 * Reposition the text segment buffer.
	 * @param offset The new start offset.
	 */
	public void reposition( int offset){
		// reset segment
		segment.count = 0;
		// The count is zeroed first, so fillSegment starts exactly at offset.
		segmentStart = offset;
		fillSegment(BUFFER_SIZE);  
	}

	/**
	 * character at offset.
	 */
	@Override
	public char charAt(int index) {
		if( checkModified){
			logger.info( "Document Modified while charAt().", new Exception());
		}
		// The index is relative to start. This local end shadows the field.
		int end = start + index;
		if( end<segmentStart || end>= segmentStart + segment.count) {
			reposition( end);
		}
		int segmentOffset = segment.offset + end - segmentStart ;
		if( segment.array != null)
			return segment.array[segmentOffset]; 
		// A null array means nothing could be read at that offset.
		throw new IndexOutOfBoundsException( "Read offset: " + segmentOffset+" length:" +length());
	}

	@Override
	public int length() {
		if( checkModified){
			logger.info( "Document Modified while length().", new Exception());
		}
		// The length is fixed at construction and is not re-read from the document.
		return end - start;
	}

	/**
	 * return a sub sequence of this
	 */
	@Override
	public CharSequence subSequence(int start, int end) {
		if( checkModified){
			logger.info( "Document Modified while subSequence().", new Exception());
		}
		SegmentRange sr = null;
		try {
			// The bounds are relative to this range, so they are shifted by start. The result
			// reads the document on its own.
			sr = new SegmentRange(document, start+this.start, end + this.start);
		} catch (BadLocationException e) {
			logger.warn(e.getMessage(), e);
			return "";
		}
		return sr;
	}

	@Override
	public String toString() {
		if( checkModified) {
			logger.info( "Document Modified while toString().", new Exception());
		}
		Segment seg = new Segment();
		try {
			read2( seg,start, end-start);
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}
		return seg.toString();
	}

	@Override
	public boolean equals(Object obj) {
		return Equaler.verifyEquals( this, obj);
	}

	@Override
	public int hashCode() {
		// The hash is computed from the current document text, so it changes when that text
		// changes.
		return toString().hashCode();
	}
}
