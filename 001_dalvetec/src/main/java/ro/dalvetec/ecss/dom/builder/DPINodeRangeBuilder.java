package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.editor.layout.DocumentLayoutSettings;

/**
 * The dpi node range builder.
 */
public class DPINodeRangeBuilder {
  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /** The list. */
  private List<DocumentPositionedInfo> list;

  /** The document layout settings. */
  private DocumentLayoutSettings documentLayoutSettings;

  /**
   * Constructor.
   */
  public DPINodeRangeBuilder(AuthorDocumentImpl authorDocumentImpl, List<DocumentPositionedInfo> list, DocumentLayoutSettings documentLayoutSettings) {
    this.authorDocumentImpl = authorDocumentImpl;
    this.list = list;
    this.documentLayoutSettings = documentLayoutSettings;
  }

  /**
   * Close.
   *
   * @throws IOException When the resources of the builder cannot be released.
   */
  public void close() throws IOException {
  }

  /**
   * Gets the interval.
   */
  public int[] getInterval(DocumentPositionedInfo documentPositionedInfo) {
    return null;
  }

  /**
   * Gets the nodes.
   */
  public Object[] getNodes(DocumentPositionedInfo documentPositionedInfo) {
    return null;
  }
}
