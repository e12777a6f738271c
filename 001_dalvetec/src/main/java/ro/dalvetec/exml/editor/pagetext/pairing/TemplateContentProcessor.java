package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The template content processor.
 */
public interface TemplateContentProcessor {

  /**
   * Processes.
   */
  String process(Object object, String systemRefPath);
}
