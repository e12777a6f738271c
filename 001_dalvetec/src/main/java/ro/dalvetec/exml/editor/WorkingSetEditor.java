package ro.dalvetec.exml.editor;

import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;

/**
 * The working set editor.
 */
public interface WorkingSetEditor {

  /**
   * Returns the working set collector.
   */
  IEditorWorkingSetCollector getWorkingSetCollector();
}
