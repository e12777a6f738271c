package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The busy aware context.
 */
public interface BusyAwareContext {

  /**
   * Begins the busy.
   */
  void beginBusy();

  /**
   * Ends the busy.
   */
  void endBusy();
}
