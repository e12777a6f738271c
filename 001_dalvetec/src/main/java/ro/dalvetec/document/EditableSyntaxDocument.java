package ro.dalvetec.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * The editable xml syntax document.
 *
 */
public class EditableSyntaxDocument extends TokenMarkedDocument {

    /**
     * Logger for logging.
     */
    private static final Logger logger9 = LoggerFactory.getLogger(EditableSyntaxDocument.class);

    /**
     * A tag aware document instance that wraps this document instance and deals
     * with interpreting the xml edits of the document.
     */
    private TagAwareDocument tagEditor = null;

    /**
     * Flag used for enabling or disabling the delegation of edit operations to
     * the {@link #tagEditor}.
     */
    protected boolean delegating = true;

    /**
     * Flag used for enabling or disabling the xml parsing of the document.
     */
    private boolean xmlParsing = true;

    /**
     * <code>true</code> if renaming a tag by typing renames its matching tag too.
     */
    private boolean renameMatchingTag = true;

    /**
     * Constructor.
     *
     * @param initialContent the initial content of the document.
     */
    public EditableSyntaxDocument(boolean initialContent) {
        // Uses XML content with auto-indent off.
        this("text/xml", initialContent, false);
    }

    /**
     * Constructor.
     *
     * @param tokenMarker the token marked document content type.
     * @param initialContent the initial content of the document.
     */
    public EditableSyntaxDocument(String tokenMarker, boolean initialContent, boolean autoIndent) {
        // Always asks for a live tree, and stores the content type as a document property.
        super(TokenMarkerFactory.newTokenMarker(tokenMarker), initialContent, true, autoIndent);
        putProperty("CONTENT_TYPE", tokenMarker);
        setFoldRegistry(new ro.dalvetec.document.fold.FoldModelSerializer(this));
        // Every primitive edit of the tag editor goes to the superclass methods, so it bypasses
        // this class's overrides and never loops back into the tag editor.
        tagEditor = new TagAwareDocument() {
            @Override
            protected SyntaxDocumentBase getDocument() {
                return EditableSyntaxDocument.this;
            }

            @Override
            protected void fireUpdate(int startLine, int endLine) {
                EditableSyntaxDocument.this.onRegionChanged(startLine, endLine);
            }

            @Override
            protected TagRangeAnalyzer.Anchor2 createPosition(int location) throws BadLocationException {
                // The anchor reads a Position, so its offset follows later edits.
                final Position f = EditableSyntaxDocument.this.createPosition(location);
                return new TagRangeAnalyzer.Anchor2(f) {
                    @Override
                    public int getOffset() {
                        return f.getOffset();
                    }
                };
            }

            @Override
            protected void insertString(int offset, String str, Object attrs)
                    throws BadLocationException {
                EditableSyntaxDocument.super.insertString(offset, str, (AttributeSet) attrs);
            }

            @Override
            protected void removeRange(int offset, int length) throws BadLocationException {
                EditableSyntaxDocument.super.remove(offset, length);

            }

            @Override
            protected void replaceString(int offset, int length, String str, Object attrs)
                    throws BadLocationException {
                EditableSyntaxDocument.super.replace(offset, length, str, (AttributeSet) attrs);
            }

            @Override
            protected void flushCache() {
                EditableSyntaxDocument.this.onClear();
            }

            @Override
            protected int getLineOffset(int location) throws BadLocationException {
                return EditableSyntaxDocument.this.getColumnOfOffset(location);
            }

            @Override
            protected int getLineOfOffset(int location) throws BadLocationException {
                return EditableSyntaxDocument.this.getLineOfOffset(location);
            }

            @Override
            protected LiveTreeModel getTokenModel() {
                return EditableSyntaxDocument.this.getLiveTreeModel();
            }

            @Override
            protected int getLineStartOffset(int location) throws BadLocationException {
                return EditableSyntaxDocument.this.getOffsetOfLineStart(location);
            }

            @Override
            protected CharSequence getText(int location, int length) throws BadLocationException {
                // Returns a view over the document, not a copy.
                return new SegmentRange(EditableSyntaxDocument.this, location, location + length);
            }
        };
    }

    /**
     * Call sets the xml checking
     *
     * @param active to use the checking or not
     * @see ro.dalvetec.document.EditableSyntaxDocument#isXmlChecking()
     */
    public void setXmlChecking(boolean active) {
        // Turns the tag editor's handling on or off; the delegating flag still decides whether
        // edits reach it.
        tagEditor.setEnabled(active);
    }

