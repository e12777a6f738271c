package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The template directory.
 */
public class TemplateDirectory {

  /**
   * Creates the template directory.
   */
  public TemplateDirectory(String text) {
  }
}
