package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

/**
 * Editor listener.
 */
public interface EditorListener2 {
  
  /**
   * Modified state has changed.
   *
   * @param modifiedDescriptor The descriptor.
   */
  default void modifiedStateChanged(Descriptor modifiedDescriptor) {}
  
  /**
   * Loaded file changed.
   * 
   * @param newDescriptor The new descriptor.
   */
  default void loadedFileChanged(Descriptor newDescriptor) {}
}
