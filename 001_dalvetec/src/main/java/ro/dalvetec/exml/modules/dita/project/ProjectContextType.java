package ro.dalvetec.exml.modules.dita.project;

/**
 * Where a DITA-OT project context is defined.
 */
public enum ProjectContextType {
  /** Defined directly in the project. */
  PROJECT_CONTEXT,
  /** Defined inside a deliverable of the project. */
  LOCAL_PROJECT_CONTEXT
}
