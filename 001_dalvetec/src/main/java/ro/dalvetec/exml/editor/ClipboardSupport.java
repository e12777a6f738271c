package ro.dalvetec.exml.editor;

import java.awt.datatransfer.ClipboardOwner;

import java.awt.Toolkit;

import java.awt.datatransfer.StringSelection;

/**
 * The clipboard support.
 */
public interface ClipboardSupport {

  /**
   * Sets the contents.
   * (1 calls, e.g. ClipboardSupport.setContents(new StringSelection()
   */ /*FIX*/
  public static void setContents(StringSelection stringSelection, ClipboardOwner owner) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, owner);
  }
}
