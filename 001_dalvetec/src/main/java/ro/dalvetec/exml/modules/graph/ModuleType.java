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
}
