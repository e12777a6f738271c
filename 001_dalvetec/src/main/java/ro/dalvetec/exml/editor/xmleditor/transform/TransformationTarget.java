package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.Dialog;

/**
 * The transformation target.
 */
public interface TransformationTarget {

  /**
   * Creates a dialog.
   */
  public static Dialog createDialog(boolean flag) {
    return null;
  }
}