    /**
     * Return if the document is checking the wellformeness of the xml.
     *
     * @return if the document is checking the wellformeness of the xml as
     * default.
     * @see ro.dalvetec.document.EditableSyntaxDocument#setXmlChecking(boolean)
     */
    public boolean isXmlChecking() {
        return tagEditor.isEnabled();
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // Exceptions other than BadLocationException are logged and the call returns normally,
        // with whatever part of the edit was applied.
        if (xmlParsing) {
            //Only if we are parsing
            try {
                if (delegating) {
                    tagEditor.insertText(offset, str, a);
                } else {
                    super.insertString(offset, str, a);
                }
            } catch (Exception e) {
                if (e instanceof BadLocationException) {
                    //normal flow
                    throw (BadLocationException) e;
                } else {
                    logger9.error(e.getMessage(), e);
                }
            }
        } else {

            // Text is inserted only outside a tag, meaning the last '>' before the offset is at or
            // after the last '<'. Example: in "<a>x<b " the last '>' is at 2 and the last '<' is
            // at 4, so the insert is dropped silently. Accepted text is escaped first so it cannot
            // add markup.
            SegmentRange previousText = new SegmentRange(this, 0, offset);
            if (CharSequenceUtil.lastIndexOf(previousText, ">") >= CharSequenceUtil.lastIndexOf(previousText, "<")) {
                //we are outside of an some tag >....|<.....>
                String newText = BasicXmlUtil.escape(str, new BasicXmlUtil.EscapeSelectionOptions(true, true, false, false, false, false, 0, false));
                super.insertString(offset, newText, a);
            }

        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        if (xmlParsing) {
            //only if we are parsing
            try {
                if (delegating) {
                    tagEditor.removeContent(offs, len);
                } else {
                    super.remove(offs, len);
                }
            } catch (Exception e) {
                if (e instanceof BadLocationException) {
                    //normal flow
                    throw (BadLocationException) e;
                } else {
                    logger9.error(e.getMessage(), e);
                }
            }
        } else {

            // Text is removed only outside a tag, and only if the removed text holds no '<' or
            // '>'. Otherwise the call does nothing.
            SegmentRange previousText = new SegmentRange(this, 0, offs);
            if (CharSequenceUtil.lastIndexOf(previousText, ">") >= CharSequenceUtil.lastIndexOf(previousText, "<")) {
                //we are outside of an some tag >....|<.....>
                String deleted = this.getText(offs, len);
                if (deleted.indexOf("<") != -1 || deleted.indexOf(">") != -1) {
                    //no elements allowed to delete, nothing is removed
                } else {
                    super.remove(offs, len);
                }
            }

        }
    }

    /**
     * Set xml parsing. The default value is true.
     *
     * @param xmlParsing The xml parsing value.
     */
    public void setXmlParsing(boolean xmlParsing) {
        this.xmlParsing = xmlParsing;
    }

    /**
     * Know if the document does xml parsing
     *
     * @return if the document does xml parsing
     */
    public boolean isXmlParsing() {
        return xmlParsing;
    }

    @Override
    public DocumentPositionedInfo getPositionedInfoAt(int offset, int length) {
        //temporary set the parsing active
        boolean wasParsing = isXmlParsing();
        // The finally block restores the caller's parsing flag even if the lookup throws.
        try {
            setXmlParsing(true);
            return super.getPositionedInfoAt(offset, length);
        } finally {
            setXmlParsing(wasParsing);
        }
    }

    @Override
    public DocumentPositionedInfo getPositionedInfoReplacing(int offset, int length, String newText) {
        //temporary set the parsing active
        boolean wasParsing = isXmlParsing();
        try {
            setXmlParsing(true);
            return super.getPositionedInfoReplacing(offset, length, newText);
        } finally {
            setXmlParsing(wasParsing);
        }
    }

    /**
     * Return the delegatin option active
     *
     * @return The delegatin option.
     */
    public boolean isDelegating() {
        return delegating;
    }

    /**
     * Sets the delegating option.
     *
     * @param delegating New delegating value.
     */
    public void setDelegating(boolean delegating) {
        this.delegating = delegating;
    }

    /**
     * @param renameMatchingTag <code>true</code> if renaming a start or end tag by typing renames
     * its matching tag too; completion turns it off while it renames both tags itself.
     */
    public void setRenameMatchingTag(boolean renameMatchingTag) {
        this.renameMatchingTag = renameMatchingTag;
    }

    /**
     * @return <code>true</code> if renaming a start or end tag by typing renames its matching tag
     * too.
     */
    public boolean isRenameMatchingTag() {
        return renameMatchingTag;
    }

    public void setSmartTyping(boolean smartTyping) {
        tagEditor.setFormatOnEdit(smartTyping);
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Unlike insert and remove, replace ignores the xmlParsing flag. Non-location exceptions
        // are logged and swallowed here too.
        try {
            if (delegating) {
                tagEditor.replace(offset, length, text, attrs);
            } else {
                super.replace(offset, length, text, attrs);
            }
        } catch (Exception e) {
            if (e instanceof BadLocationException) {
                //normal flow
                throw (BadLocationException) e;
            } else {
                logger9.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean merge(CharSequence mergeText) throws BadLocationException {
        // Merged text goes straight into the document without tag handling. Afterwards delegating
        // is always true, even if it was false before.
        delegating = false;
        try {
            return super.merge(mergeText);
        } finally {
            delegating = true;
        }
    }

    @Override
    protected void beginBulkEdit() {
        // Bulk edits skip the tag editor. endBulkEdit turns delegating back on whatever its
        // previous value was.
        delegating = false;
        super.beginBulkEdit();
    }

    @Override
    protected void endBulkEdit() {
        super.endBulkEdit();
        delegating = true;
    }

    public TagAwareDocument getTagEditor() {
        return tagEditor;
    }
}
