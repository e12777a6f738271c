package ro.dalvetec.ecss.dita.map;

/**
 * Available context filter types, to be used for {@link ContextUrlTableModel}.
 *
 */
public enum ContextFilterType {
  /**
   * All.
   */
  ALL, 
  /**
   * DITA map. 
   */
  DITAMAP, 
  /**
   * DITA OT project context.
   */
  DITA_OT_PROJECT_CONTEXT;
}
