package ro.dalvetec.ui.editor.caret;

/**
 * The block caret.
 */
public interface BlockCaret {
}
