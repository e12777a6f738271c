/*
 * Checks the spelling of a syntax document line by line and passes each misspelling to subclass
 * hooks. checkRange is the entry point: it clears old errors for whole lines, initializes the
 * shared tokenizer and walks every line that isSkippedLine does not exclude. checkLine sends each
 * word token to the SpellCheckSession and turns each error the session finds into a reportError
 * call with an absolute document offset. Nothing is checked until setEnabled(true), because
 * isChecking returns the enabled flag.
 */
package ro.dalvetec.azcheck.ui;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageNotFoundException;
import ro.dalvetec.document.SyntaxDocumentBase;

public abstract class AbstractSpellChecker {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSpellChecker.class.getName());

    /**
     * One tokenizer serves every line; checkRange must call initialize with the document before
     * checkLine seeks it to a line.
     */
    private final SpellTokenizer tokenizer;

    private boolean enabled = false;
    /**
     * Session that checks each word and brackets every checkRange pass with startCheck and
     * endCheck.
     */
    protected SpellCheckSession progress;
    /**
     * Holds the exception from the latest failed or aborted checkRange; a later successful pass
     * does not reset it.
     */
    Exception lastError;

    protected abstract SyntaxDocumentBase getDocument();

    public AbstractSpellChecker() {
        // Uses the session obtained under the name "AUTOMATIC_SPELL_CHECK".
        this(SpellCheckSession.getInstance("AUTOMATIC_SPELL_CHECK"));
    }

    public AbstractSpellChecker(SpellCheckSession progress) {
        tokenizer = new SpellCheckLineParser();
        this.progress = progress;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gate that checkRange consults before doing any work; subclasses may override it.
     */
    protected boolean isChecking() {
        return enabled;
    }

    public void recheckAll() {
        // Clears errors over the whole document first, because checkRange clears only the lines it
        // is asked to check.
        clearErrors(0, getDocument().getLength());
        checkRange(0, getDocument().getLength());
    }

    private void checkLine(SpellCheckSession session, SyntaxDocumentBase doc, int line, StringBuilder text, StringBuilder ls)
            throws BadLocationException, IOException, SpellCheckAbortException {

        // An ArrayIndexOutOfBoundsException anywhere in this line ends the line's check without a
        // report, and errors already reported for the line stay in place.
        try {

            int lineStart = doc.getOffsetOfLineStart(line);
            // An empty line, or one whose start lies at or past the document end, has no text to
            // check.
            if (lineStart >= Math.min(doc.getOffsetOfLineEnd(line), doc.getLength())) {
                return;
            }
            tokenizer.seek(line, 0);

            byte kind = tokenizer.nextToken(text, ls);
            while (kind != SpellTokenizer.KIND_END) {

                String textStr = text.toString();
                if (kind == SpellTokenizer.KIND_WORD) {
                    session.setText(textStr);

                    if (logger.isDebugEnabled()) {
                        logger.debug("Input: " + textStr);
                    }

                    try {
                        // The language collected by the tokenizer for this section wins;
                        // getDefaultLanguage is used only when the tokenizer gave none.
                        String lang = null;
                        if (ls.length() > 0) {
                            lang = ls.toString();
                        } else {
                            lang = getDefaultLanguage();
                        }
                        if (!session.isLanguageSkipped(lang)) {
                            int error;
                            // The session returns one error code per call until it returns 0, so a
                            // word can produce several reports.
                            while ((error = session.nextError()) != 0) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Word " + session.getCurrentWord() + " error= " + error);
                                }
                                // lineStart has moved past every earlier token, so the result is
                                // an absolute offset: a line starting at 100 with a skipped "<p>"
                                // token moves to 103, and an error at word offset 0 with length 4
                                // marks 103 to 107.
                                reportError(
                                        lineStart + session.getErrorOffset(),
                                        session.getErrorLength(),
                                        new SpellProblem(session.getLanguage(), error));
                            }
                        }
                    } catch (LanguageNotFoundException e) {
                        // Language did not exist
                        if (logger.isDebugEnabled()) {
                            logger.debug("Language for the current section was not found: '" + ls + "'. Continuing ");
                        }
                    } catch (IOException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Language for the current section was not found: '" + ls + "'. Continuing ");
                        }
                    }
                    // Every token, word or not, moves lineStart by its text length, which only
                    // stays correct while token text matches the document characters one for one.
                    lineStart += textStr.length();
                } else {
                    lineStart += textStr.length();
                }

                // Clears only the token text; the language buffer is reset per line by checkRange.
                text.setLength(0);
                kind = tokenizer.nextToken(text, ls);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Returns the default language for verification.
     *
     * @return The default language, <code>null</code> by default.
     */
    protected String getDefaultLanguage() {
        return null;
    }

    /**
     * Receives absolute document offsets; throwing SpellCheckAbortException stops the whole
     * checkRange pass, which stores it in lastError.
     */
    protected abstract void reportError(int lineStart, int length,
            SpellProblem error) throws BadLocationException, SpellCheckAbortException;

    protected abstract void clearErrors(int offset, int endOffset);

    protected void checkRange(int startOffset, int endOffset) {

        if (isChecking()) {
            try {
                progress.startCheck();
                SyntaxDocumentBase doc = getDocument();
                // startOffset must lie in [0, length) and endOffset in [0, length]; otherwise
                // nothing is checked, though startCheck and endCheck still run.
                if (doc != null
                        && (startOffset >= 0 && startOffset < doc.getLength())
                        && (endOffset >= 0 && endOffset <= doc.getLength())) {

                    int startLine = doc.getLineOfOffset(startOffset);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Start line to check:" + startLine);
                    }
                    int endLine = doc.getLineOfOffset(endOffset);
                    if (logger.isDebugEnabled()) {
                        logger.debug("End line to check:" + endLine);
                    }
                    // Errors are cleared from the start of the first line to the end of the last
                    // line, because any error on these lines is about to be reported again.
                    clearErrors(doc.getOffsetOfLineStart(startLine),
                            doc.getOffsetOfLineEnd(endLine));

                    tokenizer.initialize(doc);

                    StringBuilder text = new StringBuilder();
                    StringBuilder ls = new StringBuilder();
                    for (int line = startLine; line <= endLine; line++) {
                        if (!isSkippedLine(line)) {
                            checkLine(progress, doc, line, text, ls);
                        }
                        // Both buffers are emptied after every line, so no text or language
                        // carries into the next line.
                        text.setLength(0);
                        ls.setLength(0);
                    }
                }
            } catch (SpellCheckAbortException e) {
                // An abort is stored but not logged.
                this.lastError = e;
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
                this.lastError = e;
            } finally {
                // Runs even when startCheck or the check fails, so each startCheck is matched by
                // one endCheck.
                progress.endCheck();
            }
        }
    }

    protected boolean isSkippedLine(int line) {
        return false;
    }
}
