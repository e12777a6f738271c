package ro.dalvetec.ecss.webapp.render.marker;

import java.util.List;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.view.LayoutContext;
import ro.dalvetec.ecss.webapp.access.ReviewAccess;
import ro.dalvetec.ecss.webapp.attributes.highlight.Marker;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.review.ReviewViewController;

/**
 * The marker renderer.
 */
public class MarkerRenderer {
  /** The html writer. */
  private HtmlWriter htmlWriter;

  /** The layout context. */
  private LayoutContext layoutContext;

  /** The author highlighter. */
  private AuthorHighlighter authorHighlighter;

  /** The author document impl. */
  private AuthorDocumentImpl authorDocumentImpl;

  /** The review view controller. */
  private ReviewViewController reviewViewController;

  /** The review access. */
  private ReviewAccess reviewAccess;

  /** The author id index. */
  private AuthorIdIndex<AuthorPersistentHighlight> authorIdIndex;

  /**
   * Constructor.
   */
  public MarkerRenderer(HtmlWriter htmlWriter, LayoutContext layoutContext, AuthorHighlighter authorHighlighter, AuthorDocumentImpl authorDocumentImpl, ReviewViewController reviewViewController, ReviewAccess reviewAccess, AuthorIdIndex<AuthorPersistentHighlight> authorIdIndex) {
    this.htmlWriter = htmlWriter;
    this.layoutContext = layoutContext;
    this.authorHighlighter = authorHighlighter;
    this.authorDocumentImpl = authorDocumentImpl;
    this.reviewViewController = reviewViewController;
    this.reviewAccess = reviewAccess;
    this.authorIdIndex = authorIdIndex;
  }

  /**
   * Close markers.
   */
  public void closeMarkers(List<Marker> list) {
  }

  /**
   * Gets the markers.
   */
  public List<Marker> getMarkers(int value, int value2) {
    return null;
  }

  /**
   * Gets the markers in range.
   */
  public Object getMarkersInRange(int value, int value2) {
    return null;
  }

  /**
   * Gets the ordered markers.
   */
  public List<Marker> getOrderedMarkers(int value, int value2) {
    return null;
  }

  /**
   * Open markers.
   */
  public void openMarkers(List<Marker> list, String text) {
  }

  /**
   * Render text.
   */
  public void renderText(int value, int value2) {
  }
}
