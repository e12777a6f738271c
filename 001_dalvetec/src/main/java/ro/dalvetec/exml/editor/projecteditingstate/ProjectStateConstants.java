package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * Constants for project editing state management. 
 *
 */
public interface ProjectStateConstants {

  /**
   * Maximum number of entries of same type in a project file.
   */
  public final static int MAX_ENTRIES = 100;
  
}
