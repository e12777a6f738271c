/*
 * Turns an in-memory author document into HTML by walking its node tree with nested renderer
 * objects, most of them made by the parent renderer's createChildRenderer. Element renderers open
 * an HTML element carrying id, role and style data. They then write spans standing for the start
 * and end tags, CSS pseudo content, placeholders and highlight markers, and recurse into the
 * children. In compact mode, a block child that sits flush with its parent's start or end takes
 * over the parent's tag spans through shared start and end node lists. Table-styled elements
 * switch to renderers that write real table, row-group, row and cell tags, sharing stacks of table
 * layouts, table grids and open tag names plus a width cache held by the outer object. Each
 * renderer is opened with openTag, filled by renderWithSentinels and closed with closeTag, and
 * tables push their stacks at construction, so renderers must be driven in tree order.
 */
package ro.dalvetec.ecss.webapp;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.css.AnonymousElement;
import ro.dalvetec.ecss.css.CssInspector;
import ro.dalvetec.ecss.css.CssInspectorComputedModel;
import ro.dalvetec.ecss.css.CssInspectorModel;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.NodeCssInfo;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.StringContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.StylesContext;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.EntityReferenceNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.dom.builder.PlaceholderHelper;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSepProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.AuthorTableColumnWidthProvider;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.WidthRepresentation;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorHTMLRenderer;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.WebappFormControlRendererRegistry;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;
import ro.dalvetec.ecss.layout.display.DisplayUtil;
import ro.dalvetec.ecss.layout.table.TableLayout;
import ro.dalvetec.ecss.layout.table.model.TableAccess;
import ro.dalvetec.ecss.layout.table.model.TableGrid;
import ro.dalvetec.ecss.view.LayoutContext;
import ro.dalvetec.ecss.view.Range;
import ro.dalvetec.ecss.webapp.access.ReviewAccess;
import ro.dalvetec.ecss.webapp.formcontrols.FormControlContext;
import ro.dalvetec.ecss.webapp.html.CssBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.ecss.webapp.render.AnchorRenderer;
import ro.dalvetec.ecss.webapp.attributes.AttributeContributor;
import ro.dalvetec.ecss.webapp.render.AttributeFilterRenderer;
import ro.dalvetec.ecss.webapp.render.AttributeWriter;
import ro.dalvetec.ecss.webapp.attributes.ColorUtil;
import ro.dalvetec.ecss.webapp.attributes.CounterRenderer;
import ro.dalvetec.ecss.webapp.render.DisplayNameResolver;
import ro.dalvetec.ecss.webapp.render.DisplayResolver;
import ro.dalvetec.ecss.webapp.attributes.EntityRenderer;
import ro.dalvetec.ecss.webapp.attributes.FoldableToggle;
import ro.dalvetec.ecss.webapp.attributes.LinkRenderer;
import ro.dalvetec.ecss.webapp.attributes.LinkResolver;
import ro.dalvetec.ecss.webapp.render.NodeIdRenderer;
import ro.dalvetec.ecss.webapp.attributes.PlaceholderContent;
import ro.dalvetec.ecss.webapp.attributes.PseudoContentFormatter;
import ro.dalvetec.ecss.webapp.attributes.PseudoPosition;
import ro.dalvetec.ecss.webapp.attributes.StyleClassRenderer;
import ro.dalvetec.ecss.webapp.attributes.TextStyleRenderer;
import ro.dalvetec.ecss.webapp.attributes.highlight.Marker;
import ro.dalvetec.ecss.webapp.attributes.highlight.MarkerKind;
import ro.dalvetec.ecss.webapp.render.marker.MarkerRenderer;
import ro.dalvetec.ecss.webapp.attributes.highlight.MarkerWriter;
import ro.dalvetec.ecss.webapp.attributes.width.TableWidthCalculator;
import ro.dalvetec.ecss.webapp.attributes.width.TableWidthInfo;
import ro.dalvetec.ecss.webapp.review.ReviewViewController;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

