package ro.dalvetec.ecss.dom;

import java.net.URL;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.LayoutContext;

/**
 * The author document impl.
 */
public interface AuthorDocumentImpl {
  /** The element markers. */
  int ELEMENT_MARKERS = 0;

  /** The marker chars. */
  int MARKER_CHARS = 1;

  /**
   * Can preserve format.
   */
  boolean canPreserveFormat();

  /**
   * Dispose.
   */
  void dispose();

  /**
   * Gets the content.
   */
  Content getContent();

  /**
   * Gets the content text.
   */
  static String getContentText() {
    return null;
  }

  /**
   * Gets the content text.
   */
  String getContentText(int value, int value2);

  /**
   * Gets the css style model.
   */
  Object getCssStyleModel();

  /**
   * Gets the css style tree.
   */
  Object getCssStyleTree();

  /**
   * Gets the doc type.
   */
  Object getDocType();

  /**
   * Gets the doctype.
   */
  String getDoctype();

  /**
   * Gets the document node.
   */
  Object getDocumentNode();

  /**
   * Gets the document property.
   */
  Object getDocumentProperty(String text);

  /**
   * Gets the document type.
   */
  int getDocumentType();

  /**
   * Gets the editing context.
   */
  Object getEditingContext();

  /**
   * Gets the encoding.
   */
  String getEncoding();

  /**
   * Gets the external dtd info.
   */
  Object getExternalDTDInfo();

  /**
   * Gets the highlight manager.
   */
  Object getHighlightManager();

  /**
   * Gets the highlights support.
   */
  static Object getHighlightsSupport() {
    return null;
  }

  /**
   * Gets the layout context.
   */
  LayoutContext getLayoutContext();

  /**
   * Gets the length.
   */
  int getLength();

  /**
   * Gets the marks manager.
   */
  Object getMarksManager();

  /**
   * Gets the prolog.
   */
  String getProlog();

  /**
   * Gets the prolog index.
   */
  int getPrologIndex();

  /**
   * Gets the root element.
   */
  AuthorElement getRootElement();

  /**
   * Gets the root node.
   */
  ContainerNode getRootNode();

  /**
   * Gets the space policy.
   */
  Object getSpacePolicy();

  /**
   * Gets the style context.
   */
  Object getStyleContext();

  /**
   * Gets the style holder.
   */
  StyleHolder getStyleHolder();

  /**
   * Gets the style sheet.
   */
  Object getStyleSheet();

  /**
   * Gets the style tree.
   */
  CssStyleTree getStyleTree();

  /**
   * Gets the system id.
   */
  String getSystemID();

  /**
   * Gets the xml base url.
   */
  URL getXMLBaseURL();

  /**
   * Tells if validating.
   */
  boolean isValidating();

  /**
   * Put property.
   */
  void putProperty(String text, Boolean boolean);
}
