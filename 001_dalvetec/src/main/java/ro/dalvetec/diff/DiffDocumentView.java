package ro.dalvetec.diff;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Diff document view.
 */
public interface DiffDocumentView extends OffsetMapper {
    /**
     * Get document length.
     *
     * @return Document length.
     */
    int getLength();

    /**
     * Create document position.
     *
     * @param offset Offset of position.
     * @return Position.
     *
     * @throws BadLocationException
     */
    Position createPosition(int offset) throws BadLocationException;

    /**
     * Get line index from document offset.
     *
     * @param offset Document offset.
     * @return Line index.
     */
    int getLineOfOffset(int offset) throws BadLocationException;

    /**
     * Get document offset of line start.
     *
     * @param index Line index.
     * @return Document offset.
     */
    int getLineStart(int index) throws BadLocationException;

    /**
     * Get document.
     *
     * @return Document.
     */
    SyntaxDocumentBase getDocument() throws IOException;

    /**
     * Get document offset of line end.
     *
     * @param index Line index.
     * @return Document offset.
     */
    int getLineEnd(int index) throws BadLocationException;

    /**
     * Get text.
     *
     * @param start Start offset.
     * @param len   Range length.
     * @return Text.
     */
    CharSequence getText(int start, int len) throws BadLocationException;

    /**
     * Check if blank range.
     *
     * @param start Start offset.
     * @param len   Range length.
     * @return <code>true</code> if range is blank, otherwise - <code>false</code>.
     */
    boolean isBlankRange(int start, int len) throws BadLocationException;

    /**
     * Check if empty view.
     *
     * @return <code>true</code> if empty view, otherwise - <code>false</code>.
     */
    boolean isEmpty();
}
