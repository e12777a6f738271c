package ro.dalvetec.ecss.dom;

import java.util.HashMap;
import java.util.Map;
import javax.swing.text.BadLocationException;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.LayoutContext;

/**
 * The styled author document.
 */
public class StyledAuthorDocument extends AuthorDocumentImpl {
  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /** The css style tree. */
  private CssStyleTree cssStyleTree;

  /**
   * Constructor.
   */
  public StyledAuthorDocument(AuthorDocumentImpl authorDocumentImpl, CssStyleTree cssStyleTree) {
    super((Content) null, (String) null);
    this.authorDocumentImpl = authorDocumentImpl;
    this.cssStyleTree = cssStyleTree;
  }

  /**
   * Copy.
   */
  public ContainerNode copy() throws BadLocationException {
    return null;
  }
}
