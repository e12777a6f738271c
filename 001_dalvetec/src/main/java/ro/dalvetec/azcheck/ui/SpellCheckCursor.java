package ro.dalvetec.azcheck.ui;

/**
 * A cursor that walks the words of a document for a spell check; {@link SpellCursor} gives its
 * operations.
 */
public interface SpellCheckCursor {
}
