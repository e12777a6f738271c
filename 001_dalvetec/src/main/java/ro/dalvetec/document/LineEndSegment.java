package ro.dalvetec.document;

import javax.swing.text.BadLocationException;

/**
 * Segment delimited by a start offset and a line end offset.
 */
public class LineEndSegment extends SegmentRange{

    /**
     * Create range. End offset is at the end of the line of the start offset.
     * 
     * @param syntaxDocument  the document.
     * @param startOffset     the start offset.
     * 
     * @throws BadLocationException Invalid document offsets.
     */
    public LineEndSegment(LineDocumentBase syntaxDocument, int startOffset)
        throws BadLocationException {
        // Keeps the line ending inside the segment.
        this(syntaxDocument, startOffset, false);        
    }

    /**
     * Create range. End offset is at the end of the line of the start offset.
     * 
     * @param syntaxDocument  the document.
     * @param startOffset     the start offset.
     * @param trimEnding      <code>true</code> if the line ending should be trimmed.
     *                       
     * @throws BadLocationException Invalid document offsets.
     */
    public LineEndSegment(LineDocumentBase syntaxDocument, int startOffset, boolean trimEnding)
        throws BadLocationException {    
       // The end is computed on the line holding startOffset.
       super(syntaxDocument, startOffset,
           computeLineEndOffset(syntaxDocument, trimEnding, syntaxDocument.getLineOfOffset(startOffset), syntaxDocument.getLineCount()));
    }

    /**
     * Create range.
     * 
     * @param syntaxDocument  the document.
     * @param startOffset     the start offset.
     * @param lastLine        the last line delimiting the region.
     * @param trimEnding      <code>true</code> if the line ending should be trimmed.
     *                       
     * @throws BadLocationException Invalid document offsets.
     */
    public LineEndSegment(LineDocumentBase syntaxDocument, int startOffset, int lastLine, boolean trimEnding)
        throws BadLocationException {
        super(syntaxDocument, startOffset,
            computeLineEndOffset(syntaxDocument, trimEnding, lastLine, syntaxDocument.getLineCount()));
    }

    /**
     * Compute the line end offset for the whole lines region. 
     * @param syntaxDocument  the document.
     * @param trimEnding      <code>true</code> if the line ending should be trimmed.
     * @param currentLine     the last line delimiting the region.
     * @param numLines        the number of lines in the document.
     * @return                the end offset.
     *                       
     * @throws BadLocationException Invalid document offsets.
     */
    public static final int computeLineEndOffset(LineDocumentBase syntaxDocument,
        boolean trimEnding, int currentLine, final int numLines) throws BadLocationException {
        int endOffset = 0;
        // On the last line the end is the document length, and trimEnding is ignored there.
        if (currentLine == numLines) {// last line
            endOffset = syntaxDocument.getLength();
        } else {
            endOffset = syntaxDocument.getOffsetOfLineEnd(currentLine);
            if (trimEnding) {
                int currentLineStart = syntaxDocument.getOffsetOfLineStart(currentLine);
                int currentLineLength = endOffset - currentLineStart;
                // Up to two trailing line-break characters are removed, so a "\r\n" ending is
                // dropped whole. For example, "ab\r\n" starting at 10 with line end 14 yields 12.
                char ends = syntaxDocument.getText(currentLineStart + currentLineLength - 1, 1).charAt(0);
                if ( ends == '\n' || ends == '\r') {
                    currentLineLength--;
                }
            
                // This guard stops a line that is already empty from reading before its own start.
                if (currentLineLength > 0) {
                    ends = syntaxDocument.getText(currentLineStart + currentLineLength - 1, 1).charAt(0);
                    if (ends == '\n' || ends == '\r') {
                        currentLineLength--;
                    }
                }

                endOffset = currentLineStart + currentLineLength;
            }
        }
        return endOffset;
    }

}
