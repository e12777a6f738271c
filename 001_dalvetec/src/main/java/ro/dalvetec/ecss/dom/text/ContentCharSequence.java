/*
 * Char sequence view over a range of a Content, reading chars through Content.getChars into
 * segments managed by SegmentCharSequence.
 */
package ro.dalvetec.ecss.dom.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.find.sequence.SegmentCharSequence;

public class ContentCharSequence extends SegmentCharSequence {
    public ContentCharSequence(Content content, int start, int end) {
		super(content, start, end);
    }

    @Override
    public void initialize() {
    	// Nothing to initialize
    }

	@Override
	public CharSequence createSubSequence(int start, int end, boolean noUseArray) {
		int len = endOffset - startOffset;
		if(start < 0 || end < 0 ||
				end > len || start > end) {
			throw new IndexOutOfBoundsException("Subsequence index out of range." +
					" Start: " + start + " End: " + end + " outside of: 0, " + len);
		}
		return new ContentCharSequence(
				(ContentBuffer)source,
				startOffset + start,
				startOffset + end);
	}
	
	@Override
	public final CharSequence subSequence(int start, int end) {
		return createSubSequence(start, end, false);
	}

	@Override
	protected void loadChars(int start, int length, Segment sb) 
			throws BadLocationException {
		((Content)source).getChars(start, length, sb);
	}

}
