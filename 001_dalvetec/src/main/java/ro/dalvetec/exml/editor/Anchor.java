package ro.dalvetec.exml.editor;

/**
 * The anchor: a position of a page that follows the edits.
 */
public interface Anchor extends ro.dalvetec.exml.workspace.api.editor.page.Anchor {

  /**
   * Clones.
   */
  Object clone();
}
