package ro.dalvetec.ui.application.bundle;

/**
 * Descriptor constants for 'Editor' product.
 */
public interface EditorConstants {

  /**
   * Editor name.
   */
  String EDITOR_NAME = "<oXygen/> XML Editor";

  /**
   * ID for <oXygen/> XML Editor.
   */
  String EDITOR_ID = "com.valtevik";

}
