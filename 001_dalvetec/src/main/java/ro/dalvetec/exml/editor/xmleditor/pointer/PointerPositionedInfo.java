package ro.dalvetec.exml.editor.xmleditor.pointer;

/**
 * The pointer positioned info.
 */
public interface PointerPositionedInfo {

  /**
   * Returns the pointer.
   * (1 calls, e.g. int [] coords = XMLAnchorFactory.resolveRange(((PointerPositionedInfo)currentError).getPoi)
   */ /*FIX*/
  String getPointer();
}
