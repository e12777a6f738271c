package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The export context.
 */
public interface ExportContext {

  /**
   * Reports the error.
   */
  void reportError(ExportEvent exportEvent);

  /**
   * Reports the fatal error.
   */
  void reportFatalError(ExportEvent exportEvent);
}
