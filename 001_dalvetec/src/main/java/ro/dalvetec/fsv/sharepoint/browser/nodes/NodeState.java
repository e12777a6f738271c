package ro.dalvetec.fsv.sharepoint.browser.nodes;

/**
 * Nodes representing entities that contain child entities (which collectively are treated as members) employ this
 * state model.
 */
public enum NodeState
{
  /**
   * New node, may not be ready to display.
   */
  INCOMPLETE,

  /**
   * Children are currently being retrieved.
   */
  PENDING,

  /**
   * All children have been retrieved.
   */
  COMPLETE;

}
