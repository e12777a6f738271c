package ro.dalvetec.ui.application.bundle;

/**
 * Descriptor constants for 'Json editor' product.
 */
public interface JsonEditorConstants {
  /**
   * Json Editor name
   */
  String JSON_EDITOR_NAME = "<oXygen/> JSON Editor";

  /**
   * ID for <oXygen/> JSON Editor.
   */
  String JSON_EDITOR_ID = "com.valtevik.jsoneditor";
  
}
