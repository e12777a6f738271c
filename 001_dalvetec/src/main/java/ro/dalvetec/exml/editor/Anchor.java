package ro.dalvetec.exml.editor;

/**
 * The anchor.
 */
public interface Anchor {

  /**
   * Clones.
   */
  Object clone();
}
