package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template preview.
 */
public interface TemplatePreview {

  /**
   * Returns the image bytes.
   */
  byte[] getImageBytes();

  /**
   * Returns the image path.
   */
  String getImagePath();
}
