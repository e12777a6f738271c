package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

/**
 * The meta content provider.
 */
public abstract class MetaContentProvider {
  /**
   * Get content.
   * @param ditaReferenceType The dita reference type.
   * @return The content.
   */
  public abstract String getContent(String ditaReferenceType);
}
