package ro.dalvetec.exml.editor.xmleditor.pointer;

/**
 * The pointer positioned info.
 */
public interface PointerPositionedInfo {

  /**
   * Returns the pointer.
   */
  String getPointer();
}
