package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Implementation of a token marked document.
 * It uses the given token marker in order to get document's tokens.
 */
public class TokenMarkedDocument extends FoldableDocument implements HighlightDocument {

    private static final Logger logger = LoggerFactory.getLogger(TokenMarkedDocument.class.getName());

    /**
     * The live token model, used for editing XML documents and for the other
     * features around them.
     */
    private LiveTreeModel liveTreeModel;

    /**
     * The token marker from the document.
     */
    private final TokenMarker tokenMarker;

    /* damage listeners  */
    private List<RegionDamageListener> damageListeners = new ArrayList<RegionDamageListener>(1);

    /**
     * Backs the editing-enabled flag.
     */
    private boolean dirty = false;

    /** Ghost text provider used by the document. */
    private GhostTextProvider ghostTextProvider = null;

    /**
     * <code>true</code> to indent the new line when a single newline is inserted.
     */
    private boolean autoIndent;

    /** <code>false</code> when changes to the live tree are not told to its listeners. */
    private boolean structureUpdatesEnabled = true;

    /**
     * Constructor.
     *
     * @param tokenMarker Initial token marker.
     * @param expanded <code>true</code> to set the document as expanded,
     * <code>false</code> otherwise.
     */
    public TokenMarkedDocument(TokenMarker tokenMarker, boolean expanded) {
        this(tokenMarker, expanded, true);
    }

    /**
     * Constructor.
     *
     * @param tokenMarker Initial token marker.
     * @param expanded <code>true</code> to set the document as expanded,
     * <code>false</code> otherwise.
     * @param createLiveTree if <code>true</code> a live tree will be created.
     */
    public TokenMarkedDocument(TokenMarker tokenMarker, boolean expanded, boolean createLiveTree) {
        this(tokenMarker, expanded, createLiveTree, false);
    }

    /**
     * Constructor.
     *
     * @param tokenMarker Token marker to set.
     * @param expanded <code>true</code> to set the document as expanded,
     * <code>false</code> otherwise.
     * @param createLiveTree if <code>true</code> a live tree will be created.
     * @param autoIndent If <code>true</code> the document will be auto-indented
     * on enter
     */
    public TokenMarkedDocument(TokenMarker tokenMarker, boolean expanded, boolean createLiveTree, boolean autoIndent) {
        // With a null token marker, neither a live tree nor the marker line cache is set up.
        super(expanded, autoIndent);
        this.tokenMarker = tokenMarker;
        this.autoIndent = autoIndent;
        if (tokenMarker != null) {
            boolean liveTreeExists = false;
            if (createLiveTree) {
                // Construct the tree immediately.
                liveTreeExists = initLiveTree(tokenMarker);
            }
            if (!liveTreeExists) {
                // If we cannot create the live tree here,
                // make sure we at least construct the empty lines.
                initEmptyLines();
            }
        }
    }

    /**
     * Creates a new TokenMarkerDocument and initialises only the line cache
     * of the token marker (unless it is null). No live tree is created.
     *
     * @param tokenMarker Token marker to set.
     */
    public static TokenMarkedDocument create(TokenMarker tokenMarker) {
        // Builds only the marker line cache; getLiveTreeModel stays null.
        TokenMarkedDocument tokenMarkerDoc = new TokenMarkedDocument(tokenMarker);
        if (tokenMarker != null) {
            tokenMarkerDoc.initEmptyLines();
        }
        return tokenMarkerDoc;
    }

    /**
     * Creates a new TokenMarkerDocument and initialises it with
     * the new token marker (unless it is null). A live tree is created
     * if possible, otherwise only the line cache is initialised.
     *
     * @param tokenMarker Token marker to set.
     */
    public static TokenMarkedDocument createAndMark(TokenMarker tokenMarker) {
        TokenMarkedDocument tokenMarkerDoc = new TokenMarkedDocument(tokenMarker);
        if (tokenMarker != null) {
            boolean liveTreeExists = tokenMarkerDoc.initLiveTree(tokenMarker);
            if (!liveTreeExists) {
                // If we cannot create the live tree here,
                // make sure we at least construct the empty lines.
                tokenMarkerDoc.initEmptyLines();
            }
        }
        return tokenMarkerDoc;
    }

