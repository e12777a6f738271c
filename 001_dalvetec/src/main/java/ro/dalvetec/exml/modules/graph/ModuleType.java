package ro.dalvetec.exml.modules.graph;

/**
 * The module type.
 */
public enum ModuleType {
  /** nvdl module. */
  NVDL_MODULE,
  /** dita ot project module. */
  DITA_OT_PROJECT_MODULE,
  /** dita referenced resource module. */
  DITA_REFERENCED_RESOURCE_MODULE,
  /** dita module. */
  DITA_MODULE,
  /** xsd module. */
  XSD_MODULE,
  /** wsdl module. */
  WSDL_MODULE,
  /** ant module. */
  ANT_MODULE,
  /** xml module. */
  XML_MODULE,
  /** rng module. */
  RNG_MODULE,
  /** xsl module. */
  XSL_MODULE,
  ;

  /**
   * To content types.
   * @param moduleType The module type.
   * @return The to content types.
   */
  public static String[] toContentTypes(ModuleType[] moduleType) {
    // W6 TODO
    return null;
  }

  /**
   * Detect.
   * @param text The text.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @return The detect.
   */
  public static ModuleType detect(String text, String contentTypeOrSchemaUrl) {
    // W6 TODO
    return null;
  }

  /**
   * From system id.
   * @param resourceSystemId The resource system id.
   * @return The from system id.
   */
  public static ModuleType fromSystemId(String resourceSystemId) {
    // W6 TODO
    return null;
  }

  /**
   * Accepts.
   * @param systemId The system id.
   * @return The accepts.
   */
  public boolean accepts(String systemId) {
    // W6 TODO
    return false;
  }
}
