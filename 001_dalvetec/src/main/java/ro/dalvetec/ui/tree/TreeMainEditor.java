package ro.dalvetec.ui.tree;

/**
 * The tree main editor.
 */
public class TreeMainEditor {

  /**
   * Private constructor, static access only.
   */
  private TreeMainEditor() {
  }
}