// Recursive methods for generating HTML from in-memory AuthorDocument
@SuppressWarnings("null")
public class DocumentHtmlRenderer implements AuthorHTMLRenderer {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentHtmlRenderer.class.getName());

  //Arrows shown inside the start and end tags.
  private static final String START_MARKER = "&#9655;";

  /**
   * Written by end tags in left-to-right text, and by start tags in place of START_MARKER when the
   * node's direction is rtl or rlo.
   */
  private static final String END_MARKER = "&#9665;";
  
  /**
   * Compared with a lone string pseudo content to pick the fix-spc class, and written after
   * preformatted block content.
   */
  private static final String ZERO_WIDTH_SPACE = "\u200B";
  
  /**
   * Html attribute marking nodes that should be hidden.
   */
  private static final String HID_ATTR = "data-hid";

  /**
   * Written as the tag-span text for nodes whose display is not inline or inline-block, so block
   * tags take no visible width.
   */
  static final String ZERO_WIDTH_ENTITY = "&#8203;";
  
  /**
   * Name pushed on tagStack while a table's body is written; isInsideTableCell searches for it.
   */
  private static final String TABLE_TAG = "table";

  /**
   * Writer for the generated HTML.
   */
  private HtmlWriter htmlWriter;
  /**
   * The used cascading style sheet.
   */
  private final CssStyleModel cssModel;
  /**
   * The extensions bundle.
   */
  private ExtensionsBundle extensionsBundle;
  /**
   * The document used by the renderer.
   */
  private AuthorDocumentImpl authorDocument;
  /**
   * The ID index.
   */
  private AuthorIdIndex<AuthorNode> idIndex;
  /**
   * Writer for HTML attributes.
   */
  private final AttributeWriter attributeWriter;
  /**
   * Context for rendering form controls
   */
  private FormControlContext formControlContext;
  /**
   * Author access
   */
  private AuthorAccess authorAccess;
  /**
   * Registry for custom form control renderers.
   */
  private WebappFormControlRendererRegistry formControlRegistry;
  /**
   * List of attribute renderer plugins.
   */
  private List<AttributeContributor> renderers;
  /** Node that must not be rendered again by this renderer. */
  private AuthorNode renderedNode;
  /**
   * Util class for transforming links to stream handler with context application.
   */
  private URLStreamHandlerWithContextUtil urlHandler;
  /** Renderer for filtering attributes */
  private AttributeFilterRenderer filterRenderer;
  /** Link resolver */
  private LinkResolver linkResolver;
  /** The review view controller */
  private ReviewViewController reviewViewController;
  /** The access to the review aspects */
  private ReviewAccess reviewController;
  /** The renderer for XML nodes */
  private XMLNodeRendererCustomizer nodeCustomizer;
  /** The base URL */
  private String baseUrl;
  /** 
   * The CSS class added to the element wrapping the document.
   */
  private String rootClass;
  /** The marker renderer. */
  private MarkerRenderer markerRenderer;
  /**
   * Layouts of the tables being rendered, innermost on top; TableRenderer pushes in its
   * constructor and pops in closeTag, and computeTableWidths and the cell renderers read the top.
   */
  private final Deque<TableLayout> tableLayouts = new ArrayDeque<>();
  /**
   * Grids of the same tables, pushed and popped together with tableLayouts so that both tops
   * describe the same table.
   */
  private final Deque<TableGrid> tableModels = new ArrayDeque<>();
  
  /**
   * Names of the HTML tags currently open, most recent first; openTag pushes, closeTag pops, and
   * TableRenderer adds the table name around its body.
   */
  private final ArrayDeque<String> tagStack = new ArrayDeque<>();
  
  /**
   * When true, a block child that begins or ends flush with its parent writes the parent's tag
   * spans; read from the global options at construction and changed only through setCompactMode.
   */
  private boolean compactMode = Options.getInstance().getBooleanProperty("tags.compact.mode");

  /**
   * Holds the local name and namespace joined by '!' for elements, or a fixed kind name for
   * documents, references, comments, CDATA and processing instructions.
   */
  private static final String NAME_ATTR = "data-name";
  
  /**
   * Width data per table element, filled by TableRenderer.fillAttributes before the table body is
   * written and lazily by getTableWidths for the pseudo rows and cells inside it.
   */
  private final Map<AuthorElement, TableWidthInfo> tableWidths = new HashMap<>();
  
  /**
   * Converts a colspec width to centimetres with fixed factors, and a unit without a case gives 0.
   * Example: 10 millimetres give 1.0, 2 inches give 5.08 and 100 pixels about 2.64.
   */
  private static float toCentimeters(float w, WidthRepresentation.Unit unit) {
    float ret = 0;  // the unknown unit type
    switch (unit) {
      case MILLIMETER: ret = (float)0.1 * w; break;
      case CENTIMETER: ret = w; break;
      case INCH: ret = (float)2.54 * w; break;
      case PICA: ret = 0.423F * w; break;
      case POINT: ret = 0.035F * w; break;
      case PIXEL: ret = (float)0.026385 * w; break;
      case EM: ret = (float)0.5 * w; break;
      case EX: ret = (float)(0.026385) * w; break;
      default: break;
    }
    return ret;
  }
  
  /**
   * Sums the column widths of the innermost table layout: fixed widths in centimetres, relative
   * widths as units, and 3 cm for each column that gives neither. Example: colspecs 2in, 1*, 3*
   * and one empty give fixedSize 5.08 + 3 = 8.08 and relSize 4 with cols 2, so percentPerUnit is
   * 25 and minWidth is (int)(8.08 + 2 * 3) = 14. With no layout, only minWidth is set, to 0.
   */
  private void computeTableWidths(TableWidthInfo tableWidth) {
    float fixedSize = 0;
    float relSize = 0;
    int cols = 0;
    TableLayout tableLayout = tableLayouts.peek();
    if (tableLayout != null) {
      List<WidthRepresentation> widthReps = tableLayout.getAllColspecWidthRepresentations();
      if (widthReps != null) {
        int colNum = widthReps.size(); 
        // An empty colspec list keeps the column count already held in the info.
        tableWidth.columnCount = colNum != 0 ? colNum : tableWidth.columnCount;

        Iterator<WidthRepresentation> it = widthReps.iterator();
        while (it.hasNext()) {
          WidthRepresentation wr = it.next();
          float fsize = wr.getFixedWidth();
          WidthRepresentation.Unit unit = wr.getFixedWidthUnit();
          if (fsize != 0) {
            fixedSize += toCentimeters(fsize, unit);
          }
          float rsize = wr.getRelativeWidth();
          if (rsize != 0) {
            tableWidth.hasRelativeWidths = true;
            relSize += rsize;
            cols++;
          }
          // A column with neither width still needs room, so it adds a 3 cm allowance.
          if (fsize == 0 && rsize == 0) {
            fixedSize += 3.0F;
          }
        }
      }
      // With no relative widths the division below would be by zero, so the unit is forced to 1
      // and percentPerUnit becomes 100.
      if (relSize == 0) {
        relSize = 1;
      }
      tableWidth.percentPerUnit = 100 / relSize;
      TableGrid tableGrid = tableModels.peek();
      if (widthReps != null) {
        int colNum = widthReps.size();
        int numCellsInRow = tableGrid.getColumnCount();
        // Relative widths combined with fewer colspecs than grid columns cannot cover every
        // column, so this case is flagged for the width calculator.
        if (colNum > 0 && colNum < numCellsInRow) {
          if (tableWidth.hasRelativeWidths) {
            tableWidth.hasMissingColumns = true;
          }
        }
      }
      //Check if this table allows or not to have table and columns wider/narrower
      AuthorElement firstCell = tableGrid.getCell(0,0);
      // Resizability and width acceptance are asked of the layout using the name of the cell at
      // row 0, column 0. When that cell is missing, both keep their defaults.
      if (firstCell != null) {
        if (tableGrid.getRowCount() > 0 && tableGrid.getColumnCount() > 0) {
          tableWidth.resizable = tableLayout.isTableAndColumnsResizable(firstCell.getName());
        }
        tableWidth.acceptsWidth = tableLayout.isTableAcceptingWidth(firstCell.getName());
      }
    }
    // Each relative column adds 3 cm to the minimum, and the sum is truncated to whole
    // centimetres.
    tableWidth.minWidth = (int)(fixedSize + cols * 3.0f);
  }
  
  /**
   * Walks up from the element's parent to the nearest ancestor styled as a table and returns that
   * table's cached width info. On first use the info is computed from the current tops of
   * tableLayouts and tableModels, so this is called while that table's renderer is active. Returns
   * null when the parent has no styles or no table ancestor exists.
   */
  private TableWidthInfo getTableWidths(AuthorElement child) {
    ElementNode elementNode = (ElementNode) child.getParentElement();
    if (elementNode != null) {
      Styles styles = cssModel.getStyles(elementNode);
      if (styles != null) {
        boolean isTable = styles.isTable();
        // skip inner elements
        while (!isTable && elementNode != null) {
          elementNode = elementNode.getParentElement();
          if (elementNode != null) {
            Styles parentStyles = cssModel.getStyles(elementNode);
            isTable = parentStyles != null && parentStyles.isTable();
          }
        }
        if (isTable) {
          // Cached per table element, so the pseudo rows and cells of one table share one
          // computation; TableRenderer.fillAttributes replaces the entry with a fresh one.
          return tableWidths.computeIfAbsent(elementNode, node -> {
            TableWidthInfo tableWidthInfo = new TableWidthInfo();
            computeTableWidths(tableWidthInfo);
            return tableWidthInfo;
          });
        }
      }
    }
    return null;
  }
  
  /**
   * Convenience constructor that passes no highlighter and no node customizer.
   */
  public DocumentHtmlRenderer(
      AuthorIdIndex<AuthorNode> idIndex, 
      AuthorIdIndex<AuthorPersistentHighlight> hl, 
      AuthorDocument authorDocument,
      ExtensionsBundle extensionsBundle, 
      Writer writer, 
      StylesContext stylesContext, 
      FormControlContext formControlContext,
      AuthorAttributesDisplayFilter filter, 
      AuthorAccess authorAccess, 
      WebappFormControlRendererRegistry formControlRegistry, 
      String baseURL, 
      String rootClass) {
    this(idIndex, hl, authorDocument, extensionsBundle, writer, stylesContext, formControlContext, filter, authorAccess, 
        null, formControlRegistry, null, baseURL, rootClass);
  }
  /**
   * Constructor.
   * 
   * @param idIndex The ID index.
   * @param hl Highlight ID index.
   * @param authorDocument The document to render.
   * @param extensionsBundle The extensions bundle.
   * @param writer The writer receiving the HTML document's body. 
   * @param stylesContext The styles context.
   * @param formControlContext The context for rendering form controls.
   * @param filter Attributes filter
   * @param authorAccess Author access
   * @param highlighter Provides regions of the document to be highlighted
   * @param formControlRegistry Registry for various form controls used by this document
   * @param nodeCustomizer      The XML node renderer customizer.
   * @param baseURL The base URL.
   * @param rootClass The CSS class of the "div" element wrapping the document body.
   */
  public DocumentHtmlRenderer(
      AuthorIdIndex<AuthorNode> idIndex,
      AuthorIdIndex<AuthorPersistentHighlight> hl, 
      AuthorDocument authorDocument, 
      ExtensionsBundle extensionsBundle,
      Writer writer, 
      StylesContext stylesContext,
      FormControlContext formControlContext, 
      AuthorAttributesDisplayFilter filter, 
      AuthorAccess authorAccess, 
      AuthorHighlighter highlighter, 
      WebappFormControlRendererRegistry formControlRegistry, 
      XMLNodeRendererCustomizer nodeCustomizer, 
      String baseURL, 
      String rootClass) {
    this.idIndex = idIndex;
    this.formControlContext = formControlContext;
    this.authorAccess = authorAccess;
    this.nodeCustomizer = nodeCustomizer;
    this.authorDocument = (AuthorDocumentImpl) authorDocument;
    // Every renderer reads its styles from the document's CSS model, so construction stops with
    // NullPointerException when the model is missing.
    if (this.authorDocument.getCssStyleModel() == null) {
      throw new NullPointerException();
    }
    this.cssModel = this.authorDocument.getCssStyleModel();
    this.extensionsBundle = extensionsBundle;
    htmlWriter = new HtmlWriter(writer);
    attributeWriter = new AttributeWriter(baseURL, authorAccess, stylesContext);
    this.formControlRegistry = formControlRegistry;
    filterRenderer = new AttributeFilterRenderer(filter);
    linkResolver = new LinkResolver(this.cssModel, extensionsBundle, this.authorAccess);
    LayoutContext layoutContext = this.authorDocument.getLayoutContext();
    // These contributors decorate every element in this order and are reset in
    // ElementRenderer.closeTag; addRenderer appends further contributors after them.
    renderers = new ArrayList<AttributeContributor>(Arrays.asList(filterRenderer,
                    new StyleClassRenderer(),
                    new TextStyleRenderer(),
                    new EntityRenderer(), 
                    new CounterRenderer(layoutContext), 
                    linkResolver, 
                    new AnchorRenderer(this.cssModel),
                    new LinkRenderer(this.cssModel),
                    new NodeIdRenderer(this.cssModel),
                    new DisplayNameResolver(this.cssModel)
                    ));
    urlHandler = URLStreamHandlerWithContextUtil.getInstance();
    // Without author access the review controllers stay null and are passed that way to the marker
    // renderer.
    if (this.authorAccess != null) {
      reviewController = (ReviewAccess) this.authorAccess.getReviewController();
      reviewViewController = (ReviewViewController) reviewController.getAuthorReviewViewController();
    }
    this.baseUrl = baseURL;
    this.rootClass = rootClass;
    markerRenderer = new MarkerRenderer(htmlWriter, layoutContext, highlighter, this.authorDocument, reviewViewController, reviewController, hl);
  }
  
  public void setCompactMode(Boolean compactMode) {
    // A null argument leaves the mode read from the options unchanged.
    if(compactMode != null) {
      this.compactMode = compactMode;
    }
  }

  public void addRenderer(AttributeContributor renderer) {
    this.renderers.add(renderer);
  }
  
  /**
   * Generate the CSS/HTML output of the Document.
   * 
   * @throws BadLocationException 
   * @throws IOException 
   */
  @Override
  public void render() throws BadLocationException, IOException {
    DocumentRenderer documentRenderer = new DocumentRenderer(authorDocument);

    // Wraps the whole output in a div classed oxy-document, the root class and x. Inside it come
    // the document's start boundary span, the document element with its children, and the end
    // boundary span.
    htmlWriter.startKnownElement(HtmlWriter.HtmlElement.DIV)
            .writeClass("oxy-document " + rootClass + " x")
            .closeStartTag();
    documentRenderer.renderStartSentinels();
    documentRenderer.render2();
    documentRenderer.renderEndSentinels();
    htmlWriter.endKnownElement(HtmlWriter.HtmlElement.DIV);
  }

  @Override
  public void renderContentAndSentinels() throws BadLocationException, IOException {
    // Writes only the document's children, with no boundary spans and no document element, because
    // DocumentRenderer.renderWithSentinels renders content alone.
    DocumentRenderer documentRenderer = new DocumentRenderer(authorDocument);
    documentRenderer.renderWithSentinels();
  }

  @Override
  public void renderNodeContentAndSentinels(AuthorNode node) throws BadLocationException, IOException {
    // Builds the renderer through the ancestor chain so the node gets the same tag lists and table
    // state as in a full render. It then writes the node's tag spans, pseudo content and children
    // without the node's own wrapping element. The node must be one whose renderer is a
    // TagRenderer.
    TagRenderer r = (TagRenderer) createRenderer(node);
    r.renderWithSentinels();
  }

  /**
   * Rejects the node held in renderedNode, then collects the node and all its ancestors. It starts
   * a DocumentRenderer at the outermost one and asks each renderer in turn for the child renderer
   * of the next node down. Example: for a paragraph in a section under the root, the chain goes
   * document, root, section, paragraph. Table renderers on the chain push their layout and grid as
   * they are built.
   */
  private NodeRenderer createRenderer(AuthorNode node) throws BadLocationException, IOException {
    if (renderedNode == node) {
      throw new IllegalArgumentException("The HTML renderer should not be reused for the same node: " + node);
    }
    List<AuthorNode> ancestors = new ArrayList<>();
    // Collect the node and all its ancestors
    while (node != null) {
      ancestors.add(node);
      node = node.getParent();
    }
    // We start with the document
    NodeRenderer r = new DocumentRenderer(ancestors.get(ancestors.size() - 1));
    for (int i = ancestors.size() - 2; i >= 0; i--) {
      ContentRenderer cr = (ContentRenderer) r;
      r = cr.createChildRenderer(ancestors.get(i));
    }
    return r;
  }

  /**
   * Markers overlapping start..end in the marker renderer's own order; used around the placeholder
   * of empty character data.
   */
  @VisibleForTesting
  List<Marker> findMarkers(int start, int end) {
    return markerRenderer.getMarkers(start, end);
  }

  /**
   * Markers in the order used around tag spans and pseudo content; callers pass end before start
   * for closing positions.
   */
  private List<Marker> findReversedMarkers(int start, int end) {
    return markerRenderer.getOrderedMarkers(start, end);
  }

  @Override
  public void renderNode(AuthorNode node) throws BadLocationException, IOException {
    // Writes the node's complete HTML, including its own wrapping element, using a renderer built
    // through its ancestors.
    NodeRenderer nr = createRenderer(node);
    nr.render2();
  }

  /**
   * CONTENT and MARKER get no suffix; every other position gets an underscore and the pseudo
   * level, so a level 2 pseudo gets a role of its position followed by _2.
   */
  private static String getPseudoSuffix(PseudoPosition pos, int level) {
    String posStr = "";
    if (pos != PseudoPosition.CONTENT && pos != PseudoPosition.MARKER) {
      posStr = "_" + level;
    }
    return posStr;
  }

  @Override
  public CssInspectorModel getResolvedStylesDescriptor(AuthorParentNode node) {
    // Inspects the node's styles and masks the user credentials of the document URL before the
    // model is returned.
    CssInspectorModel model = new CssInspector((CssStyleTree) cssModel)
            .inspect(node, false);
    maskUserInfo(model.getComputedModel());
    return model;
  }
  
  /**
   * Replaces the userInfo of the document system ID with "****" in the computed styles,
   * keeping only mention that there is a userInfo in them. 
   * 
   * @param model The model with stripped credentials
   */
  private void maskUserInfo(CssInspectorComputedModel model) {
    // A system ID that does not parse as a URL is logged, and the model is returned unmasked.
    try {
      String systemId = authorDocument.getSystemID();
      String credentials = new URL(systemId).getUserInfo();
      // Masking runs only for URLs with a user-info part, and it scans the element, the marker and
      // every level of before and after styles.
      if (credentials != null) {
        maskCredentials(credentials, model.getElementComputedStyles());
        maskCredentials(credentials, model.getMarkerComputedStyle());

        model.getBeforeComputedStyles().values().forEach(map -> maskCredentials(credentials, map));
        model.getAfterComputedStyles().values().forEach(map -> maskCredentials(credentials, map));
      }
    } catch (MalformedURLException e1) {
      logger.warn(e1.getMessage(), e1);
    }
  }

  private void maskCredentials(String credentials, Map<String, String> resolvedStyles) {
    for(Map.Entry<String, String> e : resolvedStyles.entrySet()) {
        if(   e.getValue() != null 
           && e.getValue().contains(credentials)) {
          e.setValue(e.getValue().replace(credentials, "****"));
        }
    }
  }


  @Override
  public String getRenderedContentType() {
    return "text/xml";
  }
  
  /**
   * Base of every renderer; render2 writes the node's complete markup.
   */
  public abstract static class NodeRenderer {
    AuthorNode node;
    public NodeRenderer(AuthorNode node) {
      this.node = node;
    }
    public abstract void render2() throws BadLocationException, IOException;
  }
  
  /**
   * Renderer for nodes written with start and end tag spans. startNodes and endNodes hold the
   * nodes whose tags this renderer writes. Normally that is just its own node, but in compact mode
   * a flush first or last child receives copies of its parent's lists and writes the parent's tags
   * next to its own.
   */
  public abstract class TagRenderer extends NodeRenderer {
    protected List<AuthorNode> startNodes;
    protected List<AuthorNode> endNodes;
    private final boolean listItem;
    /**
     * Resolves the display of the rendered nodes.
     */
    protected final DisplayResolver displayResolver;
    public TagRenderer(AuthorNode node, List<AuthorNode> startNodes,
            List<AuthorNode> endNodes) {
      super(node);
      this.startNodes = startNodes;
      this.endNodes = endNodes;
      // Appending and prepending keep start tags outermost first and end tags innermost first.
      // Example: a parent P passes [P] to its flush first child C, which then holds start nodes
      // [P, C] and end nodes [C, P].
      this.startNodes.add(this.node);
      this.endNodes.add(0, this.node);
      // Decided once at construction; getTagName uses it to choose ol over div.
      this.listItem = hasListItemChild();
      this.displayResolver = new DisplayResolver(cssModel);
      this.displayResolver.init(this.node);
    }
    
    /**
     * A morphing display is reduced to inline or block from the node's context; any other CSS
     * display is used as is.
     */
    private String resolveDisplay(AuthorNode n) {
      Styles styles = cssModel.getStyles((AuthorParentNode) n);
      String display = styles.getDisplay();
      if (styles.isMorphDisplay()) {
        display = DisplayUtil.isInline((AuthorParentNode) n, cssModel) ? "inline" : "block";
      }
      return display;
    }

    @Override
    public void render2() throws BadLocationException, IOException {
      // The element is opened before and closed after the sentinels and children, so the tag spans
      // sit inside the element's own HTML element.
      openTag();
      renderWithSentinels();
      closeTag();
    }

    public void renderWithSentinels() throws IOException, BadLocationException {
      renderStartSentinels();
      renderContent();
      renderEndSentinels();
    }

    /**
     *The rendered HTML looks like
     * 
     * <pre>
     *  <span class="tag">[</span>
     *  <span class="tag">[</span>
     *  content
     * </pre>
     * 
     * This method renders sentinels before content.
     * 
     * @throws IOException
     * @throws BadLocationException
     */
    public void renderStartSentinels() throws IOException, BadLocationException {
      // When a flush block first child writes this node's start tag, writing it here as well would
      // duplicate it.
      if (hasLeadingBlockContent()) {
        return;
      }
      int size = startNodes.size();
      for (int i = 0; i < size; i++) {
        AuthorNode node = startNodes.get(i);
        // Every node except the last one, this renderer's own node, is a leading parent tag, which
        // makes renderLeadingSentinel look for a sentinel even on an empty node.
        renderStartTag(node, i != size - 1);
      }
    }
    
    /**
     * Checks whether the first ancestor starting at the same offset which is
     * neither a block nor a table is a list item.
     */
    private boolean isListItemContext(AuthorNode n) {
      // The climb continues only while each parent begins exactly one offset before its child,
      // meaning the child is the first thing inside it. The first such ancestor that is neither
      // block nor table decides the answer. A gap before the child or reaching the top yields
      // false.
      boolean stop = false;
      boolean listItem = false;
      AuthorNode papa = n;
      while (!stop && papa.getParent() != null
              && papa.getParent().getStartOffset() + 1 == papa.getStartOffset()) {
        papa = papa.getParent();
        String display = resolveDisplay(papa);
        stop = !"block".equals(display) && !"table".equals(display);

        if (stop) {
          listItem = "list-item".equals(display);
        }
      }
      return listItem;
    }
    
    /**
     * The rendered HTML looks like
     * 
     * <pre>
     * content
     * <span class="tag">]</span>
     * <span class="tag">]</span>
     * </pre>
     * 
     * This method renders sentinels after content.
     * 
     * @throws IOException
     * @throws BadLocationException
     */
    public void renderEndSentinels() throws IOException, BadLocationException {
      // A flush block last child writes this node's end tag instead.
      if (hasTrailingBlockContent()) {
        return;
      }
      // endNodes lists the innermost node first, so the end tags close in nesting order.
      for (AuthorNode n : endNodes) {
        renderEndTag(n);
      }
    }

    /**
     * True only in compact mode, for an element with no ::before content, no marker content and no
     * CSS content of its own. Its first child must also start right after the element's start
     * offset and be a block without a border. Example: a section whose borderless block title
     * starts at the section's start offset + 1 returns true, so the title writes the section's
     * start tag.
     */
    public boolean hasLeadingBlockContent() {
      boolean result = false;
      // 0 is the element node type
      if (compactMode && this.node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        NodeCssInfo nodeCss = cssModel.getNodeCssInfo(((AuthorParentNode) node));
        boolean noBefore = nodeCss.getBeforeStyles() == null
            || nodeCss.isBeforeEmpty();
        if (!noBefore) {
          return false;
        }
        // Marker content would sit between the two start tags, so the tags must stay separate.
        if (noBefore && hasMixedContent(nodeCss)) {
          return false;
        }
        if (nodeCss.getElementStyles() != null && nodeCss.getElementStyles().getMixedContent().length != 0) {
          return false;
        }
        List<AuthorNode> children = ((ContainerNode) node).getContentNodes();
        if (!children.isEmpty()) {
          AuthorNode child = children.get(0);
          // Equality with start offset + 1 means nothing, not even text, comes before the child.
          boolean noStartInside = child.getStartOffset() == node.getStartOffset() + 1;
          if (noStartInside) {
            Styles styles = cssModel.getStyles(((AuthorParentNode) child));
            result = "block".equals(styles.getDisplay()) && !styles.hasBorder();
          }
        }
      }
      return result;
    }

    private boolean hasMixedContent(NodeCssInfo nodeCss) {
      return nodeCss.getMarkerStyle() != null && nodeCss.getMarkerStyle().getMixedContent() != null
          && nodeCss.getMarkerStyle().getMixedContent().length > 0;
    }

    /**
     * Mirror of hasLeadingBlockContent for the end: it needs no ::after content and a borderless
     * block last child that ends one offset before this element's end offset. Marker content and
     * the element's own content are not checked here.
     */
    public boolean hasTrailingBlockContent() {
      boolean result = false;
      // 0 is the element node type
      if (compactMode && this.node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        NodeCssInfo nodeCss = cssModel.getNodeCssInfo((AuthorParentNode) node);
        boolean noAfter = nodeCss.getAfterStyles() == null
            || nodeCss.isAfterEmpty();
        if (!noAfter) {
          return false;
        }

        List<AuthorNode> contentNodes = ((ContainerNode) node).getContentNodes();
        if (!contentNodes.isEmpty()) {
          AuthorNode lastChildNode = contentNodes.get(contentNodes.size() - 1);
          boolean nobreak = lastChildNode.getEndOffset() == node.getEndOffset() - 1;
          if (nobreak) {
            Styles styles = cssModel.getStyles((AuthorParentNode) lastChildNode);
            result = "block".equals(styles.getDisplay()) && !styles.hasBorder();
          }
        }
      }
      return result;
    }

    public List<AuthorNode> getStartNodes() {
      // Returns a copy, so additions made by a child never change this renderer's list.
      return new ArrayList<>(startNodes);
    }

    public List<AuthorNode> getEndNodes() {
      return new ArrayList<>(endNodes);
    }
    public abstract void renderContent() throws IOException, BadLocationException;

    /**
     * Block-level tags get a zero-width character instead of an arrow. Inline and inline-block
     * tags get the ltr arrow, which is swapped for the rtl one when the node's direction is rtl or
     * rlo.
     */
    private String selectArrow(AuthorNode n, String display, String ltr, String rtl) {
      String arrow = ZERO_WIDTH_ENTITY;
      if ("inline".equals(display) || "inline-block".equals(display)) {
        arrow = ltr;
        Styles styles = cssModel.getStyles((AuthorParentNode) n);
        String dir = styles.getDirection();
        if ("rtl".equals(dir) || "rlo".equals(dir)) {
          arrow = rtl;
        }
      }
      return arrow;
    }

    /**
     * Writes one start-tag span with display-specific classes and a tag-0 id, then any leading
     * sentinel. The span is wrapped in the highlight markers covering the node, so the tag is
     * highlighted along with the content.
     */
    public void renderStartTag(AuthorNode n, boolean leadingTag) throws IOException, BadLocationException {
      String display = displayResolver.getDisplay(n);
      boolean isBlock = "block".equals(display) || "table".equals(display);
      // Only block and table tags are affected; the value none then shows up in the tag-none class
      // and in the marker display class.
      if (isBlock && isListItemContext(this.node)) {
        //Don't show block folding icons inside list items.
        display = "none";
      }
      // Each marker is opened before the span and closed after it, in the same list order.
      List<Marker> markers = findReversedMarkers(n.getStartOffset(), n.getEndOffset());
      for (Marker m : markers) {
        MarkerWriter.dispatch(htmlWriter, m, MarkerKind.START, "oxy-sentinel-marker", "oxy-start-sentinel-marker",
                "oxy-marker-sentinel-display-" + display);
      }
      htmlWriter.startKnownElement(HtmlWriter.HtmlElement.SPAN)
              .writeClassNames(Arrays.asList("tag", "tag-" + display, "tag-min"))
              .writeAttr("data-id", getStartTagId(n))
              .closeStartTag();
      String arrow = selectArrow(n, display, START_MARKER, END_MARKER);
      htmlWriter.writeText(arrow);
      htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
      for (Marker m : markers) {
        MarkerWriter.dispatch(htmlWriter, m, MarkerKind.END);
      }
      renderLeadingSentinel(n, leadingTag);
    }

    /**
     * Start tags use the prefix tag-0- and end tags tag-1- before the node id, so both spans of a
     * node can be found from its id.
     */
    public String getStartTagId(AuthorNode n) {
      return "tag-0-" + getNodeId(n);
    }

    /**
     * Writes the trailing sentinel first, then the end-tag span with the caller's classes ahead of
     * the standard ones. Markers are fetched with end and start swapped, and the arrows are the
     * reverse of the start tag's.
     */
    public void renderEndTag(AuthorNode n, String... extraClasses) throws IOException, BadLocationException {
      renderTrailingSentinel(n);
      String display = displayResolver.getDisplay(n);
      List<Marker> markers = findReversedMarkers(n.getEndOffset(), n.getStartOffset());
      for (Marker m : markers) {
        MarkerWriter.dispatch(htmlWriter, m, MarkerKind.START, "oxy-sentinel-marker", "oxy-end-sentinel-marker",
                "oxy-marker-sentinel-display-" + display);
      }
      htmlWriter.startKnownElement(HtmlWriter.HtmlElement.SPAN)
              .writeClassNames(ImmutableList.<String>builder().add(extraClasses).add("tag").add("tag-" + display).add("tag-min").build())
              .writeAttr("data-id", getEndTagId(n))
              .closeStartTag();
      String arrow = selectArrow(n, display, END_MARKER, START_MARKER);
      htmlWriter.writeText(arrow);
      htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
      for (Marker m : markers) {
        MarkerWriter.dispatch(htmlWriter, m, MarkerKind.END);
      }
    }

    /**
     * Render a sentinel if this is a wrapped item, before an opening tag <a>&lt;div></a>.
     */
    protected final void renderLeadingSentinel(AuthorNode n, boolean leadingTag) throws BadLocationException, IOException {
      // Checked for leading parent tags and for any node not spanning exactly one offset. A
      // sentinel exists when the characters at the start offset and at the offset after it are
      // both NUL. It is rendered as a zero-length text at start + 1, which shows only if markers
      // fall in it.
      if (leadingTag || n.getEndOffset() - n.getStartOffset() != 1) {
        Content content = ((ContentHolderNode) n).getContent();
        String c0 = content.getString(n.getStartOffset(), 1);
        if ("\0".equals(content.getString(n.getStartOffset() + 1, 1)) && "\0".equals(c0)) {
          DomText sentinel = DomText.createSentinel(content, n.getStartOffset() + 1);
          new SentinelMarkerRenderer(sentinel, true).render2();
        }
      }
    }

    /**
     * Render a sentinel if this is a wrapped item, after a closing tag <a>&lt;/div></a>.
     */
    protected final void renderTrailingSentinel(AuthorNode n) throws BadLocationException, IOException {
      // Same test at the end: when the character before the end offset and the one at it are both
      // NUL, a sentinel is rendered at the end offset.
      Content content = ((ContentHolderNode) n).getContent();
      String c0 = content.getString(n.getEndOffset() - 1, 1);
      if ("\0".equals(content.getString(n.getEndOffset(), 1)) && "\0".equals(c0)) {
        DomText sentinel = DomText.createSentinel(content, n.getEndOffset());
        new SentinelMarkerRenderer(sentinel, false).render2();
      }
    }

    public String getEndTagId(AuthorNode n) {
      return "tag-1-" + getNodeId(n);
    }
    
    /**
     * Writes the element start with the attributes from addAttributes, then the inline style from
     * fillAttributes. It also records the tag name for isInsideTableCell, and a matching closeTag
     * must follow.
     */
    public void openTag() throws IOException {
      HtmlWriter.HtmlElement tag = getTagName();
      HtmlElementBuilder eb = htmlWriter.startKnownElement(tag);
      applyAttributes(eb);
      writeExtraAttributes(eb);
      eb.closeStartTag();
      tagStack.push(tag.getTagName());
    }

    public void closeTag() throws IOException {
      // Pops before writing the end tag. The name is taken from getTagName again, so that method
      // must return the same value both times.
      tagStack.pop();
      htmlWriter.endKnownElement(getTagName());
    }

    public HtmlWriter.HtmlElement getTagName() throws IOException {
      // Uses ol when any element child has list-item display, otherwise div.
      return this.listItem ? HtmlWriter.HtmlElement.OL : HtmlWriter.HtmlElement.DIV;
    }
   
    private boolean hasListItemChild() {
      // 0 is the element node type
      if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        // Only direct element children are checked; text and other node types are ignored.
        for(AuthorNode child: ((AuthorElement) node).getContentNodes()) {
          if(child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
            AuthorElement elem = (AuthorElement) child;
            // If it has a child with display: list-item inside then it is rendered as an <ol>
            if(cssModel.getStyles(elem).isListItem()) {
              return true;
            }
          }
        }
      }
      return false;
    }

    public abstract String getRole() throws IOException;
    
    public abstract void fillAttributes(Map<String, String> attributes) throws IOException;
    
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      // Every tag renderer gets its node id, role and the data-oxy flag; subclass overrides call
      // this first and then add their own.
      attributes.put("data-id", getNodeId(node));
      attributes.put("data-role", getRole());
      attributes.put("data-oxy", "true");
    }
    
    protected final void applyAttributes(HtmlElementBuilder eb) throws IOException {
      // Attributes are gathered in a hash map, so their order in the output is not fixed; the
      // collected classes are written once, after all attributes.
      Map<String, String> attrMap = new HashMap<>();
      List<String> extraClasses = new ArrayList<>(1);
      addAttributes(attrMap, extraClasses);
      for (Map.Entry<String, String> a : attrMap.entrySet()) {
        eb.writeAttr(a.getKey(), a.getValue());
      }
      if (!extraClasses.isEmpty()) {
        eb.writeClassNames(extraClasses);
      }
    }
    
    protected final void writeExtraAttributes(HtmlElementBuilder eb) throws IOException {
      // Entries filled by fillAttributes become CSS properties through writeStyles, not separate
      // HTML attributes.
      Map<String, String> extraAttributes = Maps.newHashMapWithExpectedSize(0);
      fillAttributes(extraAttributes);
      eb.writeStyles(extraAttributes);
    }

    public String getNodeId(AuthorNode n) {
      // Ids come from the shared id index, so repeated lookups for the same node give the same id.
      return Long.toString(idIndex.getId(n));
    }

  }
  
  /**
   * Tag renderer that also writes children, CSS pseudo elements and static content, and chooses
   * the renderer class for each child.
   */
  public abstract class ContentRenderer extends TagRenderer {
    /**
     * Cached styles for the element.
     */
    protected NodeCssInfo nodeStyles;
    private final PseudoPosition pseudoPosition;

    public ContentRenderer(AuthorNode node, List<AuthorNode> startNodes,
            List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
      nodeStyles = cssModel.getNodeCssInfo((AuthorParentNode) this.node);
      // Records which side's pseudo carries a link, so reference pseudo spans on that side can be
      // marked as links.
      pseudoPosition = findPseudoPosition(nodeStyles.getBeforeStyles(), nodeStyles.getAfterStyles());
    }

    private boolean hasLinks(Styles[] styles) {
      boolean hasLinks = false;
      if (styles != null) {
        for (Styles style : styles) {
          if (style != null && style.getLinkURL() != null) {
            hasLinks = true;
            break;
          }
        }
      }
      return hasLinks;
    }

    /**
     * Before wins when both sides have links; the result is null when neither side does.
     */
    private PseudoPosition findPseudoPosition(Styles[] before, Styles[] after) {
      PseudoPosition pos = null;
      if (hasLinks(before)) {
        pos = PseudoPosition.BEFORE;
      } else if (hasLinks(after)) {
        pos = PseudoPosition.AFTER;
      }
      return pos;
    }
    @Override
    public void renderContent() throws BadLocationException, IOException {
      // The children include the text pieces between element children, and each piece gets its own
      // renderer.
      List<AuthorNode> children = getChildNodes();
      for (AuthorNode child : children) {
        NodeRenderer r = createChildRenderer(child);
        r.render2();
      }
    }
    
    /**
     * Only direct element children are checked, and the loop stops at the first table-styled one.
     */
    public boolean containsTable(AuthorElement elem) {
      boolean containsTable = false;
      List<AuthorNode> children = elem.getContentNodes();
      for (int i = 0; i < children.size() && !containsTable; i++) {
        AuthorNode n = children.get(i);
        if (n instanceof AuthorElement) {
          containsTable = cssModel.getStyles((AuthorElement) n).isTable();
        }
      }

      return containsTable;
    }
    
    /**
     * A table-styled element that directly holds another table gets a plain element wrapper. One
     * inside a cell, or outside any table, becomes a TableRenderer. One inside a table but not
     * inside a cell is skipped and writes nothing. Every other element gets an ElementRenderer.
     */
    public ElementRenderer createElementRenderer(AuthorElement child,
            List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      ElementRenderer r = null;
      Styles styles = cssModel.getNodeCssInfo(child).getElementStyles();
      if (styles != null && styles.isTable()) {
        if (containsTable(child)) {
          r = new ElementRenderer(child, startNodes, endNodes);
        } else if (isInsideTableCell()) {
          r = new TableRenderer(child, startNodes, endNodes);
        } else {
          r = new SkippedElementRenderer(child);
        }
      }
      if (r == null) {
        r = new ElementRenderer(child, startNodes, endNodes);
      }
      return r;
    }
    
    /**
     * True when no table tag is open. Otherwise it is true only if td or th was opened after the
     * innermost table. Because tagStack iterates most recent first, the sublist before the first
     * table entry holds exactly those later tags. Example: open names [div, td, tr, table] give
     * true, while [tr, table] give false.
     */
    private boolean isInsideTableCell() {
      boolean isCell = true;
      if (tagStack.contains(TABLE_TAG)) {
        ArrayList<String> beforeStack = new ArrayList<>(tagStack);
        int tableIdx = beforeStack.indexOf(TABLE_TAG);
        if (tableIdx != -1) {
          isCell = beforeStack.subList(0, tableIdx).stream()
              .anyMatch(tag -> "td".equals(tag) || "th".equals(tag));
        }
      }
      return isCell;
    }

    /**
     * Reference type 0 maps to entity. Type 1 maps by its resolution to reference (1) or error
     * (2). Any other combination gives null, which then becomes the role.
     */
    private String getReferenceKind(AuthorReferenceNode n) {
      String kind = null;
      if (n.getReferenceType() == 0) {
        kind = "entity";
      } else if (n.getReferenceType() == 1) {
        EntityReferenceNode entityReferenceNode = (EntityReferenceNode) n;
        if (entityReferenceNode.getResolution() == 1) {
          kind = "reference";
        } else if (entityReferenceNode.getResolution() == 2) {
          kind = "error";
        }
      }
      return kind;
    }

    /**
     * Gives a flush first or last child copies of this renderer's start or end lists when this
     * node's tags are folded into it, so the child writes them. Other children start with empty
     * lists. Node types without a case fail with an AssertionError.
     */
    public NodeRenderer createChildRenderer(AuthorNode child)
            throws BadLocationException, IOException {
      NodeRenderer br = null;
      List<AuthorNode> startNodes = new ArrayList<>();
      List<AuthorNode> endNodes = new ArrayList<>();

      List<AuthorNode> children = ((ContainerNode) node).getContentNodes();
      boolean firstNode = !children.isEmpty() && child == children.get(0);
      boolean lastNode = !children.isEmpty() && child == children.get(children.size() - 1);

      // First and last are judged against getContentNodes, so only real child nodes can inherit
      // the lists.
      if (firstNode && hasLeadingBlockContent()) {
        startNodes = getStartNodes();
      }
      if (lastNode && hasTrailingBlockContent()) {
        endNodes = getEndNodes();
      }

      switch (child.getType()) {
      case 0: // element
        br = createElementRenderer((AuthorElement) child, startNodes, endNodes);
        break;
      case 1: // text
        br = new SentinelMarkerRenderer((DomText) child);
        break;
      case 2: // document
        br = new DocumentRenderer(child);
        break;
        
      case 3: // comment
        br = new CommentRenderer(child, startNodes, endNodes);
        break;
        
      case 4: // CDATA
        br = new CdataRenderer(child, startNodes, endNodes);
        break;
      case 5: // processing instruction
        br = new ProcessingInstructionRenderer(child, startNodes, endNodes);
        break;
      case 7: // reference
        br = new ReferenceRenderer((AuthorElement) child, getReferenceKind((AuthorReferenceNode) child), startNodes, endNodes);
        break;
      default:
        throw new AssertionError("Unexpected node type: " + child);
      }
      return br;

    }
    
    // Returns a list consisting of children of <node> and DomText items representing the content in-between
    public List<AuthorNode> getChildNodes() {
      int curStart = this.node.getStartOffset() + 1;
      int end = this.node.getEndOffset();
      int curEnd = curStart;
      List<AuthorNode> allChildren = new ArrayList<>();
      Content c = ((ContentHolderNode) node).getContent();
      List<AuthorNode> children = ((AuthorParentNode)node).getContentNodes();
      for (int i = 0; i < children.size(); i++) {
        ContainerNode child = (ContainerNode) children.get(i);
        int childStart = child.getStartOffset();
        if (curEnd != curStart || curEnd != childStart) {
          DomText t = DomText.create(c, curEnd, child.getStartOffset() - 1, false);
          allChildren.add(t);
        }
        allChildren.add(child);
        curEnd = child.getEndOffset() + 1;
      }
      // Trailing text is added only when the node has room inside and the last child does not end
      // right before the end offset.
      if (curStart < end && curEnd != end) {
        DomText t = DomText.create(c, curEnd, end - 1, false);
        allChildren.add(t);
      }
      return allChildren;
    }

    public void renderAfterPseudo() throws IOException {
      // After pseudo content is fetched as outside the tag, while renderBeforePseudo fetches
      // before content as inside.
      renderOutsidePseudo(PseudoPosition.AFTER);
    }

    private void renderPseudo(PseudoPosition pos, boolean inside) throws IOException {
      // Each pseudo node that has styles is written as static content at the given position; nodes
      // without styles are skipped.
      CssNode[] pseudoNodes = authorDocument.getCssStyleModel().getPseudoNodes((AuthorParentNode) node, inside, true);
      if (pseudoNodes != null) {
        for (CssNode pseudoNode : pseudoNodes) {
          Styles pseudoStyles = cssModel.getStyles(pseudoNode);
          if (pseudoStyles != null) {
            renderStaticContent(pseudoNode, pseudoStyles.getMixedContent(), pseudoStyles, pos);
          }
        }
      }
    }
    
    /**
     * Renders the pseudo elements placed outside the tag.
     */
    protected void renderOutsidePseudo(PseudoPosition position) throws IOException {
      renderPseudo(position, false);
    }

    public void renderBeforePseudo() throws IOException {
      renderInsidePseudo(PseudoPosition.BEFORE);
    }
    
    /**
     * Renders the pseudo elements placed inside the tag.
     */
    protected void renderInsidePseudo(PseudoPosition position) throws IOException {
      renderPseudo(position, true);
    }
    
    /**
     * Empty CONTENT is skipped. For positions that AFTER matches, the offsets are swapped, so
     * markers are collected from the end toward the start, in end-tag order. The pseudo span is
     * opened, the formatter writes the contents inside the markers, and the span is closed.
     */
    public void renderStaticContent(CssNode pseudoNode, StaticContent[] contents, Styles pseudoStyles, PseudoPosition position) throws IOException {
      if (PseudoPosition.CONTENT == position && (contents == null || contents.length == 0)) {
        /*
         * In case the pseudo span contains empty text.
         */
        return;
      }
      boolean inverted = PseudoPosition.AFTER.matches(position);
      int startOffset = inverted ? node.getEndOffset() : node.getStartOffset(); 
      int endOffset = inverted ? node.getStartOffset() : node.getEndOffset(); 

      List<Marker> markers = findReversedMarkers(startOffset, endOffset);
      renderPseudoSpan(pseudoNode, position, pseudoStyles, getFixSpaceClass(contents));
      PseudoContentFormatter pcf = new PseudoContentFormatter(authorAccess, formControlRegistry, formControlContext, extensionsBundle, baseUrl, (AuthorParentNode) node, htmlWriter);
      pcf.renderContents(contents, pseudoStyles, position, markers);
      closePseudoSpan();
    }

    /**
     * A lone zero-width-space string gets the fix-spc class; anything else gives null.
     */
    private String getFixSpaceClass(StaticContent[] contents) {
      if (contents != null && contents.length == 1) {
        boolean isSpace = contents[0] instanceof StringContent
            && ZERO_WIDTH_SPACE.equals(((StringContent) contents[0]).getValue());
        if (isSpace) {
          return "fix-spc";
        }
      }
      return null;
    }

    /**
     * A span is a link when its styles give a link URL, or when it is a reference pseudo on the
     * side recorded in pseudoPosition. Links add link classes and URL attributes. Every span gets
     * the activation data, the static marker, the pseudo attributes and a role built from position
     * and level.
     */
    public void renderPseudoSpan(CssNode pseudo, PseudoPosition position, Styles styles, String fixSpaceClass) throws IOException {
      String linkUrl = styles.getLinkURL();
      boolean hasLink = linkUrl != null;
      if(!hasLink) {
        hasLink = (position == PseudoPosition.BEFORE_REF || position == PseudoPosition.AFTER_REF)
            && pseudoPosition.matches(position);
      }
      HtmlElementBuilder eb = htmlWriter.startKnownElement(HtmlWriter.HtmlElement.SPAN);
      List<String> extraClasses = new ArrayList<>();
      extraClasses.add(fixSpaceClass);
      if (hasLink) {
        extraClasses.addAll(getLinkClasses(styles));
        addLinkAttributes(pseudo, linkUrl, eb);
      }
      extraClasses.addAll(getActivationClasses(styles, hasLink, eb));
      eb.writeAttr("data-ignore", "static");
      eb.writeClassNames(extraClasses);
      attributeWriter.writePseudoAttributes(pseudo, displayResolver, eb);
      eb.writeAttr("data-role", position + getPseudoSuffix(position, styles.getPseudoLevel()));
      eb.closeStartTag();
    }

    /**
     * The trigger attribute is written whenever one is set. The tooltip class is added only for
     * non-links, because the link classes already carry it.
     */
    private List<String> getActivationClasses(Styles styles, boolean hasLink, HtmlElementBuilder eb) throws IOException {
      String hyperlinkActivationTrigger = styles.getHyperlinkActivationType();
      if(hyperlinkActivationTrigger != null) {
        eb.writeAttr("data-link-activation-trigger", hyperlinkActivationTrigger);
        if(!hasLink) {
          return ImmutableList.of("oxy-has-link-tooltip");
        }
      }
      return Collections.emptyList();
    }

    /**
     * A pseudo link equal to the element's own link is left out. Otherwise it is resolved against
     * the pseudo's parent element, written without credentials as data-url, and flagged external
     * when it points outside the node's base URL. A null URL, where link status came from a
     * reference position, writes nothing here.
     */
    private void addLinkAttributes(CssNode pseudo, String linkUrl, HtmlElementBuilder eb) throws IOException {
      String nodeLinkUrl = cssModel.getStyles((AuthorParentNode)node).getLinkURL();
      if (linkUrl != null && !linkUrl.equals(nodeLinkUrl)) {
        URL url = linkResolver.resolveLinkUrl(pseudo.getParentElement(), linkUrl);
        if (url != null) {
          String urlString = linkResolver.getStrippedUrl(url);
          eb.writeAttr("data-url", urlString);
          if(LinkResolver.isExternal(node.getXMLBaseURL(), url)) {
            // Mark the links pointing outside the current document.
            eb.writeAttr("data-external", "true");
          }
        }
      }
    }

    /**
     * Every link gets the oxy-link and tooltip classes; a pseudo whose content is a single item of
     * the URL type also gets oxy-link-icon.
     */
    private List<String> getLinkClasses(Styles styles) {
      ImmutableList.Builder<String> extraClasses = ImmutableList.builder();
      extraClasses.add("oxy-link");
      extraClasses.add("oxy-has-link-tooltip");
      StaticContent[] styleContent = styles.getMixedContent();
      // 1 is the URL content type
      if (styleContent.length == 1 && styleContent[0].getType() == 1) {
        extraClasses.add("oxy-link-icon");
      }
      return extraClasses.build();
    }

    /**
     * Must mirror renderPseudoSpan; the table subclasses override both to write rows and cells
     * instead of spans.
     */
    public void closePseudoSpan() throws IOException {
      htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
    }
  }

  /**
   * Renderer for elements.
   */
  public class ElementRenderer extends ContentRenderer {

    public ElementRenderer(AuthorElement node, List<AuthorNode> startNodes,
            List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
    }
    public AuthorElement getElement() {
      return (AuthorElement) node;
    }

    @Override
    public void renderWithSentinels() throws IOException, BadLocationException {
      // Output order: start tag spans, fold toggle, ::before, own CSS content with placeholder,
      // children, a zero-width space after preformatted blocks, ::after, then end tag spans.
      // Reordering these steps moves content to the wrong side of the tag spans.
      renderStartSentinels();
      Styles styles = nodeStyles.getElementStyles();
      renderBeforeContentWithFold(styles);
      if (styles != null) {
        // Own content is written only when element styles exist; an empty element also gets its
        // placeholder inside this content span.
        renderContentWithPlaceholder(styles.getMixedContent(), styles);
      }
      renderContent();
      if (styles != null && "block".equals(styles.getDisplay()) && "pre".equals(styles.getWhitespace())) {
        // Zero-width space after the preformatted block content
        renderStaticContent(null, new StaticContent[] {new StringContent(ZERO_WIDTH_SPACE)}, new Styles(), PseudoPosition.AFTER);
      }
      renderAfterPseudo();
      renderTrailingChildren(styles);
    }

    private void renderBeforeContentWithFold(Styles styles) throws IOException {
      if (styles != null) {
        renderFoldToggle(styles);
      }
      renderBeforePseudo();
    }

    private void renderFoldToggle(Styles styles) throws IOException {
      // Foldable elements get a toggle written just before their ::before content.
      if (styles.isFoldable()) {
        new FoldableToggle().writeContent(htmlWriter);
      }
    }
    /**
     *
     * @see #renderEndSentinels()
     */
    public void renderTrailingChildren(Styles styles) throws IOException, BadLocationException {
      if (hasTrailingBlockContent()) {
        return;
      }
      // endNodes[0] is this element itself, so only its own end tag can get the fix-pre class; the
      // parents' tags passed down follow without it.
      int size = endNodes.size();
      if (size > 0) {
        AuthorNode endNode = endNodes.get(0);
        if (styles != null && "block".equals(styles.getDisplay()) && "pre".equals(styles.getWhitespace())) {
          renderEndTag(endNode, "fix-pre");
        } else {
          renderEndTag(endNode);
        }
        for (int i = 1; i < size; i++) {
          endNode = endNodes.get(i);
          renderEndTag(endNode);
        }
      }
    }

    /**
     * For empty elements (such as <a>&lt;p/></a>) render placeholder content. 
     * The renderer takes into account the ::before / ::after CSS pseudo elements.
     * 
     * @param contents Mixed content array
     * @param styles Styles for this element
     * @throws IOException If it fails writing.
     */
    private void renderContentWithPlaceholder(StaticContent[] contents, Styles styles) throws IOException {
      // An empty element gets one placeholder appended after its CSS content. Example: 2 CSS items
      // give an array of 3 with the placeholder at index 2, and null content gives an array
      // holding only the placeholder. A non-empty element passes its content unchanged, and
      // renderStaticContent drops it when empty.
      boolean emptyElement = isEmptyElement();
      int placeholderCount = emptyElement ? 1 : 0; 
      if(placeholderCount > 0) {
        int contentCount = contents != null ? contents.length : 0;
        StaticContent[] extendedContents = new StaticContent[contentCount + placeholderCount];
        if(contentCount > 0) {
          System.arraycopy(contents, 0, extendedContents, 0, contentCount);
        }
        
        if(emptyElement) {
          extendedContents[contentCount] = 
              new PlaceholderContent(node, 
                  shouldShowPlaceholder(), 
                  authorAccess,
                  nodeCustomizer,
                  cssModel);
        }
        
        contents = extendedContents;
      }
      renderStaticContent(null, contents, styles, PseudoPosition.CONTENT);
      
    }

    /**
     * The placeholder is shown when show-placeholders is always or the placeholder is forced.
     * Otherwise it is hidden when ::before has higher priority, a placeholder option is set,
     * ::after has content, or show-placeholders is no. The PlaceholderContent is added either way
     * and carries this flag.
     */
    private boolean shouldShowPlaceholder() {
      boolean result = true;
      if(!"always".equals(nodeStyles.getElementStyles().getShowPlaceholders())) {
        if(!PlaceholderHelper.isPlaceholderForced(node)) {
          boolean hasBeforeHigherPriority = nodeStyles.getBeforeStyles() != null && nodeStyles.hasBeforeHigherPriority(); 
          boolean showPlaceholderOption = nodeStyles.getElementStyles() != null && nodeStyles.hasPlaceholderOption();
          boolean contentIsPresentOnOtherPseudo = nodeStyles.getAfterStyles() != null && nodeStyles.hasAfterContent();
          if(hasBeforeHigherPriority || showPlaceholderOption || contentIsPresentOnOtherPseudo || "no".equals(nodeStyles.getElementStyles().getShowPlaceholders())) {
            result = false;
          }
        }
      }
      return result;
    }

    private boolean isEmptyElement() {
      // An element without content ends right after its start offset.
      return getElement().getStartOffset() + 1 >= getElement().getEndOffset();
    }
    
    @Override
    public String getRole() throws IOException {
      return "element";
    }

    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      attributeWriter.fillStyles(getElement(), attributes, displayResolver);
    }
    
    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      // Beyond id and role, this adds data-root for the element right under the document node,
      // with oxy-quick-up-down when that document property is set. It also adds the name with
      // namespace, readonly for non-editable styles and the collapse-text class, then runs every
      // contributor and finally adds the reference markers.
      super.addAttributes(attributes, extraClasses);
      AuthorNode parent = node.getParent();
      // 2 is the document node type
      if (parent != null && parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
        attributes.put("data-root", "true");
        if (authorDocument.getDocumentProperty("quickUpDownNavigation") != null) {
          extraClasses.add("oxy-quick-up-down");
        }
      }
      attributes.put(NAME_ATTR, getElement().getLocalName() + "!" + node.getNamespace());
      attributes.put("data-oxy", "true");
      Styles styles = cssModel.getStyles(getElement());
      if (!styles.isEditable()) {
        attributes.put("data-readonly", "true");
      }
      if ("-oxy-collapse-text".equals(styles.getVisibility())) {
        extraClasses.add("oxy-collapse-text");
      }

      for (AttributeContributor renderer : renderers) {
        renderer.decorateElement(getElement(), attributes, extraClasses);
      }
      addReferenceAttributes(attributes);  
    }
    
    private void addReferenceAttributes(Map<String, String> attributes) {
      if (isReference()) {
        attributes.put("data-reference", "true");
        // data-url holds the node's XML base URL with its user info removed.
        attributes.put("data-url", URLUtil.clearUserInfo(node.getXMLBaseURL()).toExternalForm());
      }
    }
    /**
     * Checks whether the ancestors without an ID, up to the first one that has an ID,
     * contain a node that is not a reference. 
     */
    private boolean isReference() {
      // The walk stops at the first ancestor present in the id index. Example: a parent with an id
      // gives false at once, an id-less element parent gives true, and an id-less reference parent
      // under an ancestor with an id gives false.
      AuthorNode parent = node.getParent();
      while (parent != null && !hasId(parent)) {
        // 7 is the reference node type
        if (parent.getType() != AuthorNode.NODE_TYPE_REFERENCE) {
          return true;
        }
        parent = parent.getParent();
      }
      return false;
    }
    
    private boolean hasId(AuthorNode node) {
      return idIndex.getIdIfExists(node) != null;
    }

    @Override
    public void closeTag() throws IOException {
      // Contributors are reset after every element closes, nested ones included, so any
      // per-element state a contributor keeps does not carry into the next element.
      super.closeTag();
      for (AttributeContributor renderer : renderers) {
        renderer.reset();
      }
    }
    
    /**
     * Looks for a reference-type child that is a parent node and returns its first content node
     * cast to a parent node. The result is empty when there is no such child or it has no content.
     * Table renderers use it to see through a content reference.
     */
    protected Optional<AuthorParentNode> findFirstChildElement() {
      Optional<AuthorNode> reference = getElement()
          .getContentNodes()
          .stream()
          .filter(cn -> cn.getType() == AuthorNode.NODE_TYPE_REFERENCE)
          .findAny()
          .filter(AuthorParentNode.class::isInstance);
      Optional<AuthorParentNode> result = Optional.empty();
      if (reference.isPresent()) {
        result = ((AuthorParentNode) reference.get())
                .getContentNodes()
                .stream()
                .findFirst()
                .map(AuthorParentNode.class::cast);        
      }
      return result;
    }

  }
  
  /**
   * Renderer for the document node
   */
  public class DocumentRenderer extends ContentRenderer {

    public DocumentRenderer(AuthorNode node) {
      // Documents never inherit tags, so both lists start empty.
      super(node, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
    }
    
    @Override
    public String getRole() throws IOException {
      return "document";
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      super.addAttributes(attributes, extraClasses);
      AuthorDocument authorDocument = (AuthorDocument)node;
      // A system ID that is not a valid URL throws MalformedURLException, which as an IOException
      // ends the render.
      if (authorDocument.getSystemID() != null) {
        URL url = new URL(authorDocument.getSystemID());
        attributes.put("data-system-id", urlHandler.toStrippedExternalForm(url));
      }
      attributes.put(NAME_ATTR, "document!http://www.valtevik.com/extensions/author");

      // The document's CSS background colour, when set, is written as data-background-color in the
      // format ColorUtil produces.
      Color backgroundColor = cssModel.getStyles(authorDocument).getBackgroundColor();
      if (backgroundColor != null) {
        StringBuilder str = new StringBuilder();
        ColorUtil.appendColor(backgroundColor, str);
        attributes.put("data-background-color", str.toString());
      }
    }
    
    @Override
    public void render2() throws BadLocationException, IOException {
      // The document writes its element and children but no tag spans; the boundary spans come
      // from the outer render method.
      openTag();
      renderContent();
      closeTag();
    }
    
    @Override
    public void renderWithSentinels() throws IOException, BadLocationException {
      renderContent();
    }

    @Override
    public void renderStartSentinels() throws IOException {
      // An empty span with the boundary class and a tag-0 id marks the document start.
      htmlWriter
              .startKnownElement(HtmlWriter.HtmlElement.SPAN)
              .writeAttr("data-id", getStartTagId(node))
              .writeClass("tag boundary tag-min")
              .closeStartTag()
              .endKnownElement(HtmlWriter.HtmlElement.SPAN);
    }
    
    @Override
    public void renderEndSentinels() throws IOException {
      htmlWriter
              .startKnownElement(HtmlWriter.HtmlElement.SPAN)
              .writeAttr("data-id", getEndTagId(node))
              .writeClassNames(Arrays.asList("tag", "boundary tag-min"))
              .closeStartTag();
      htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
    }
    
    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      // Styles are filled through a throwaway element renderer for an anonymous element around the
      // document, reusing the element style logic.
      new ElementRenderer(new AnonymousElement(null, this.node), new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>()).fillAttributes(attributes);
    }
  }
  
  /**
   * Renderer for XML entities and errors
   */
  public class ReferenceRenderer extends ElementRenderer {
    
    /**
     * One of entity, reference, error or null from getReferenceKind; used for both the role and
     * the name.
     */
    private final String referenceKind;

    public ReferenceRenderer(AuthorElement node, String referenceKind,
            List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
      this.referenceKind = referenceKind;
    }

    @Override
    public String getRole() throws IOException {
      return this.referenceKind;
    }
    
    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      super.addAttributes(attributes, extraClasses);
      if ("reference".equals(referenceKind)) {
        // Mark entity references to acquire special styling in browser
        attributes.put("data-reference", "true");
      }
      attributes.put(NAME_ATTR, referenceKind + "!http://www.valtevik.com/extensions/author");

      AuthorReferenceNode refNode = (AuthorReferenceNode) node;
      // Entity references of type 0 also carry their display name in data-ent.
      if (refNode.getReferenceType() == 0) {
        attributes.put("data-ent", refNode.getDisplayName());
      }
    }

    /**
     * True when the children cover the whole inside: the first starts at or before start + 1 and
     * the last ends at or after end - 1. Example: reference 30..40 with children 31..35 and 36..39
     * is covered, but a first child starting at 32 is not.
     */
    public boolean hasInnerContent() {
      List<AuthorNode> children = ((AuthorReferenceNode) node).getContentNodes();
      return !children.isEmpty()
          && children.get(0).getStartOffset() <= node.getStartOffset() + 1
          && children.get(children.size() - 1).getEndOffset() >= node.getEndOffset() - 1;
    }

    @Override
    public void render2() throws BadLocationException, IOException {
      // A reference filled by its children writes no element and no tags, only the reference
      // ::before, the children and the reference ::after.
      if (!hasInnerContent()) {
        // Treat as element
        super.render2();
      } else {
        renderInsidePseudo(PseudoPosition.BEFORE_REF);
        super.renderContent();
        renderOutsidePseudo(PseudoPosition.AFTER_REF);
      }
    }

    @Override
    public void renderPseudoSpan(CssNode pseudo, PseudoPosition position, Styles styles, String fixSpaceClass) throws IOException {
      // Reference pseudo spans are always styled as links, without URL attributes or the fix-space
      // class.
      List<String> extraClasses = Arrays.asList("oxy-link", "oxy-has-link-tooltip");
      HtmlElementBuilder eb = htmlWriter.startKnownElement(HtmlWriter.HtmlElement.SPAN)
          .writeClassNames(extraClasses)
          .writeAttr("data-ignore", "static")
          .writeAttr("data-role", position + getPseudoSuffix(position, styles.getPseudoLevel()));
      attributeWriter.writePseudoAttributes(pseudo, displayResolver, eb);
      eb.closeStartTag();
    }
  }

  /**
   * Renderer that writes nothing.
   */
  public static class EmptyRenderer extends NodeRenderer {
    /**
     * Returned by table renderers for children they do not place, such as text between rows.
     */
    public EmptyRenderer(AuthorNode node) {
      super(node);
    }

    @Override
    public void render2() throws BadLocationException, IOException {}
  }

  /**
   * Renderer for table elements that are not rendered.
   */
  public class SkippedElementRenderer extends ElementRenderer {
    public SkippedElementRenderer(AuthorElement element) {
      // Built with empty lists, and render2 writes nothing, so this table element and its subtree
      // are left out of the output.
      super(element, Lists.newArrayListWithCapacity(1), Lists.newArrayListWithCapacity(1));
    }

    @Override
    public void render2() throws BadLocationException, IOException {}
  }

  /**
   * Base renderer for the parts of a table.
   */
  public abstract class TablePartRenderer extends ElementRenderer {
    protected final boolean contentReference;

    public TablePartRenderer(AuthorElement element, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(element, startNodes, endNodes);
      // Whether the extensions bundle treats the element as a content reference; false when there
      // is no bundle.
      contentReference = extensionsBundle != null && extensionsBundle.isContentReference(element);
    }

    @Override
    public boolean hasLeadingBlockContent() {
      // Table parts never fold tags into children; their start and end tags are written as id
      // markers instead of visible spans.
      return false;
    }

    @Override
    public boolean hasTrailingBlockContent() {
      return false;
    }

    @Override
    public void renderStartTag(AuthorNode n, boolean leadingTag) throws IOException, BadLocationException {
      htmlWriter.writeTagIdMarker(getStartTagId(n));
    }

    @Override
    public void renderEndTag(AuthorNode n, String... extraClasses) throws IOException, BadLocationException {
      htmlWriter.writeTagIdMarker(getEndTagId(n));
    }

    @Override
    public void renderStaticContent(CssNode pseudoNode, StaticContent[] contents, Styles pseudoStyles, PseudoPosition position) throws IOException {
      // Skips empty content and, for content references, every position other than CONTENT.
      if ((!contentReference || PseudoPosition.CONTENT == position) && contents != null && contents.length != 0) {
        super.renderStaticContent(pseudoNode, contents, pseudoStyles, position);
      }
    }

    @Override
    public List<AuthorNode> getChildNodes() {
      // Text pieces are left out by default. For content references the children come from inside
      // the first reference child, falling back to the element itself.
      List<AuthorNode> children;
      if (includesTextNodes()) {
        children = super.getChildNodes();
      } else if (contentReference) {
        children = ((AuthorParentNode) findFirstChildElement().orElse(getElement())).getContentNodes();
      } else {
        children = getElement().getContentNodes();
      }
      return children;
    }

    protected boolean includesTextNodes() {
      return false;
    }
  }

  /**
   * Renderer for tables.
   */
  public class TableRenderer extends ElementRenderer {
    private static final String RESIZABLE_ATTR = "resizable";

    public TableRenderer(AuthorElement element, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      // Builds this table's layout from the bundle's span, separator and width providers, which
      // are null without a bundle, and pushes it together with the table's grid. closeTag pops
      // both, so the pair stays matched only when render2 reaches closeTag. The grid lookup needs
      // author access.
      super(element, startNodes, endNodes);
      if (!startNodes.isEmpty() || !endNodes.isEmpty()) {
        logger.debug("Before sentinels or after sentinels in table.");
      }
      AuthorTableCellSpanProvider spanProvider = null;
      AuthorTableCellSepProvider sepProvider = null;
      AuthorTableColumnWidthProvider widthProvider = null;
      if (extensionsBundle != null) {
        spanProvider = extensionsBundle.createAuthorTableCellSpanProvider();
        sepProvider = extensionsBundle.createAuthorTableCellSepProvider();
        widthProvider = extensionsBundle.createAuthorTableColumnWidthProvider();
      }
      TableLayout tableLayout = new TableLayout(spanProvider, widthProvider, sepProvider);
      tableLayout.init(element);
      tableLayouts.push(tableLayout);
      TableAccess tableAccess = (TableAccess) authorAccess.getTableAccess();
      tableModels.push(tableAccess.getTableGrid(element));
    }

    @Override
    public void closeTag() throws IOException {
      // Popped after the element is closed, so every part and cell renders while this table is on
      // top.
      super.closeTag();
      tableLayouts.pop();
      tableModels.pop();
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      // Added before the shared attributes, so the contributors see it in the class list.
      extraClasses.add("table-container");
      super.addAttributes(attributes, extraClasses);
    }

    @Override
    public NodeRenderer createChildRenderer(AuthorNode child) throws BadLocationException, IOException {
      // Maps table-styled children to part renderers: row groups, footers, headers, captions,
      // direct rows (treated as body rows) and column groups. Other elements go through the
      // general rules, and non-elements or unstyled elements get an EmptyRenderer.
      NodeRenderer r = null;
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement element = (AuthorElement) child;
        Styles styles = cssModel.getStyles(element);
        if (styles != null) {
          if (styles.isTableRowGroup()) {
            r = new TableBodyRenderer(element);
          } else if (styles.isTableFooterGroup()) {
            r = new TableFooterRenderer(element);
          } else if (styles.isTableHeaderGroup()) {
            r = new TableHeaderRenderer(element);
          } else if (styles.isTableCaption()) {
            r = new TableCaptionRenderer(element);
          } else if (styles.isTableRow()) {
            r = new TableRowRenderer(element, RowSection.BODY);
          } else if (styles.isTableColumnGroup()) {
            r = new ColumnGroupRenderer(element);
          } else {
            r = super.createChildRenderer(child);
          }
        }
      }
      return r != null ? r : new EmptyRenderer(child);
    }

    @Override
    public List<AuthorNode> getChildNodes() {
      return ((AuthorParentNode) findFirstChildElement().orElse(getElement())).getContentNodes();
    }

    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      // Runs from openTag before renderContent, so the width info stored here is ready when the
      // table tag opens; it replaces any info cached by getTableWidths. The wrapper's border is
      // suppressed in its inline style.
      super.fillAttributes(attributes);
      TableWidthInfo widthInfo = new TableWidthInfo();
      AuthorElement element = getElement();
      computeTableWidths(widthInfo);
      tableWidths.put(element, widthInfo);
      attributes.put("border", "none !important");
    }

    @Override
    public void renderContent() throws BadLocationException, IOException {
      AuthorElement element = getElement();
      TableWidthInfo widthInfo = tableWidths.get(element);
      List<AuthorNode> children = getChildNodes();
      // Leading column groups and captions are written before the table element, as divs.
      int partsCount = countLeadingParts(children);
      for (AuthorNode child : children.subList(0, partsCount)) {
        createChildRenderer(child).render2();
      }
      openTable(element, widthInfo);
      // Pushed so that tables nested in cells can find their ancestor table.
      tagStack.push(TABLE_TAG);
      boolean inBody = false;
      for (AuthorNode child : children.subList(partsCount, children.size())) {
        NodeRenderer r = createChildRenderer(child);
        boolean isRow = r instanceof TableRowRenderer;
        // Exact class checks: any renderer other than a plain row or an empty renderer ends an
        // open tbody.
        boolean isOther = !r.getClass().equals(TableRowRenderer.class) && !r.getClass().equals(EmptyRenderer.class);
        // Rows that are not inside a row group are wrapped in a tbody
        if (isRow && !inBody) {
          // Example: row, row, body group, row gives a tbody with the two rows, then the body
          // group, then a tbody with the last row.
          htmlWriter.startElement("tbody").closeStartTag();
          inBody = true;
        } else if (isOther && inBody) {
          htmlWriter.endElement("tbody");
          inBody = false;
        }
        r.render2();
      }
      if (inBody) {
        htmlWriter.endElement("tbody");
      }
      tagStack.pop();
      htmlWriter.endElement(TABLE_TAG);
    }

    /**
     * Counts the column groups and captions found at the start of the table.
     */
    private int countLeadingParts(List<AuthorNode> children) throws BadLocationException, IOException {
      // Renderers are created here only to classify the children and are then discarded; counting
      // stops at the first child that is neither kind. Example: colgroup, caption, row gives 2.
      int i;
      for (i = 0; i < children.size(); i++) {
        NodeRenderer r = createChildRenderer(children.get(i));
        if (!(r instanceof ColumnGroupRenderer) && !(r instanceof TableCaptionRenderer)) {
          break;
        }
      }
      return i;
    }

    private void openTable(AuthorElement element, TableWidthInfo widthInfo) throws IOException {
      // Width order of precedence: the width attribute when the layout accepts widths, else 100%
      // when columns have relative widths, else 100% when the CSS width is not absolute. A
      // non-zero minWidth adds min-width in centimetres, so 14 becomes 14cm. The style attribute
      // is opened only when needed and closed before the tag.
      HtmlElementBuilder tableBuilder = htmlWriter.startElement(TABLE_TAG);
      CssBuilder style = null;
      if (widthInfo != null) {
        if (widthInfo.resizable) {
          tableBuilder.writeFlag(RESIZABLE_ATTR);
        }
        AttrValue widthAttr = element.getAttribute("width");
        String width = null;
        if (widthInfo.acceptsWidth && widthAttr != null) {
          width = widthAttr.getValue();
        } else if (widthInfo.hasRelativeWidths) {
          width = "100%";
        } else {
          RelativeLength cssWidth = cssModel.getStyles(element).getWidth();
          if (cssWidth != null && !cssWidth.isAbsolute()) {
            width = "100%";
          }
        }
        if (width != null) {
          style = tableBuilder.openStyleAttr().writeProperty("width", width);
        }
        if (widthInfo.minWidth != 0) {
          if (style == null) {
            style = tableBuilder.openStyleAttr();
          }
          style.writeProperty("min-width", widthInfo.minWidth + "cm");
        }
      }
      if (style != null) {
        style.endStyle();
      }
      tableBuilder.closeStartTag();
    }
  }

  /**
   * Renderer for table captions.
   */
  public class TableCaptionRenderer extends ElementRenderer {
    public TableCaptionRenderer(AuthorElement element) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      // Captions are written as divs, placed before the table element.
      return HtmlWriter.HtmlElement.DIV;
    }
  }

  /**
   * The section of a table in which rows are placed.
   */
  public enum RowSection {
    HEADER,
    FOOTER,
    BODY
  }

  /**
   * Renderer for groups of table rows.
   */
  public class RowGroupRenderer extends TablePartRenderer {
    /**
     * Set by subclasses; decides the cell tag of pseudo rows and the section passed to child rows.
     */
    protected RowSection section;
    private final String cellTag;

    public RowGroupRenderer(AuthorElement element, RowSection section) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
      this.section = section;
      // Only headers use th for their pseudo cells.
      cellTag = section == RowSection.HEADER ? "th" : "td";
    }

    @Override
    public void renderPseudoSpan(CssNode pseudo, PseudoPosition position, Styles styles, String fixSpaceClass) throws IOException {
      // Pseudo content of a row group becomes a full-width row: a tr, then a cell spanning the
      // table's column count when width info is found.
      HtmlElementBuilder rowBuilder = htmlWriter.startElement("tr")
          .writeAttr("data-ignore", "static")
          .writeAttr("data-role", position + getPseudoSuffix(position, styles.getPseudoLevel()));
      attributeWriter.writePseudoAttributes(pseudo, displayResolver, rowBuilder);
      rowBuilder.closeStartTag();
      HtmlElementBuilder cellBuilder = htmlWriter.startElement(cellTag);
      TableWidthInfo widthInfo = getTableWidths(getElement());
      if (widthInfo != null) {
        cellBuilder.writeAttr("colspan", String.valueOf(widthInfo.columnCount));
      }
      cellBuilder.closeStartTag();
    }

    @Override
    public void closePseudoSpan() throws IOException {
      // Closes the cell, then the row, the reverse of renderPseudoSpan.
      htmlWriter.endElement(cellTag).endElement("tr");
    }

    @Override
    public NodeRenderer createChildRenderer(AuthorNode child) throws BadLocationException, IOException {
      // Only row-styled elements are rendered, and they carry this group's section; everything
      // else writes nothing.
      NodeRenderer r = null;
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement element = (AuthorElement) child;
        Styles styles = cssModel.getStyles(element);
        if (styles != null && styles.isTableRow()) {
          r = new TableRowRenderer(element, section);
        }
      }
      if (r == null) {
        r = new EmptyRenderer(child);
      }
      return r;
    }
  }

  /**
   * Renderer for table bodies.
   */
  public class TableBodyRenderer extends RowGroupRenderer {
    public TableBodyRenderer(AuthorElement element) {
      super(element, RowSection.BODY);
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.TBODY;
    }
  }

  /**
   * Renderer for table footers.
   */
  public class TableFooterRenderer extends RowGroupRenderer {
    public TableFooterRenderer(AuthorElement element) {
      super(element, RowSection.FOOTER);
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.TFOOT;
    }
  }

  /**
   * Renderer for table headers.
   */
  public class TableHeaderRenderer extends RowGroupRenderer {
    public TableHeaderRenderer(AuthorElement element) {
      super(element, RowSection.HEADER);
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.THEAD;
    }
  }

  /**
   * Renderer for table rows.
   */
  public class TableRowRenderer extends TablePartRenderer {
    /**
     * Passed down from the group; decides whether cells are header cells or data cells.
     */
    private final RowSection section;

    public TableRowRenderer(AuthorElement element, RowSection section) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
      this.section = section;
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.TR;
    }

    @Override
    public NodeRenderer createChildRenderer(AuthorNode child) throws BadLocationException, IOException {
      // Header sections get th cells, and footer and body sections get td cells; non-elements get
      // an EmptyRenderer.
      TableCellRenderer r = null;
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement element = (AuthorElement) child;
        if (section == RowSection.HEADER) {
          r = new HeaderCellRenderer(element);
        } else if (section == RowSection.FOOTER || section == RowSection.BODY) {
          r = new DataCellRenderer(element);
        }
      }
      return r != null ? r : new EmptyRenderer(child);
    }

    @Override
    public void renderStaticContent(CssNode pseudoNode, StaticContent[] contents, Styles pseudoStyles, PseudoPosition position) throws IOException {
      // For content references only CONTENT passes to the parent, which applies its own
      // empty-content check.
      if (!contentReference || PseudoPosition.CONTENT == position) {
        super.renderStaticContent(pseudoNode, contents, pseudoStyles, position);
      }
    }

    @Override
    public void renderPseudoSpan(CssNode pseudo, PseudoPosition position, Styles styles, String fixSpaceClass) throws IOException {
      // Pseudo content inside a row is written as a cell of its own.
      HtmlElementBuilder cellBuilder = htmlWriter.startElement("td")
          .writeAttr("data-ignore", "static")
          .writeAttr("data-role", position + getPseudoSuffix(position, styles.getPseudoLevel()));
      attributeWriter.writePseudoAttributes(pseudo, displayResolver, cellBuilder);
      cellBuilder.closeStartTag();
    }

    @Override
    public void closePseudoSpan() throws IOException {
      htmlWriter.endElement("td");
    }
  }

  /**
   * Base renderer for table cells.
   */
  public abstract class TableCellRenderer extends ElementRenderer {
    /**
     * Cells read spans, widths, alignment and separators from the tops of tableLayouts and
     * tableModels, so they must render while their table's renderer is open.
     */
    public TableCellRenderer(AuthorElement element) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
    }

    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      super.fillAttributes(attributes);
      // Looks up the cell's grid position and column span (1 when unset), then asks the layout for
      // the width list covering those columns. From it, width and text-align are added as inline
      // style. A cell missing from the grid gets neither.
      int[] cellPosition = tableModels.peek().getCellPosition(getElement());
      if (cellPosition != null) {
        TableLayout tableLayout = tableLayouts.peek();
        if (tableLayout != null) {
          Integer colSpan = tableLayout.getColSpan(getElement());
          Integer span = colSpan != null ? colSpan.intValue() : 1;
          List<WidthRepresentation> cellWidth = tableLayout.getCellWidth(getElement(), cellPosition[1], span);
          addWidth(attributes, cellWidth);
          addTextAlign(attributes, cellWidth);
        }
      }
    }

    private void addSeparatorClasses(List<String> extraClasses) {
      // Both queries pass the one-based column number; the classes draw the right and bottom
      // borders.
      int[] cellPosition = tableModels.peek().getCellPosition(getElement());
      TableLayout tableLayout = tableLayouts.peek();
      if (tableLayout != null && cellPosition != null) {
        if (tableLayout.getColSep(getElement(), cellPosition[1] + 1)) {
          extraClasses.add("oxy-border-right");
        }
        if (tableLayout.getRowSep(getElement(), cellPosition[1] + 1)) {
          extraClasses.add("oxy-border-bottom");
        }
      }
    }

    private void addWidth(Map<String, String> attributes, List<WidthRepresentation> cellWidth) {
      // Width info comes from the cache of the enclosing table, and no width is written when the
      // calculator returns null.
      TableWidthInfo widthInfo = getTableWidths(getElement());
      String width = new TableWidthCalculator(widthInfo).compute(cellWidth);
      if (width != null) {
        attributes.put("width", width);
      }
    }

    private void addTextAlign(Map<String, String> attributes, List<WidthRepresentation> cellWidth) {
      String align = findAlign(cellWidth);
      // An explicit align attribute on the cell wins, so the colspec alignment is not added then.
      if (align != null && getElement().getAttribute("align") == null) {
        attributes.put("text-align", align);
      }
    }

    private String findAlign(List<WidthRepresentation> cellWidth) {
      // Takes the first non-null alignment among the width entries; a null list gives null.
      return cellWidth == null ? null
          : cellWidth.stream().map(WidthRepresentation::getAlign).filter(Objects::nonNull).findFirst()
          .orElse(null);
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      super.addAttributes(attributes, extraClasses);
      TableLayout tableLayout = tableLayouts.peek();
      if (tableLayout != null) {
        // Row and column spans become HTML attributes, not styles, and are written only when the
        // layout gives them.
        Integer rowSpan = tableLayout.getRowSpan(getElement());
        if (rowSpan != null) {
          attributes.put("rowspan", rowSpan.toString());
        }
        Integer colSpan = tableLayout.getColSpan(getElement());
        if (colSpan != null) {
          attributes.put("colspan", colSpan.toString());
        }
        addSeparatorClasses(extraClasses);
      }
    }
  }

  /**
   * Renderer for table data cells.
   */
  public class DataCellRenderer extends TableCellRenderer {
    public DataCellRenderer(AuthorElement element) {
      super(element);
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.TD;
    }
  }

  /**
   * Renderer for table header cells.
   */
  public class HeaderCellRenderer extends TableCellRenderer {
    public HeaderCellRenderer(AuthorElement element) {
      super(element);
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.TH;
    }
  }

  /**
   * Renderer for table column groups.
   */
  public class ColumnGroupRenderer extends ElementRenderer {
    public ColumnGroupRenderer(AuthorElement element) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.DIV;
    }
  }

  /**
   * Renderer for table columns.
   */
  public class ColumnRenderer extends ElementRenderer {
    private final WidthRepresentation widthRepresentation;

    public ColumnRenderer(AuthorElement element, WidthRepresentation widthRepresentation) {
      super(element, new ArrayList<AuthorNode>(), new ArrayList<AuthorNode>());
      this.widthRepresentation = widthRepresentation;
    }

    @Override
    public HtmlWriter.HtmlElement getTagName() throws IOException {
      return HtmlWriter.HtmlElement.COL;
    }

    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      super.fillAttributes(attributes);
      String width;
      // A relative width wins and is written as a percent, so 25 gives 25.0%; otherwise the fixed
      // width is joined with the unit's string form.
      if (widthRepresentation.getRelativeWidth() != 0.0F) {
        width = widthRepresentation.getRelativeWidth() + "%";
      } else {
        width = widthRepresentation.getFixedWidth() + widthRepresentation.getFixedWidthUnit().toString();
      }
      attributes.put("width", width);
    }
  }

  /**
   * Renderer for CDATA sections.
   */
  public class CdataRenderer extends CharacterDataRenderer {
    public CdataRenderer(AuthorNode node, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
    }

    @Override
    public String getRole() throws IOException {
      return "cdata";
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      super.addAttributes(attributes, extraClasses);
      attributes.put(NAME_ATTR, "cdata!http://www.valtevik.com/extensions/author");
    }
  }

  /**
   * Renderer for processing instructions.
   */
  public class ProcessingInstructionRenderer extends CharacterDataRenderer {
    public ProcessingInstructionRenderer(AuthorNode node, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
    }

    @Override
    public String getRole() throws IOException {
      return "pi";
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      // Processing instructions also pass through the node contributors and can take the
      // collapse-text class. They are hidden with an empty data-hid attribute when the option to
      // show them is off.
      super.addAttributes(attributes, extraClasses);
      attributes.put(NAME_ATTR, "processing-instruction!http://www.valtevik.com/extensions/author");
      ProcessingInstructionNode piNode = (ProcessingInstructionNode) node;
      for (AttributeContributor renderer : renderers) {
        renderer.decorateNode(piNode, attributes, extraClasses);
      }
      if ("-oxy-collapse-text".equals(cssModel.getStyles(piNode).getVisibility())) {
        extraClasses.add("oxy-collapse-text");
      }
      if (!isShowingProcessingInstructions()) {
        attributes.put(HID_ATTR, "");
      }
    }

    private boolean isShowingProcessingInstructions() {
      // Read from the global options on each call, so an option change applies from the next
      // render on.
      return Options.getInstance().getBooleanProperty("author.show.processing.instructions");
    }
  }

  /**
   * Renderer for comments.
   */
  public class CommentRenderer extends CharacterDataRenderer {
    public CommentRenderer(AuthorNode node, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
    }

    @Override
    public void addAttributes(Map<String, String> attributes, List<String> extraClasses) throws IOException {
      super.addAttributes(attributes, extraClasses);
      attributes.put(NAME_ATTR, "comment!http://www.valtevik.com/extensions/author");
      // Comments are hidden with an empty data-hid attribute when the option to show them is off.
      if (!isShowingComments()) {
        attributes.put(HID_ATTR, "");
      }
    }

    @Override
    public String getRole() throws IOException {
      return "comment";
    }

    private boolean isShowingComments() {
      return Options.getInstance().getBooleanProperty("author.show.comments");
    }
  }

  /**
   * Renderer for text and sentinels.
   */
  public class SentinelMarkerRenderer extends NodeRenderer {
    /** Whether the sentinel precedes a start tag, null for plain text. */
    private Boolean leading = null;

    public SentinelMarkerRenderer(DomText text) {
      super(text);
    }

    public SentinelMarkerRenderer(DomText text, boolean leading) {
      super(text);
      this.leading = leading;
    }

    @Override
    public void render2() throws BadLocationException, IOException {
      // Plain text always renders. A sentinel renders only when markers lie in its range, and
      // data-empty is 0 for a leading sentinel and 1 for a trailing one. The marker renderer
      // writes both the text and its markers.
      DomText text = (DomText) node;
      boolean render = true;
      if (leading != null) {
        // Sentinels are rendered only when they hold markers
        render = !markerRenderer.getMarkersInRange(text.getStartOffset(), text.getEndOffset()).isEmpty();
      }
      if (render) {
        HtmlElementBuilder eb = htmlWriter.startKnownElement(HtmlWriter.HtmlElement.SPAN);
        if (leading != null) {
          eb.writeAttr("data-empty", Boolean.TRUE.equals(leading) ? "0" : "1");
        }
        eb.writeAttr("data-role", "text").closeStartTag();
        markerRenderer.renderText(text.getStartOffset(), text.getEndOffset());
        htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
      }
    }
  }

  /**
   * Base renderer for comments, CDATA sections and processing instructions.
   */
  public abstract class CharacterDataRenderer extends ContentRenderer {
    public CharacterDataRenderer(AuthorNode node, List<AuthorNode> startNodes, List<AuthorNode> endNodes) {
      super(node, startNodes, endNodes);
    }

    @Override
    public void renderContent() throws IOException, BadLocationException {
      renderBeforePseudo();
      // The inner content lies between the delimiter offsets. Example: a node 50..51 gives start +
      // 1 = 51 > 50 and gets the placeholder, while a node 50..53 renders the text 51..52.
      if (node.getStartOffset() + 1 > node.getEndOffset() - 1) {
        renderEmptyPlaceholder(node);
      } else {
        htmlWriter.writeElement("span", ImmutableMap.of("data-role", "text"));
        markerRenderer.renderText(node.getStartOffset() + 1, node.getEndOffset() - 1);
        htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
      }
      renderAfterPseudo();
    }

    /**
     * The placeholder is wrapped in every marker overlapping the node, so a highlight on empty
     * character data stays visible.
     */
    private void renderEmptyPlaceholder(AuthorNode n) throws IOException {
      htmlWriter.writeElement("span", ImmutableMap.of("data-ignore", "static"));
      List<Marker> markers = findMarkers(n.getStartOffset(), n.getEndOffset());
      markerRenderer.openMarkers(markers, "oxy-sentinel-marker");
      new PlaceholderContent(n, true, authorAccess, nodeCustomizer, cssModel).writeContent(htmlWriter);
      markerRenderer.closeMarkers(markers);
      htmlWriter.endKnownElement(HtmlWriter.HtmlElement.SPAN);
    }

    @Override
    public void fillAttributes(Map<String, String> attributes) throws IOException {
      // Character data is always styled inline.
      attributes.put("display", "inline");
    }
  }

  /**
   * The position of a marker boundary in the document.
   */
  public static class MarkerPosition implements Comparable<MarkerPosition> {
    /**
     * Boundary of a marker range: START uses the range's start offset, and END uses its end
     * offset.
     */
    private final Range range;
    private final MarkerKind kind;

    public MarkerPosition(Range range, MarkerKind kind) {
      this.range = range;
      this.kind = kind;
    }

    private int getOffset() {
      return kind == MarkerKind.START ? range.getStartOffset() : range.getEndOffset();
    }

    @Override
    public int compareTo(MarkerPosition other) {
      // Orders by offset, and at equal offsets a start sorts before an end. Example: a start at 5
      // against an end at 5 gives -1, and an end at 5 against a start at 7 gives -2. Two starts at
      // the same offset compare equal.
      int result = getOffset() - other.getOffset();
      if (result == 0) {
        // At the same offset starts come before ends
        if (kind == MarkerKind.START && other.kind == MarkerKind.END) {
          result = -1;
        } else if (kind == MarkerKind.END && other.kind == MarkerKind.START) {
          result = 1;
        }
      }
      return result;
    }

    @Override
    public String toString() {
      return "Marker position :" + getOffset() + " for:" + range;
    }
  }
}
