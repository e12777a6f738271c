package ro.dalvetec.exml.xmlrefactory;

/**
 * The scope in which a refactoring operation is used.
 */
public enum ScopeType {
  
  /**
   * Used by the Ditamap manager.
   */
  DITA_MAPS_MANAGER, 
  
  /**
   * Used outside the Ditamap manager.
   */
  OTHER;
}
