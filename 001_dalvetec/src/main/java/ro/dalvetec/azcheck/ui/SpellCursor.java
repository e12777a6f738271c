/*
 * Steps through a document word by word, reporting each word, selecting or replacing parts of it
 * and moving the caret and resume position.
 */
package ro.dalvetec.azcheck.ui;

public interface SpellCursor extends SpellCheckCursor {

    public abstract SpellCheckTextChunk nextWord();

    public abstract void advance(int wordOffset, int wordLength);

    public abstract void replaceWord(int wordOffset, int wordLength, String replacement);

    public abstract void setOptions(SpellCheckOptions options);

    public abstract boolean isSkipped(int position);

    public abstract int getPosition();

    public abstract void setCaret(int position);

    public abstract void setPosition(int position);
}
