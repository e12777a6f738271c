package ro.dalvetec.exml.editor.fb;

import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;

/**
 * A components collector that wraps another one, which collects the components of the files of
 * the working set.
 */
public interface ComponentsCollectorWrapper {
  /**
   * @return The wrapped collector.
   */
  IEditorWorkingSetCollector getWrappedCollector();
}
