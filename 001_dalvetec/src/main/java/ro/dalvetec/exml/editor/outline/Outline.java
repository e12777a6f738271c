package ro.dalvetec.exml.editor.outline;

/**
 * An outline view of the text of a page, over its outline tree.
 */
public interface Outline {

  /**
   * @return The tree of the outline.
   */
  OutlineTree getTree();
}
