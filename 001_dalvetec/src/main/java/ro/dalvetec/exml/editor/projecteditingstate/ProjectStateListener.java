package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * Project state listener.
 *
 */
public interface ProjectStateListener {

  /**
   * To be called on state change.
   */
  void onChange();
  
}
