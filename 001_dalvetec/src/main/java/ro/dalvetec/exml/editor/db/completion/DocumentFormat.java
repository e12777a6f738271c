package ro.dalvetec.exml.editor.db.completion;

/**
 * The formats a Markdown document can be previewed and exported in.
 */
public enum DocumentFormat {
  /** HTML. */
  HTML,
  /** DITA topics. */
  DITA,
  /** Lightweight DITA. */
  LWDITA;
}