    /**
     * Constructor.
     *
     * @param tokenMarker Token marker to set.
     */
    private TokenMarkedDocument(TokenMarker tokenMarker) {
        // Used only by the static factories, which decide how the marker is initialised.
        this.tokenMarker = tokenMarker;
    }

    /**
     * Helper method that inits only the line cache of the token marker (no live tree).
     */
    private void initEmptyLines() {
        // Gives the marker one line for the empty document before its cache is reset.
        tokenMarker.insertLines(0, 1);
        tokenMarker.resetLineCache();
    }

    /**
     * Called once the live tree model of this document has been built, before the first update
     * reaches it. Subclasses that keep views over the model connect them here.
     *
     * @param model The live tree model, never <code>null</code>.
     */
    protected void attachLiveTreeModel(LiveTreeModel model) {
        // Nothing to connect in the base document: updateTokens feeds the model directly.
    }

    /**
     * Helper method that initializes the live tree.
     *
     * @param tokenMarker Token marker to use. Cannot be <code>null</code>.
     */
    private boolean initLiveTree(TokenMarker tokenMarker) {
        // The model is attached only if init succeeds. On failure the field is cleared, so every
        // later null check picks the plain lexing path.
        liveTreeModel = new LiveTreeModel(I18nSupport.getInstance());
        boolean liveTreeExists = liveTreeModel.init(this, tokenMarker);
        if (liveTreeExists) {
            attachLiveTreeModel(liveTreeModel);
        } else {
            liveTreeModel = null;
        }

        return liveTreeExists;
    }

    /**
     * Corect the line delimiters from <code>in</code>.
     *
     *
     * @param in Input string.
     *
     * @return A string with corected line delimiters.
     */
    @Override
    public String corectLineDelimiters(String in) {
        // Input is returned unchanged.
        return in;
    }

