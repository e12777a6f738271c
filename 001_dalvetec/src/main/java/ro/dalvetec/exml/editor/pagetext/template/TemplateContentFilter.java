package ro.dalvetec.exml.editor.pagetext.template;

/**
 * Filters the content of a new document made from a template before it is written.
 */
@FunctionalInterface
public interface TemplateContentFilter {

  /**
   * Filters the content.
   *
   * @param content The template's content.
   * @param urlStr The URL of the new document.
   * @return The filtered content.
   */
  String filter(String content, String urlStr);
}
