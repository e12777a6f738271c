package ro.dalvetec.exml.editor.xmleditor.quickfix.io;

import org.xml.sax.InputSource;

/**
 * The quick fixes reader.
 */
public class QuickFixesReader {

  /**
   * Creates the quick fixes reader.
   */
  public QuickFixesReader(InputSource is, String documentSystemId, Object object, Object object2) {
  }

  /**
   * Reads the fixes.
   */
  public void readFixes() {
  }
}
