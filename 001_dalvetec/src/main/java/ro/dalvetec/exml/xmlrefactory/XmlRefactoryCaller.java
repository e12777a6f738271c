package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory caller.
 */
public enum XmlRefactoryCaller {
  /** dita maps manager. */
  DITA_MAPS_MANAGER,
  ;
}
