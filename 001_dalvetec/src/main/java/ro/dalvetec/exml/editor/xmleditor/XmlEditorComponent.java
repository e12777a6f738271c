package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor component.
 */
public class XmlEditorComponent {

  /**
   * Resets.
   */
  public void reset() {
  }

  /**
   * Tells whether cache enabled.
   */
  public boolean isCacheEnabled() {
    return false;
  }

  /**
   * Disposes.
   */
  protected void dispose() {
  }
}
