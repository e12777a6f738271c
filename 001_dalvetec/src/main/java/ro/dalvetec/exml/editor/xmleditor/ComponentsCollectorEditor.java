package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;

/**
 * The components collector editor.
 */
public interface ComponentsCollectorEditor {

  /**
   * Returns the working set collector.
   */
  IEditorWorkingSetCollector getWorkingSetCollector();
}
