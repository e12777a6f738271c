package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * The template context.
 */
public interface TemplateContext {

  /**
   * Returns the current.
   */
  public static boolean getCurrent() {
    return false;
  }
}
