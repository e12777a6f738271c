package ro.dalvetec.ui.editing.caret;

/**
 * The block caret.
 */
public interface BlockCaret {
}