    @Override
    public void setEditingEnabled(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isEditingEnabled() {
        return dirty;
    }

    /**
     * Turns the structure updates on or off. The live tree still follows the text; only its
     * listeners (outline views) are not told of the changes while they are off.
     *
     * @param enabled <code>false</code> for a document that no view shows.
     */
    public void setStructureUpdatesEnabled(boolean enabled) {
        this.structureUpdatesEnabled = enabled;
    }

    /**
     * Update tokens.
     *
     * @param evt Document event.
     * @return The range of changed lines, as <code>ChangedRange</code>
     * instance. <code>null</code> if there is no token marker.
     */
    protected ChangedRange updateTokens(DocumentEvent evt) {
        ChangedRange changed = null;
        if (tokenMarker != null) {
            if (liveTreeModel != null) {
                // Update the live model.
                changed = liveTreeModel.update(evt, structureUpdatesEnabled);
            } else {
                // A null event means the whole document, starting at offset 0.
                int offset = 0;
                int length = getLength();
                if (evt != null) {
                    offset = evt.getOffset();
                    length = evt.getLength();
                }

                int changedLine = 0;
                try {
                    changedLine = getLineOfOffset(offset);
                } catch (BadLocationException e1) {
                    logger.warn(e1.getMessage(), e1);
                }
                // Brings the marker's line count in line with the document's. Example: the
                // document grows from 10 to 12 lines, so diff is 2 and two marker lines are
                // inserted at index changedLine - 1.
                int diff = getLineCount() - tokenMarker.getLineCount();
                if (logger.isDebugEnabled()) {
                    logger.debug("Number of lines to update: " + diff);
                }
                if (diff > 0) {
                    tokenMarker.insertLines(changedLine - 1, diff);
                } else if (diff < 0) {
                    tokenMarker.deleteLines(changedLine - 1, -diff);
                }
                int repaintTo = changedLine;
                // For a change event or a full update, relexing runs to the line holding offset +
                // length, or to the last line if that lookup fails. An insert or remove relexes
                // the changed line plus any added lines. Example: 2 lines added at line 5 gives
                // marker lines 4 to 6.
                if (evt == null || evt.getType() == DocumentEvent.EventType.CHANGE) {
                    try {
                        repaintTo = getLineOfOffset(offset + length);
                    } catch (BadLocationException e) {
                        repaintTo = getLineCount();
                    }
                } else {
                    if (diff > 0) {
                        repaintTo += diff;
                    }
                }
                // Relex all lines from region. Note that we get lines 0-based

                // Cached value since it cant change inside this!
                int lineCount = getLineCount();
                try {
                    // The loop bound can grow inside the loop, and the returned range is 0-based
                    // and inclusive: changedLine - 1 to repaintTo - 1.
                    for (int lineToRepaint = changedLine - 1; lineToRepaint < repaintTo; lineToRepaint++) {
                        int startLineIndex = getOffsetOfLineStart(lineToRepaint + 1);
                        int endLIneIndex = LineEndSegment.computeLineEndOffset(this, true, lineToRepaint + 1, lineCount);
                        SegmentRange lineSegment = new SegmentRange(this, startLineIndex, endLIneIndex);
                        tokenMarker.markTokensSync(lineSegment, lineToRepaint);
                        // If the line is uncomplete, will recompute the next line
                        if (repaintTo < lineCount && lineToRepaint == repaintTo - 1) {
                            // The extra line is added only when the last planned line is reached
                            // and more lines exist, so a construct spanning several lines extends
                            // one line per pass and stops at the end of the document.
                            if (tokenMarker.isNextLineRequested()) {
                                repaintTo++;
                            }
                        }
                    }
                } catch (BadLocationException e) {
                    // Lines already relexed are kept, and the planned range is still returned.
                    logger.error(e.getMessage(), e);
                }
                // Return the changed line range.
                changed = new ChangedRange(changedLine - 1, repaintTo - 1);
            }
        }
        return changed;
    }

    /**
     * Returns the token marker that is used to style or markup the text.
     *
     * @return The token marker, or null if there is none
     */
    @Override
    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    /**
     * Get the current live model.
     *
     * @return The live model.
     */
    @Override
    public LiveTreeModel getLiveTreeModel() {
        return liveTreeModel;
    }

    /**
     * Get the token item which is left to an offset if there is one.
     *
     * @param offset The offset.
     * @return The left token item or <code>null</code>.
     * @throws javax.swing.text.BadLocationException
     */
    @Override
    public ITokenItem getLeftTokenItem(int offset)
            throws BadLocationException {
        ITokenItem tokenItem = null;

        if (liveTreeModel != null) {
            int lineIndex = getLineOfOffset(offset);
            tokenItem = liveTreeModel.getTokenItem(lineIndex, getColumnOfOffset(offset));
            if (tokenItem != null) {
                int lineStart = getOffsetOfLineStart(tokenItem.getLine() + 1);
                int tokenStart = lineStart + tokenItem.getColumn();
                if (offset <= tokenStart || offset > tokenStart + tokenItem.getLength()) {
                    // This isn't the corresponding token, so this offset does not belong to it.
                    tokenItem = null;
                }
            }
        }

        return tokenItem;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // Flush and clear wrap the insert only while tokens are enabled, so bulk edits skip them
        // and skip indentation. When a single newline is typed, offset + 1 is the first character
        // of the new line, and that line is indented.
        if (tokensEnabled) {
            onFlush();
        }
        super.insertString(offset, str, a);
        if (tokensEnabled) {
            if (str.length() == 1 && str.charAt(0) == '\n') {
                IndentUtils.indentLine(this, getLineOfOffset(offset + 1), computeTabString(), autoIndent);
            }
            onClear();
        }
    }

    /**
     * Describes a range of the document: its start and end line and column (1 based), offset,
     * length and text.
     *
     * @param offset The start offset.
     * @param length The length of the range.
     * @return The positioned info of the range, or <code>null</code> when it is outside the document.
     */
    public DocumentPositionedInfo getPositionedInfoAt(int offset, int length) {
        return getPositionedInfoReplacing(offset, length, null);
    }

    /**
     * Describes a range of the document that a text is about to replace.
     *
     * @param offset The start offset.
     * @param length The length of the replaced range.
     * @param newText The replacing text, kept as the message; <code>null</code> keeps the text of the range.
     * @return The positioned info of the range, or <code>null</code> when it is outside the document.
     */
    public DocumentPositionedInfo getPositionedInfoReplacing(int offset, int length, String newText) {
        DocumentPositionedInfo info = null;
        try {
            int end = offset + length;
            String message = newText != null ? newText : getText(offset, length);
            info = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, message, null,
                getLineOfOffset(offset), getColumnOfOffset(offset) + 1,
                getLineOfOffset(end), getColumnOfOffset(end) + 1, null, false);
            info.setOffset(offset);
            info.setLength(length);
        } catch (BadLocationException e) {
            logger.debug(e.getMessage(), e);
        }
        return info;
    }

