package ro.dalvetec.exml.editor.pagetext.template;

/**
 * The template content filter.
 */
public class TemplateContentFilter {

  /**
   * Filters.
   */
  public String filter(Object object, String urlStr) {
    return null;
  }
}
