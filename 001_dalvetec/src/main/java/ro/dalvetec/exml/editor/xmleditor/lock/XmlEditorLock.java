package ro.dalvetec.exml.editor.xmleditor.lock;

/**
 * The xml editor lock.
 */
public interface XmlEditorLock {

  /**
   * Sets the active.
   */
  public static void setActive(boolean flag) {
  }
}