    @Override
    public boolean isXmlAware() {
        // XML awareness follows the marker chosen at construction.
        return TokenMarkerFactory.isXmlTokenMarker(tokenMarker);
    }

    /**
     * Inserts a string and then indents the inserted range.
     *
     * @param offs The offset to insert to
     * @param newStr The new string to add
     * @param a The attributes
     * @throws javax.swing.text.BadLocationException
     */
    @Override
    public void insertString2(int offs, String newStr, AttributeSet a)
            throws BadLocationException {
        // Calls the superclass directly, skipping this class's flush, clear and newline
        // indentation, then indents the whole inserted span.
        super.insertString(offs, newStr, a);
        IndentUtils.indentRange(this, computeTabString(), offs, offs + newStr.length(), true, false);
    }

    @Override
    public void indentSection(int lineStart, int lineEnd)
            throws BadLocationException {
        IndentUtils.indentRange(this, computeTabString(), lineStart, lineEnd, true, false);
    }

    @Override
    public void indentSection(int lineStart, int lineEnd, SerializerState state)
            throws BadLocationException {
        IndentUtils.indentRangeWithState(this, state, computeTabString(), lineStart, lineEnd, true, false);
    }

    /**
     * Computes the tab string.
     *
     * @return The tab string. If spaces are used instead of tabs the tab string
     * will be made of spaces, as many as the "tabSize" property says, or 8 if
     * that property is not set.
     */
    @Override
    public String computeTabString() {
        // The tabSize property must be an Integer or the cast throws. Example: 4 gives four spaces
        // and 0 gives an empty string, while a negative size makes the StringBuffer constructor
        // throw.
        String tabString = "\t";
        if (useSpaces) {
            int tabSize = 8;
            Integer tabSizeInteger = (Integer) getProperty("tabSize");
            if (tabSizeInteger != null) {
                tabSize = tabSizeInteger;
            }
            StringBuffer sb = new StringBuffer(tabSize);
            for (int i = 0; i < tabSize; i++) {
                sb.append(" ");
            }
            tabString = sb.toString();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("The tab string is: |" + tabString + "|");
        }
        return tabString;
    }

    /**
     * Add an event listener.
     *
     * @param listener The event listener to add. It will be notified whenever
     * this document is damaged.
     */
    @Override
    public void addEditListener(RegionDamageListener listener) {
        // Duplicates are allowed, and each added copy is notified. Remove drops one copy.
        damageListeners.add(listener);
    }

    /**
     * Remove an event listener.
     *
     * @param listener Listener to remove. From now on it will no longer be
     * notified.
     *
     */
    @Override
    public void removeEditListener(RegionDamageListener listener) {
        damageListeners.remove(listener);
    }

