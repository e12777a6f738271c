package ro.dalvetec.ui.text.caret;

/**
 * The block caret.
 */
public interface BlockCaret {
}
