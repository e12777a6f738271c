package ro.dalvetec.exml.modules.dita.project;

/**
 * The project context type.
 */
public enum ProjectContextType {
  /** local project context. */
  LOCAL_PROJECT_CONTEXT,
  ;
}
