/*
 * Reads the chars of a Content one at a time in either direction, caching text in a Segment with
 * partial return enabled, so getChars may hand back only part of a requested range. The cache is
 * refilled whenever the position falls outside the span it covers. next() returns the char at the
 * position and moves forward; previous() returns the char at the position and moves back.
 */
package ro.dalvetec.ecss.dom.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.ContentIterator;

public class ContentCharIterator implements ContentIterator {
	
	private final Content content;
	private Segment segment = new Segment();
	/**
	 * Content offset of segment.array[segment.offset].
	 */
	private int segmentStart;
    private int end;
    /**
     * Chooses the lower bound for previous(): 0 when true, start otherwise.
     */
    private boolean forward;

    private int start;

    private int position;

    public ContentCharIterator(Content content, int offset) {
      this(content, offset, content.getLength(), true);
    }

    public ContentCharIterator(Content content, int start, int end, boolean forward) {
      this.content = content;
      this.start = start;
      this.position = start;
      this.end = end;
      this.forward = forward;
      segmentStart = position;
      segment.setPartialReturn(true);
    }
    
    @Override
    public char next() throws BadLocationException {
      if (position >= end) {
        throw new BadLocationException("Invalid location " + position, position);
      }
      if (position < 0) {
        position = 0;
      }
      if(position < segmentStart || position >= 
      		(segmentStart + segment.count)) {
    	  // Asks for everything up to end, but the segment may cover only a prefix, which is why
    	  // the range check above is repeated on each call.
    	  content.getChars(position, end - position, segment);
    	  segmentStart = position;
      }
      char c = segment.array[position - segmentStart + segment.offset];
      ++position;
      return c;
    }

  public char previous() throws BadLocationException {
      if ((forward && position < 0)
              || (!forward && position <= start)) {
        throw new BadLocationException("Invalid location " + position, position);
      }
      // Clamps the position so that previous() called right after reaching end returns the last
      // char, at end - 1.
      if (position >= end) {
        position = end - 1;
      }
      int segStart = 0;
      // Load segments from the start of the content until the current position is covered
      while(position < segmentStart || position >= 
      	(segmentStart + segment.count)) {
    	  content.getChars(segStart, position - segStart + 1, segment);
    	  segmentStart = segStart;
    	  segStart = segmentStart + segment.count;
      }
      char c = segment.array[position - segmentStart + segment.offset];

	  --position;
      return c;
    }

    @Override
    public boolean hasNext() {
      return position < end;
    }

    public boolean hasPrevious() {
      // In forward mode offset 0 can still be read backward, so the test is >= 0; otherwise start
      // itself is excluded.
      return forward ? position >= 0 : position > start;
    }

    public void setPosition(int offset) {
      this.position = offset;
    }

    public int getPosition() {
      return position;
    }
}
