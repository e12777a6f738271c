package ro.dalvetec.exml.editor.db.completion;

/**
 * The DITA flavours a Markdown document converts to.
 */
public enum DitaFormat {
  /** DITA topics. */
  DITA,
  /** Lightweight DITA. */
  LWDITA;
}
