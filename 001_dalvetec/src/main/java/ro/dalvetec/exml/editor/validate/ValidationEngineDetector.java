package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;

/**
 * Finds the engine that validates a stylesheet or a query like the transformation scenario that
 * runs it, so a document with no validation scenario is validated with the processor it runs on.
 */
public final class ValidationEngineDetector {

  /**
   * The engine found.
   */
  public static class EngineInfo {
    /**
     * The name of the engine.
     */
    public final String engineName;
    /**
     * <code>true</code> for an engine built into the application, which may validate as the user
     * types.
     */
    public final boolean nativeEngine;
    /**
     * <code>true</code> when the engine loads the extensions of the scenario.
     */
    public final boolean supportsExtensions;
    /**
     * The advanced options of the processor, as the scenario sets them.
     */
    public AdvancedTransformerOptionsBase advancedOptions;

    /**
     * Constructor.
     *
     * @param engineName The name of the engine.
     * @param nativeEngine <code>true</code> for an engine built into the application.
     * @param supportsExtensions <code>true</code> when the engine loads extensions.
     */
    public EngineInfo(String engineName, boolean nativeEngine, boolean supportsExtensions) {
      this.engineName = engineName;
      this.nativeEngine = nativeEngine;
      this.supportsExtensions = supportsExtensions;
    }
  }

  /**
   * Static methods only.
   */
  private ValidationEngineDetector() {
  }

  /**
   * @param transformerName The processor of the transformation scenario.
   * @param scenarioType The type of the scenario.
   * @param mimeType The content type of the document to validate.
   * @return The engine that validates the document with that processor, or <code>null</code> when
   * the scenario does not run such documents.
   */
  public static EngineInfo detectEngine(String transformerName, String scenarioType, String mimeType) {
    if (transformerName == null || scenarioType == null || mimeType == null) {
      return null;
    }
    boolean xslt = "text/xsl".equals(mimeType)
        && ("XML".equals(scenarioType) || "XSL".equals(scenarioType) || "JSON/XSL".equals(scenarioType)
            || "XSL/JSON".equals(scenarioType));
    boolean xquery = "text/xquery".equals(mimeType)
        && ("XQUERY".equals(scenarioType) || "XML_XQUERY".equals(scenarioType)
            || "XQUERY/JSON".equals(scenarioType) || "JSON/XQERY".equals(scenarioType));
    if (!xslt && !xquery) {
      return null;
    }
    boolean builtIn = transformerName.startsWith("Saxon") || transformerName.startsWith("Xalan");
    return new EngineInfo(transformerName, builtIn, true);
  }
}
