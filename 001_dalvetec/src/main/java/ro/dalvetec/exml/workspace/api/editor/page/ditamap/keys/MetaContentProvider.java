package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

/**
 * The meta content provider.
 */
public class MetaContentProvider {
  /**
   * Get content.
   * @param ditaReferenceType The dita reference type.
   * @return The content.
   */
  public String getContent(String ditaReferenceType) {
    // W6 TODO
    return null;
  }
}
