/*
 * Splits document lines into tokens for spell checking, appending each token's text and language
 * into caller buffers. Callers initialize with a document, seek to a line and column, then call
 * nextToken repeatedly until it returns KIND_END.
 */
package ro.dalvetec.azcheck.ui;

import java.io.IOException;

import ro.dalvetec.document.SyntaxDocumentBase;

public interface SpellTokenizer {

    public static final byte KIND_SKIP = 0;
    public static final byte KIND_WORD = 1;
    public static final byte KIND_END = 2;
    public static final byte KIND_IGNORE = 3;

    public abstract void initialize(SyntaxDocumentBase doc);

    public abstract void seek(int line, int column);

    public abstract byte nextToken(StringBuilder text, StringBuilder lang) throws IOException;

    public abstract void setOptions(SpellCheckOptions options);

}
