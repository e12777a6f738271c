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

  /**
   * The name of the edited document changed.
   *
   * @param context The editor, may be <code>null</code>.
   */
  default void nameChanged(EditorContext context) {}
}
