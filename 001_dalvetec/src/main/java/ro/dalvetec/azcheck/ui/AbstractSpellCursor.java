/*
 * Walks a syntax document one word at a time, tracking where the current word starts and where the
 * next search resumes. start fixes the document and the starting offset and creates a fresh
 * tokenizer, so it must be called before nextWord, advance or replaceWord. nextWord seeks the
 * tokenizer to the resume position, skips non-word tokens and returns the next word as a chunk.
 * advance and replaceWord then select or rewrite part of that word through the subclass's
 * selectRange and move the resume position past it.
 */
package ro.dalvetec.azcheck.ui;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

public abstract class AbstractSpellCursor implements SpellCursor {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSpellCursor.class.getName());

    /**
     * First offset of the partial block treated.
     */
    int wordStart;

    /**
     * Current offset of the action treated.
     */
    int position;

    /**
     * Created anew by each start call; until then setOptions has no effect.
     */
    private SpellTokenizer tokenizer;

    private SyntaxDocumentBase document;

    /**
     * Steps back one character at a time until it finds a separator or '>' and returns the offset
     * just after it; in "<p>word", offset 5 stops at the '>' at 2 and returns 3. Reaching offset 0
     * returns 0 without inspecting the first character, and a BadLocationException also yields 0.
     */
    int findWordStart(int offset) {
        try {
            for (; offset > 0; offset--) {
                String text = document.getText(offset, 1);
                if (text.length() == 0) {
                    break;
                }
                char c = text.charAt(0);
                if (CharacterClassifier.isSeparator(c)
                        || c == '>') {

                    offset++;
                    break;
                }
            }
        } catch (BadLocationException ex) {
            offset = 0;
        }

        if (offset > document.getLength()) {
            offset = document.getLength();
        }
        return offset;
    }

    protected void start(SyntaxDocumentBase document, int offset, boolean wordAligned) {
        this.document = document;

        this.position = offset;
        // Only a word-aligned start uses the offset, moved back to its word start; otherwise the
        // walk starts at offset 0.
        if (wordAligned) {
            position = findWordStart(offset);

            if (logger.isDebugEnabled()) {
                logger.debug("Spell Checking from caret position:" + offset);
            }
        } else {
            position = 0;
        }

        tokenizer = new SpellCheckLineParser();
        tokenizer.initialize(document);
    }

    @Override
    public SpellCheckTextChunk nextWord() {
        try {

            while (position < document.getLength()) {

                // Each pass starts a new token scan at the resume position, converted to the line
                // and column that seek expects.
                wordStart = position;
                int line = document.getLineOfOffset(wordStart);
                int column = document.getColumnOfOffset(wordStart);

                tokenizer.seek(line, column);

                StringBuilder err = null;
                String lang = null;
                StringBuilder ls = new StringBuilder();
                StringBuilder buf = new StringBuilder();
                byte kind = -1;
                byte newKind = tokenizer.nextToken(buf, ls);
                do {
                    if (logger.isDebugEnabled()) {
                        logger.debug("textBuf is |" + buf.toString() + "|");
                    }
                    // Stops at the first word or at the end of the line; a non-empty end token is
                    // still returned as text.
                    if (newKind == SpellTokenizer.KIND_WORD || newKind == SpellTokenizer.KIND_END) {
                        if (buf.length() > 0) {
                            err = new StringBuilder(buf.toString());
                        }
                        if (ls.length() > 0) {
                            lang = ls.toString();
                        }
                        break;
                    } else {
                        // Non-word tokens are stepped over, so wordStart moves by their length to
                        // keep pointing at the next token's document offset.
                        wordStart += buf.length();
                        buf.setLength(0);
                        ls.setLength(0);

                        kind = newKind;
                        newKind = tokenizer.nextToken(buf, ls);
                    }
                } while (kind != SpellTokenizer.KIND_END);

                if (logger.isDebugEnabled()) {
                    logger.debug("Text: " + err);
                }
                if (err != null) {
                    // The next call resumes right after the returned word.
                    position = wordStart + err.length();
                    return new SpellCheckTextChunk(lang, err.toString(), wordStart);
                } else {
                    // With no word on this line, the scan resumes after the skipped tokens.
                    position = wordStart;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Position exceeds the text component document size.");
            }
        } catch (BadLocationException ex) {
            logger.error(ex.getMessage(), ex);
        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
        }
        // Also returned when the document end is reached or a location or IO error occurs.
        return null;
    }

    @Override
    public final void advance(int wordOffset, int wordLength) {
        // Offsets are relative to the current word: with wordStart 40, wordOffset 2 and length 5
        // the range 42 to 47 is selected and the search resumes at 47.
        int selectStart = wordStart + wordOffset;
        int selectEnd = selectStart + wordLength;

        int maxLength = document.getLength();
        // A start at or past the document end collapses the selection to the end.
        if (selectStart >= maxLength) {
            selectStart = maxLength;
            selectEnd = maxLength;
        }

        selectRange(selectStart, selectEnd);
        position = selectEnd;
    }

    protected abstract void selectRange(int start, int end);

    protected abstract int getWordStart();

    @Override
    public void replaceWord(int wordOffset, int wordLength, String replacement) {
        advance(wordOffset, wordLength);

        try {
            // advance already moved the resume position, so the removal and insertion use
            // wordStart directly; the remove must come first so the replacement lands where the
            // old text began.
            document.remove(
                    wordStart + wordOffset,
                    wordLength);
            document.insertString(
                    wordStart + wordOffset,
                    replacement, null);
        } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
        }

        // After the edit the resume position comes from the subclass.
        position = getWordStart();
    }

    @Override
    public void setOptions(SpellCheckOptions options) {
        if (tokenizer != null) {
            tokenizer.setOptions(options);
        }
    }

    @Override
    public int getPosition() {
        // Reports the subclass's word start, not the internal resume position.
        return getWordStart();
    }

    @Override
    public void setCaret(int position) {
        // Collapses the selection to a caret at the given offset.
        selectRange(position, position);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