    /**
     * Iterates the live list, so a listener must not add or remove damage listeners from inside
     * its callback.
     */
    private void notifyDamaged(int startLine, int endLine) {
        for (RegionDamageListener listener : damageListeners) {
            listener.regionWasDamaged(startLine, endLine);
        }
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent evt) {
        // Tokens are updated before document listeners run, so those listeners see the new tokens.
        // Damage listeners run last, and only when a range was computed.
        ChangedRange range = updateTokens(evt);
        super.fireInsertUpdate(evt);
        if (range != null) {
            notifyDamaged(range.getStartLine(), range.getEndLine());
        }
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent evt) {
        ChangedRange range = updateTokens(evt);
        super.fireRemoveUpdate(evt);
        if (range != null) {
            notifyDamaged(range.getStartLine(), range.getEndLine());
        }
    }

    @Override
    protected void fireChangedUpdate(DocumentEvent evt) {
        ChangedRange range = updateTokens(evt);
        super.fireChangedUpdate(evt);
        if (range != null) {
            notifyDamaged(range.getStartLine(), range.getEndLine());
        }
    }

    /**
     * Returns the start of the closest token which exists at the left of the
     * offset.
     *
     * @param offset Offset.
     *
     * @return Token item.
     */
    @Override
    public int getLeftStartTokenItemOffset(int offset) {
        int tokenOffset = -1;
        if (liveTreeModel != null) {
            try {
                int line = getLineOfOffset(offset);
                int column = getColumnOfOffset(offset);
                ITokenItem tokenItem = liveTreeModel.getStartTokenItem(line, column, false);
                if (tokenItem != null) {
                    int tokenLine = tokenItem.getLine();
                    int tokenLineStartOffset = getOffsetOfLineStart(tokenLine + 1);
                    tokenOffset = tokenLineStartOffset + tokenItem.getColumn();
                }
            } catch (BadLocationException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return tokenOffset;
    }

    private boolean savedUndoFlag;

    @Override
    protected void beginBulkEdit() {
        // Keeps tokensEnabled (not an undo flag) and disables it for the bulk edit. Begin and end
        // must pair without nesting, because a second begin would save false.
        savedUndoFlag = tokensEnabled;
        setTokensEnabled(false);
    }

    @Override
    protected void endBulkEdit() {
        setTokensEnabled(savedUndoFlag);
    }

    /**
     * Get the first token item that's starting leftly to an offset and has the
     * first token item left to the offset at a common level.
     *
     * @param offset Offset.
     *
     * @return Token item.
     *
     * @throws BadLocationException .
     */
    @Override
    public ITokenItem getRightStartTokenItem(int offset) throws BadLocationException {
        ITokenItem tokenItem = null;
        if (liveTreeModel != null) {
            int line = getLineOfOffset(offset);
            int column = getColumnOfOffset(offset);
            ITokenItem leftTokenItem = liveTreeModel.getTokenItem(line, column);
            if (leftTokenItem != null) {
                // The offset belongs to an existing token.
                int tokenOffset = getOffsetOfLineStart(leftTokenItem.getLine() + 1) + leftTokenItem.getColumn();
                if (tokenOffset < offset) {
                    // The token is the left token looking for.
                    TokenItemIterator tokenItemIterator = new TokenItemIterator(liveTreeModel, leftTokenItem);
                    while (tokenItemIterator.hasNext()) {
                        ITokenItem readTokenItem = tokenItemIterator.next();
                        if (readTokenItem != null && readTokenItem.isStart()) {
                            tokenItem = readTokenItem;
                            break;
                        }
                    }
                } else if (leftTokenItem.isStart()) {
                    // This token is the searched right start token item
                    tokenItem = leftTokenItem;
                }
            }
        }
        return tokenItem;
    }

    @Override
    public GhostTextProvider getGhostTextProvider() {
        return ghostTextProvider;
    }

    @Override
    public void setGhostTextProvider(GhostTextProvider ghostTextProvider) {
        this.ghostTextProvider = ghostTextProvider;
    }

}
