package ro.dalvetec.ecss.dom;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.dom.builder.provider.CompositeSpacePolicy;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentType;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The document node of the visual editing model. It spans the whole content, from the first
 * marker character to the last one, and holds the prolog, the root element and the epilog.
 */
public class AuthorDocumentImpl extends ContainerNode implements AuthorDocument,
    AuthorDocumentNodeImpl {

  /**
   * The two marker characters that stand for the start and end of a node in the content.
   */
  public static final char[] MARKER_CHARS = new char[] {'\0', '\0'};

  /**
   * The start and end markers of an element.
   */
  public static final char[] ELEMENT_MARKERS = MARKER_CHARS;

  /**
   * The name of the document node.
   */
  private static final String DOCUMENT_NODE_NAME = "#document";

  /**
   * The system ID of the document.
   */
  private String systemID;

  /**
   * The encoding the document was read with.
   */
  private String encoding;

  /**
   * The DOCTYPE declaration, as written.
   */
  private String doctype;

  /** The DOCTYPE declaration's identifiers, or <code>null</code>. */
  private AuthorDocumentType docType;

  /**
   * The prolog text, as written, and the child index before which it stands.
   */
  private String prolog;

  /**
   * The child index before which the prolog stands; -1 when there is none.
   */
  private int prologIndex = -1;

  /**
   * The kind of document, as the loader found it.
   */
  private int documentType;

  /**
   * <code>true</code> if the document was loaded with validation.
   */
  private boolean validating;

  /**
   * The external DTD declared by the document.
   */
  private ExternalDTDInfo externalDTDInfo;

  /**
   * The styles matched on the document.
   */
  private CssStyleTree styleTree;

  /**
   * The style of the nodes.
   */
  private StyleHolder styleHolder;

  /**
   * Decides how the white spaces are kept.
   */
  private CompositeSpacePolicy spacePolicy;

  /**
   * Gives the text the document was built from, as read.
   */
  private ReaderProvider readerProvider;

  /**
   * The tracked changes and comments of the document.
   */
  private ro.dalvetec.ecss.highlights.LayoutContext highlightManager;

  /**
   * The progress shown while the document loads.
   */
  private final LoadProgress loadProgress = new LoadProgress();

  /**
   * Properties attached to the document by the editors.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();

  /**
   * The editing options of the document: element names are compared.
   */
  private final DocumentEditingOptions options = new DocumentEditingOptions(true);

  /**
   * Constructor.
   *
   * @param content The document content.
   * @param systemID The system ID of the document.
   */
  public AuthorDocumentImpl(Content content, String systemID) {
    super(DOCUMENT_NODE_NAME);
    this.content = content;
    this.systemID = systemID;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getType()
   */
  @Override
  public int getType() {
    return NODE_TYPE_DOCUMENT;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespace()
   */
  @Override
  public String getNamespace() {
    return null;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocument#getSystemID()
   */
  @Override
  public String getSystemID() {
    return systemID;
  }

  /**
   * @param systemID The new system ID, after a save as.
   */
  public void setSystemID(String systemID) {
    this.systemID = systemID;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocument#getRootElement()
   */
  @Override
  public AuthorElement getRootElement() {
    for (AuthorNode child : getContentNodes()) {
      if (child.getType() == NODE_TYPE_ELEMENT) {
        return (AuthorElement) child;
      }
    }
    return null;
  }

  /**
   * @return The root element as a container, or <code>null</code>.
   */
  public ContainerNode getRootNode() {
    return (ContainerNode) getRootElement();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocument#getLength()
   */
  @Override
  public int getLength() {
    return content.getLength();
  }

  /**
   * @param offset The start offset.
   * @param length The number of characters.
   * @return The characters of the range, markers included.
   * @throws BadLocationException When the range is outside the content.
   */
  public String getContentText(int offset, int length) throws BadLocationException {
    return content.getString(offset, length);
  }

  /**
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    AuthorDocumentImpl copy = new AuthorDocumentImpl(content, systemID);
    copy.encoding = encoding;
    copy.doctype = doctype;
    copy.prolog = prolog;
    copy.prologIndex = prologIndex;
    copy.documentType = documentType;
    return copy;
  }

  /**
   * @return The encoding the document was read with.
   */
  public String getEncoding() {
    return encoding;
  }

  /**
   * @param encoding The encoding the document was read with.
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * @return The DOCTYPE declaration, as written, or <code>null</code>.
   */
  public String getDoctype() {
    return doctype;
  }

  /**
   * @param doctype The DOCTYPE declaration, as written.
   */
  public void setDoctype(String doctype) {
    this.doctype = doctype;
  }

  /**
   * @return The DOCTYPE declaration's identifiers, or <code>null</code> when the document has none.
   */
  public AuthorDocumentType getDocType() {
    return docType;
  }

  /**
   * @param docType The DOCTYPE declaration's identifiers.
   */
  public void setDocType(AuthorDocumentType docType) {
    this.docType = docType;
  }

  /**
   * @return The prolog text, as written, or <code>null</code>.
   */
  public String getProlog() {
    return prolog;
  }

  /**
   * @return The child index before which the prolog stands; -1 when there is none.
   */
  public int getPrologIndex() {
    return prologIndex;
  }

  /**
   * Sets the prolog.
   *
   * @param prolog The prolog text, as written.
   * @param prologIndex The child index before which it stands.
   */
  public void setProlog(String prolog, int prologIndex) {
    this.prolog = prolog;
    this.prologIndex = prologIndex;
  }

  /**
   * @return The kind of document, as the loader found it.
   */
  public int getDocumentType() {
    return documentType;
  }

  /**
   * @param documentType The kind of document.
   */
  public void setDocumentType(int documentType) {
    this.documentType = documentType;
  }

  /**
   * @return <code>true</code> if the document can be saved keeping its formatting: it has a
   * content and was not built from a fragment.
   */
  public boolean canPreserveFormat() {
    return content != null && systemID != null;
  }

  /**
   * @return <code>true</code> if the document was loaded with validation.
   */
  public boolean isValidating() {
    return validating;
  }

  /**
   * @param validating <code>true</code> if the document was loaded with validation.
   */
  public void setValidating(boolean validating) {
    this.validating = validating;
  }

  /**
   * @return The external DTD declared by the document.
   */
  public ExternalDTDInfo getExternalDTDInfo() {
    return externalDTDInfo;
  }

  /**
   * @param externalDTDInfo The external DTD declared by the document.
   */
  public void setExternalDTDInfo(ExternalDTDInfo externalDTDInfo) {
    this.externalDTDInfo = externalDTDInfo;
  }

  /**
   * @return The styles matched on the document.
   */
  public CssStyleTree getStyleTree() {
    return styleTree;
  }

  /**
   * @return The styles matched on the document.
   */
  public CssStyleTree getCssStyleTree() {
    return styleTree;
  }

  /**
   * @return The styles matched on the document.
   */
  public CssStyleTree getStyleSheet() {
    return styleTree;
  }

  /**
   * @return What computes the styles of the document's nodes, <code>null</code> when it has no
   * style sheets.
   */
  public ro.dalvetec.ecss.css.CssEditorKit getEditorKit() {
    return styleTree;
  }

  /**
   * @return The style model of the document.
   */
  public CssStyleModel getCssStyleModel() {
    return styleTree;
  }

  /**
   * @return The styles matched on the document, that give the styles of each node.
   */
  public CssStyleTree getStylesManager() {
    return styleTree;
  }

  /**
   * @return The style context the document's styles are computed with: its style tree, or one
   * with no rules when no style sheet was parsed for it.
   */
  public CssStyleTree getStyleContext() {
    return styleTree != null ? styleTree : new CssStyleTree();
  }

  /**
   * @param styleTree The styles matched on the document.
   */
  public void setStyleTree(CssStyleTree styleTree) {
    this.styleTree = styleTree;
  }

  /**
   * @return The styles of the nodes as the style sheets give them: the holder set, else the
   * document's style tree.
   */
  public StyleHolder getStyleHolder() {
    return styleHolder != null ? styleHolder : styleTree;
  }

  /**
   * @param styleHolder The styles of the nodes; a style tree becomes the document's style tree,
   * which the nodes' styles are computed with.
   */
  public void setStyleHolder(StyleHolder styleHolder) {
    this.styleHolder = styleHolder;
    if (styleHolder instanceof CssStyleTree) {
      this.styleTree = (CssStyleTree) styleHolder;
    }
  }

  /**
   * @return The layout context of the document: its tracked changes and comments.
   */
  public ro.dalvetec.ecss.highlights.LayoutContext getLayoutContext() {
    return getHighlightManager();
  }

  /**
   * @return The settings the attribute editing reads for the document: its layout context, which
   * holds the author, the tracked changes and the comments.
   */
  public ro.dalvetec.ecss.highlights.LayoutContext getDocumentSettings() {
    return getLayoutContext();
  }

  /** The styles computed for the nodes. */
  private final ro.dalvetec.ecss.css.StylesCache stylesCache = new ro.dalvetec.ecss.css.StylesCache();

  /**
   * Makes the document be shown again after a change its edits did not report (a highlight added
   * over it): the styles computed for its nodes are dropped, and so are those of its style tree.
   *
   * @param recompute <code>true</code> to have the style tree compute the styles again at once,
   * <code>false</code> to leave them to be computed when asked for.
   */
  public void refresh(boolean recompute) {
    stylesCache.invalidate(this);
    if (styleTree != null) {
      styleTree.clearStyles(this);
      if (recompute) {
        styleTree.recomputeStyles(this);
      }
    }
  }

  /**
   * @return The styles computed for the nodes of the document.
   */
  public ro.dalvetec.ecss.css.StylesCache getStyleCache() {
    return stylesCache;
  }

  /**
   * @return The change tracking of the document: its tracked changes and their author.
   */
  public ro.dalvetec.ecss.highlights.LayoutContext getChangeTrackingSupport() {
    return getHighlightManager();
  }

  /**
   * @return Decides how the white spaces are kept.
   */
  public CompositeSpacePolicy getSpacePolicy() {
    return spacePolicy;
  }

  /**
   * @param spacePolicy Decides how the white spaces are kept.
   */
  public void setSpacePolicy(CompositeSpacePolicy spacePolicy) {
    this.spacePolicy = spacePolicy;
  }

  /**
   * Attaches a property to the document.
   *
   * @param key The property name.
   * @param value The value.
   */
  public void putProperty(String key, Object value) {
    properties.put(key, value);
  }

  /**
   * @param key The property name.
   * @return The value attached to the document, or <code>null</code>.
   */
  public Object getDocumentProperty(String key) {
    return properties.get(key);
  }

  /**
   * @return The tracked changes and comments of the document, made when first asked.
   */
  public ro.dalvetec.ecss.highlights.LayoutContext getHighlightManager() {
    if (highlightManager == null) {
      highlightManager = new ro.dalvetec.ecss.highlights.LayoutContext();
    }
    return highlightManager;
  }

  /**
   * @param readerProvider Gives the text the document was built from, as read.
   */
  public void setReaderProvider(ReaderProvider readerProvider) {
    this.readerProvider = readerProvider;
  }

  /**
   * @return Gives the text the document was built from, as read; <code>null</code> when it was
   * not kept.
   */
  public ReaderProvider getReaderProvider() {
    return readerProvider;
  }

  /**
   * @return The editing context of the document: the document itself, as its controller gives it.
   */
  public AuthorDocumentImpl getEditingContext() {
    return this;
  }

  /**
   * @return The editing options of the document.
   */
  public DocumentEditingOptions getOptions() {
    return options;
  }

  /**
   * @return The editing settings of the document, its {@link #getOptions()}.
   */
  public DocumentEditingOptions getEditSettings() {
    return options;
  }

  /**
   * @return The progress shown while the document loads.
   */
  public LoadProgress getLoadProgress() {
    return loadProgress;
  }

  /**
   * Releases what the document holds.
   */
  public void dispose() {
    properties.clear();
    styleTree = null;
    styleHolder = null;
    highlightManager = null;
    children = null;
  }
}
