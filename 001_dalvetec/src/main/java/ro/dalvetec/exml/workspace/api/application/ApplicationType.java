package ro.dalvetec.exml.workspace.api.application;

/**
 * The kind of application the workspace runs in, as the application was started.
 */
public enum ApplicationType {
  /** The XML editor. */
  EDITOR,
  /** The XML author: visual editing first. */
  AUTHOR,
  /** The XML developer. */
  DEVELOPER,
  /** The files and directories comparison tool. */
  DIFF,
  /** The JSON editor. */
  JSON_EDITOR,
  /** The web author: the editor served to a browser. */
  WEB_AUTHOR
}
