package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Grammar versions.
 */
public enum GrammarVersions {
  /** Version_1_0. */
  VERSION_1_0,
  /** Version_1_1. */
  VERSION_1_1;
}
