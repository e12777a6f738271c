/*
 * Renders a JSON schema diagram to image files and builds image map markup linking node areas to
 * other nodes' paths or to schema references. generateImages loads the main schema into an
 * off-screen panel in printing mode and walks its view tree depth-first. It renders eligible nodes
 * and queues each referenced external schema file, then loads and walks the queued files in the
 * same panel. Image names and links both come from buildSchemaReference, which puts a node's file
 * path, relative to the main schema, before its pointer suffix. Theme and printing mode are
 * restored even on failure.
 */
package ro.dalvetec.json.diagram;

import com.damnhandy.uri.template.UriUtil;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.schemadiagram.SchemaDiagramImageGenerator;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.theme.DefaultThemeColorProvider;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xsd.documentation.DocumentationStoppedByUserException;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
@SuppressWarnings("all")
public class JSONDiagramImageGenerator extends SchemaDiagramImageGenerator {
  /**
   * Keyword of the root schema node, and also the word placed just before every pointer suffix in
   * generated paths.
   */
  private static final String SCHEMA_NAME = "schema";
  
  private static final String BACKSLASH_ESCAPED = "\\\\";
  
  /**
   * appendAreaElements doubles each backslash before fragment encoding, and buildSchemaReference
   * turns backslash path separators into slashes.
   */
  private static final String BACKSLASH = "\\";
  
  /**
   * Removed from image file names after they are made valid, and so also from the keys of
   * imageMappings.
   */
  private static final String ITEMS_DEF_SUFFIX = "_itemsDef";
  
  /**
   * Image map markup keyed by image file name, filled only for rendered nodes that have children
   * or a reference.
   */
  private Map<String, String> imageMappings = new HashMap<String, String>();
  
  private static final Logger LOGGER = LoggerFactory.getLogger(JSONDiagramImageGenerator.class.getName());
  
  /**
   * Panel that the main schema and then each external schema is loaded into in turn, set by
   * generateImages.
   */
  JsonSchemaDiagramPanel diagram;
  
  /**
   * The list of external references (schemaPointer).
   */
  private List<String> visitedRefs = new ArrayList<String>();
  
  /**
   * Indicates if the current schema is the root schema, i.e.: "schema".
   */
  private boolean rootSchema = true;
  
  /**
   * The suffix built from the JSON Schema pointer.
   */
  private StringBuilder pathBuilder = new StringBuilder();
  
  /**
   * The list of JSON Schema keywords that contain subschemas within.
   */
  private static List<String> ARRAY_KEYWORDS = Arrays.<String>asList("items", "properties", "patternProperties", "definitions", "$defs", "allOf", "oneOf", "anyOf");
  
  /**
   * Null when built with the no-argument constructor; progress is then neither reported nor
   * checked for cancellation.
   */
  private ProgressTrackerInterface progressTracker;
  
  /**
   * Main schema location, the base that external schema file paths are made relative to.
   */
  private URL schemaUrl;
  
  /**
   * External schema URLs to render, each absolute, without fragment and added once; generateImages
   * walks it by index while processing can append more.
   */
  private List<URL> pendingUrls = Collections.<URL>synchronizedList(new ArrayList<URL>());
  
  public JSONDiagramImageGenerator() {
    this(null);
  }
  
  public JSONDiagramImageGenerator(final ProgressTrackerInterface tracker) {
    this.progressTracker = tracker;
    // Starts every core thread of the inherited static executor when the generator is built.
    JSONDiagramImageGenerator.executor.prestartAllCoreThreads();
  }
  
  public void generateImages(final URL schemaUrl, final String outputDir, final String imageFormat, final boolean cascade) throws DocumentationStoppedByUserException, IOException {
    this.outputDir = outputDir;
    this.imageFormat = imageFormat;
    this.schemaUrl = schemaUrl;
    EncodingDetector.getInstance().createReader(schemaUrl, null, "UTF8", null);
    Object jsonInstance = JSONUtil.createJsonInstance(EncodingDetector.getInstance().createReader(schemaUrl, null, "UTF8", null));
    JSONObject jsonSchema = ((JSONObject) jsonInstance);
    this.diagram = JSONDiagramImageGenerator.createDiagram();
    this.diagram.getViewport().loadSchema(jsonSchema, null);
    // The cascade flag is used only here, to decide whether annotations are drawn in the diagram.
    this.diagram.getViewport().setShowAnnotationsInSchemaDiagram(cascade);
    this.diagram.getViewport().setShowGoToSchemaIcon(false, true);
    this.diagram.getViewport().setPrintingMode(true);
    final ThemeManager instance = ThemeManager.getInstance();
    // Draws with the default theme colours; the previous provider is put back in the finally
    // block.
    ThemeManager.setInstance(new DefaultThemeColorProvider());
    try {
      this.visitView(this.diagram.getViewport().getRootView(), false, schemaUrl);
      if ((!this.pendingUrls.isEmpty())) {
        int pendingCtr = 0;
        int pendingSize = this.pendingUrls.size();
        // The size is read again after each external schema because walking it can queue more
        // URLs. Since each absolute URL is queued at most once, the loop ends.
        while ((pendingCtr < pendingSize)) {
          {
            URL refUrl = this.pendingUrls.get(pendingCtr);
            this.processExternalSchema(refUrl);
            pendingSize = this.pendingUrls.size();
          }
          pendingCtr++;
        }
      }
      // Reports progress once all schemas are done. A cancelled tracker makes this throw
      // DocumentationStoppedByUserException instead.
      this.changeProgressStatus(this.progressTracker, 12);
    } finally {
      this.diagram.getViewport().setPrintingMode(false);
      ThemeManager.setInstance(instance);
    }
  }
  
  /**
   * Visits the schema view.
   *
   * @param view The view to visit.
   * @param isExternal <code>true</code> if the view belongs to a referenced schema file.
   * @param url The URL of the schema file that contains the view.
   * @throws IOException
   * @throws DocumentationStoppedByUserException
   */
  protected void visitView(final SchemaViewBase<SchemaNode> view, final boolean isExternal, final URL url) throws IOException, DocumentationStoppedByUserException {
    if ((view != null)) {
      view.setDisplayed(true);
      final SchemaNode nodeInfo = ((SchemaNode) view.getNode());
      final String keyword = nodeInfo.getKeyword();
      // A "schema" node is rendered only while rootSchema is true, so only the first one met,
      // which is the main root, gets an image. Container keywords are never rendered themselves,
      // but their children are still visited below.
      if (((this.rootSchema && JSONDiagramImageGenerator.SCHEMA_NAME.equals(keyword)) || (!JSONDiagramImageGenerator.SCHEMA_NAME.equals(keyword) && (!JSONDiagramImageGenerator.isSchemaContainer(keyword))))) {
        this.renderNode(((JsonSchemaNodeView) view), isExternal, url);
        if (JSONDiagramImageGenerator.SCHEMA_NAME.equals(keyword)) {
          this.rootSchema = false;
        }
      }
      final String refUrl = view.getNode().getReference();
      // References starting with "#" or "/" are not followed; any other reference is treated as
      // another schema file.
      if (((refUrl != null) && (!refUrl.startsWith("#")) && (!refUrl.startsWith("/")))) {
        // visitedRefs compares the raw text, so "b.json#/x" and "b.json#/y" both pass here. Both
        // strip to the same absolute URL, so the pendingUrls check queues it only once.
        if ((!this.visitedRefs.contains(refUrl))) {
          this.visitedRefs.add(refUrl);
          // Resolved against the file that holds this view, not the main schema, so a reference
          // inside an external schema is relative to its own file.
          final URL absolutePointer = new URL(URLUtil.makeAbsolute(url.toString(), JSONDiagramImageGenerator.stripFragment(refUrl)));
          if ((!this.pendingUrls.contains(absolutePointer))) {
            this.pendingUrls.add(absolutePointer);
          }
        }
      }
      if ((view.hasChildren())) {
        this.visitChildren(view, isExternal, url);
      }
    }
  }
  
  private void processExternalSchema(final URL refUrl) throws IOException, DocumentationStoppedByUserException {
    // Loads into the shared panel and walks the new root with isExternal true, so node paths get
    // the relative-file prefix. The parsed document must be a JSON object for the cast.
    final JSONObject jsonSchema = ((JSONObject) JSONUtil.createJsonInstance(EncodingDetector.getInstance().createReader(refUrl, null, "UTF8", null)));
    this.diagram.getViewport().loadSchema(jsonSchema, null);
    this.visitView(this.diagram.getViewport().getRootView(), true, refUrl);
  }
  
  private static String stripFragment(final String uri) {
    // For example "other.json#/definitions/a" becomes "other.json"; text without "#" is returned
    // unchanged.
    return ((uri.contains("#")) ? uri.substring(0, uri.indexOf('#')) : uri);
  }
  
  public void changeProgressStatus(final ProgressTrackerInterface progTracker, final int msgKey) throws DocumentationStoppedByUserException {
    // A null tracker makes this a no-op. Cancellation is checked before the event is sent, so a
    // cancelled run reports nothing more.
    if ((progTracker != null)) {
      if (progTracker.isCanceled()) {
        throw new DocumentationStoppedByUserException();
      }
      progTracker.change(new ProgressEvent(msgKey));
    }
  }
  
  /**
   * Keywords whose nodes only group subschemas; visitView gives them no image of their own.
   */
  private static boolean isSchemaContainer(final String keyword) {
    return (("properties".equals(keyword) || "patternProperties".equals(keyword)) || "definitions".equals(keyword) || "$defs".equals(keyword));
  }
  
  private void visitChildren(final SchemaViewBase<SchemaNode> parentView, final boolean isExternal, final URL url) throws IOException, DocumentationStoppedByUserException {
    for (final SchemaViewBase<SchemaNode> child : parentView.getChildren()) {
      this.visitView(child, isExternal, url);
    }
  }
  
  private static JsonSchemaDiagramPanel createDiagram() {
    // installListeners is overridden to do nothing, so none of the panel's listeners are
    // installed.
    final JsonSchemaDiagramPanel diagram = new JsonSchemaDiagramPanel(null, null, null, null) {
      @Override
      protected void installListeners() {
      }
    };
    diagram.getViewport().setComponentSelector(new ComponentSelector() {
      @Override
      public void onComponentSelected(final String componentType, final String pointer, final boolean openSource) {
        // The pointer is resolved relative to the root view's pointer before the matching node is
        // selected.
        final String resolved = JsonSchemaPointerResolver.resolvePointer(pointer, ((SchemaNode) diagram.getViewport().getRootView().getNode()).getPointer());
        diagram.selectNode(resolved);
      }
      
      @Override
      public void onSelectionCleared() {
      }
    });
    final Font defaultFont = OptionsWrapper.getDefaultFont();
    diagram.getTextComponent().setFont(defaultFont);
    return diagram;
  }
  
  private void renderNode(final JsonSchemaNodeView nodeView, final boolean isExternal, final URL url) {
    JSONDiagramImageGenerator.LOGGER.debug("Generating map for, {} ", nodeView);
    if ((!nodeView.isDisplayed())) {
      nodeView.setDisplayed(true);
    }
    if (nodeView.hasChildren()) {
      for (final SchemaViewBase<SchemaNode> child : nodeView.getChildren()) {
        child.setDisplayed(true);
      }
    }
    final SchemaNode nodeInfo = ((SchemaNode) nodeView.getNode());
    // Both sides add 2 to the view size, the same sizes createImage and buildImageMap use, so
    // drawing, bitmap and map rectangle agree.
    final int width = (nodeView.getSize(0) + 2);
    final int height = (nodeView.getSize(1) + 2);
    // A view judged too large is marked hidden, but an image is still created, drawn and written
    // for it below.
    if (this.isTooLarge(nodeView)) {
      JSONDiagramImageGenerator.LOGGER.debug("Image too large{} ", nodeInfo);
      nodeView.setDisplayed(false);
    }
    final Object img = this.createImage(nodeView);
    final Graphics g = this.createGraphics(img, nodeView);
    // createGraphics may return null; then nothing is drawn, mapped or written for this node.
    if ((g != null)) {
      final Rectangle drawRect = new Rectangle(0, 0, width, height);
      nodeView.drawTo(g, drawRect);
      final String pathSuffix = this.buildSchemaReference(nodeInfo, isExternal, url);
      // For a main-schema node and the png format, the name is "schema", then the pointer suffix,
      // then ".png". It is made valid as a file name, and "_itemsDef" is removed afterwards.
      final String imgName = FileSystemUtil.proposeValidFileName(
        pathSuffix.concat(".").concat(this.imageFormat)).replace(JSONDiagramImageGenerator.ITEMS_DEF_SUFFIX, "");
      String map = null;
      // Only nodes with children or a reference get a map, stored under the same name as the image
      // file.
      if ((nodeView.hasChildren() || (nodeView.getNode().getReference() != null))) {
        map = this.buildImageMap(g, pathSuffix, nodeView, nodeView.getChildren(), isExternal, url);
        this.imageMappings.put(imgName, map);
      }
      final File imgFile = new File(this.outputDir, imgName);
      ImageOutput imgToSave = null;
      // SVG is written from the Graphics itself because createImage gives no bitmap for it; other
      // formats write the BufferedImage.
      if ("svg".equals(this.imageFormat)) {
        imgToSave = new ImageOutput(g, imgFile);
      } else {
        imgToSave = new ImageOutput(img, imgFile);
      }
      this.writeImage(imgToSave);
    }
  }
  
  /**
   * Returns map markup opened with tagPrefix and named mapName. It holds areas for each visible
   * child, with keyword containers replaced by their children, plus areas for the parent's own
   * reference when it has one.
   */
  protected String buildImageMap(final Graphics g, final String mapName, final SchemaViewBase<SchemaNode> parent, final List<SchemaViewBase<SchemaNode>> siblingsView, final boolean isExternal, final URL url) {
    final StringBuilder result = new StringBuilder();
    result.append("<").append(this.tagPrefix).append("map name='" + mapName + "'>\n");
    final int w = (parent.getSize(0) + 2);
    final int h = (parent.getSize(1) + 2);
    final Rectangle parentRect = new Rectangle(0, 0, w, h);
    final List<SchemaViewBase<SchemaNode>> visibleSiblingsView = JSONDiagramImageGenerator.filterVisibleNodes(siblingsView);
    if ((visibleSiblingsView != null)) {
      for (final SchemaViewBase<SchemaNode> sibling : visibleSiblingsView) {
        this.appendAreas(parent, sibling, isExternal, url, result, parentRect);
      }
    }
    if (((parent.getNode()).getReference() != null)) {
      this.appendAreas(parent, null, isExternal, url, result, parentRect);
    }
    result.append("</").append(this.tagPrefix).append("map>");
    return result.toString();
  }
  
  private void appendAreas(final SchemaViewBase<SchemaNode> parent, final SchemaViewBase<SchemaNode> child, final boolean isExternal, final URL url, final StringBuilder result, final Rectangle parentRect) {
    final SchemaViewBase<SchemaNode> current = ((child != null) ? child : parent);
    final SchemaNode nodeInfo = ((SchemaNode) current.getNode());
    // Areas are always computed by the parent view inside its full drawing rectangle, also for
    // children, so their coordinates refer to the parent's image.
    final Rectangle[] areas = parent.computeAreas(parentRect, nodeInfo);
    String alt = null;
    // The node itself links to its reference. Other nodes link to their path, with the "schema"
    // before the suffix replaced by "#", so "b.jsonschema" plus suffix becomes "b.json#" plus
    // suffix.
    if ((((nodeInfo.getReference() != null) && (child == null)))) {
      alt = nodeInfo.getReference();
    } else {
      alt = this.buildSchemaReference(nodeInfo, isExternal, url);
      // Example with suffix "/x": "schema/x" gives 8 - 2 - 6 = 0 and becomes "#/x";
      // "b.jsonschema/x" gives 14 - 2 - 6 = 6 and becomes "b.json#/x".
      final int schemaIdx = alt.length() - nodeInfo.getPointerSuffix().length() - JSONDiagramImageGenerator.SCHEMA_NAME.length();
      alt = alt.substring(0, schemaIdx) + "#" + alt.substring(schemaIdx + JSONDiagramImageGenerator.SCHEMA_NAME.length());
      alt = alt.replace("..", "#.");
    }
    if ((alt != null)) {
      this.appendAreaElements(current, result, alt, areas);
    }
  }
  
  private static List<SchemaViewBase<SchemaNode>> filterVisibleNodes(final List<SchemaViewBase<SchemaNode>> siblingsView) {
    // Returns null, not an empty list, for a null or empty input.
    List<SchemaViewBase<SchemaNode>> visibleSiblingsView = null;
    if (((siblingsView != null) && (!siblingsView.isEmpty()))) {
      visibleSiblingsView = new ArrayList<SchemaViewBase<SchemaNode>>();
      for (final SchemaViewBase<SchemaNode> sibling : siblingsView) {
        final SchemaNode childNodeInfo = sibling.getNode();
        // A displayed child with children, whose own or parent keyword is in ARRAY_KEYWORDS, is
        // replaced recursively by its visible descendants; any other sibling is kept as it is.
        if (((sibling.hasChildren() && sibling.isDisplayed()) && JSONDiagramImageGenerator.isItemsContainer(childNodeInfo))) {
          // Keyword containers are replaced by their own visible children.
          if ((sibling.hasChildren() && sibling.isDisplayed())) {
            visibleSiblingsView.addAll(JSONDiagramImageGenerator.filterVisibleNodes(sibling.getChildren()));
          }
          continue;
        }
        visibleSiblingsView.add(sibling);
      }
    }
    return visibleSiblingsView;
  }
  
  private static boolean isItemsContainer(final SchemaNode childNodeInfo) {
    return (JSONDiagramImageGenerator.ARRAY_KEYWORDS.contains(childNodeInfo.getParentKeyword()) || JSONDiagramImageGenerator.ARRAY_KEYWORDS.contains(childNodeInfo.getKeyword()));
  }
  
  private void appendAreaElements(final SchemaViewBase<SchemaNode> current, final StringBuilder result, final String alt, final Rectangle[] areas) {
    String altUri = alt;
    try {
      // Escape the backslashes before encoding the fragment.
      altUri = UriUtil.encodeFragment(altUri.replace(JSONDiagramImageGenerator.BACKSLASH, JSONDiagramImageGenerator.BACKSLASH_ESCAPED));
    } catch (final UnsupportedEncodingException e) {
      // On failure the error is logged and the unencoded text is used as both alt and href.
      JSONDiagramImageGenerator.LOGGER.error("Malformed JSONPointer", e);
    }
    if (((areas != null) && (areas.length > 0))) {
      for (int i = 0; (i < areas.length); i++) {
        // Each area is moved into the node's coordinates and widened by its offset; right-to-left
        // layout also shifts it left by that offset. Example: x 10, width 50, offset 4 gives 10 to
        // 64, or 6 to 60 right-to-left.
        final Rectangle translatedRect = current.translateRect(areas[i]);
        final int offset = current.getOffset();
        if (current.isRightToLeft()) {
          translatedRect.x -= offset;
        }
        translatedRect.width += offset;
        result.append("<").append(this.tagPrefix).append("area\n  shape='rect'\n");
        result.append("  alt='");
        result.append(altUri);
        result.append("'\n");
        result.append("  coords='");
        result.append(translatedRect.x);
        result.append(",");
        result.append(translatedRect.y);
        result.append(",");
        // Coordinates are written as left, top, right and bottom, the last two being x plus width
        // and y plus height.
        result.append(translatedRect.x + translatedRect.width);
        result.append(",");
        result.append(translatedRect.y + translatedRect.height);
        result.append("'\n");
        result.append("  href='");
        result.append(altUri);
        result.append("'/>\n\n");
      }
    }
  }
  
  /**
   * Builds the path of the node, prefixed by the path of its schema file relative to the main schema.
   *
   * @param nodeInfo The node.
   * @param isExternal <code>true</code> if the node belongs to a referenced schema file.
   * @param url The URL of the schema file that contains the node.
   * @return The path of the node.
   */
  private String buildSchemaReference(final SchemaNode nodeInfo, final boolean isExternal, final URL url) {
    // Used as the prefix only when the relative path cannot be computed.
    String refUrlAsText = URLUtil.extractFileName(url);
    // The shared builder is cleared on each call; toString returns a new String, so later calls do
    // not change earlier results.
    this.pathBuilder.setLength(0);
    if (isExternal) {
      try {
        final Path schemaPath = new File(this.schemaUrl.toURI()).toPath();
        final Path refPath = new File(url.toURI()).toPath();
        // Relativizing from the main schema file, not its folder, adds one leading "../": a
        // sibling b.json yields "../b.json", which the step below removes.
        final Path relativePath = schemaPath.normalize().relativize(refPath.normalize());
        // Backslash separators become slashes, so names and links use forward slashes on every
        // platform.
        this.pathBuilder.append(
          relativePath.toString().replace(JSONDiagramImageGenerator.BACKSLASH, "/"));
      } catch (URISyntaxException | IllegalArgumentException ex) {
        JSONDiagramImageGenerator.LOGGER.error("Malformed reference to other JSON Schema file. ", ex);
        // If a URI is malformed or not a file URI, only the file name is used as the prefix.
        this.pathBuilder.append(refUrlAsText);
      }
    }
    final String pathSuffix = this.pathBuilder.append(JSONDiagramImageGenerator.SCHEMA_NAME).append(nodeInfo.getPointerSuffix()).toString();
    refUrlAsText = pathSuffix;
    // Everything up to and including the first "../" is dropped, so "../b.jsonschema" plus a
    // suffix becomes "b.jsonschema" plus that suffix; a path without "../" is kept whole.
    int pwdIdx = refUrlAsText.indexOf("../");
    if (pwdIdx != (-1)) {
      refUrlAsText = refUrlAsText.substring((pwdIdx + "../".length()));
    }
    return refUrlAsText;
  }
  
  private Object createImage(final JsonSchemaNodeView nodeView) {
    // SVG gets no bitmap; renderNode saves the Graphics instead.
    if ("svg".equals(this.imageFormat)) {
      return null;
    }
    final int w = (nodeView.getSize(0) + 2);
    // Each side is the view size plus 2, capped at 15000 pixels, so a view 20000 pixels wide gives
    // an RGB image 15000 wide.
    int _min = Math.min(w, 15000);
    final int width = _min;
    final int h = (nodeView.getSize(1) + 2);
    int _min_1 = Math.min(h, 15000);
    final int height = _min_1;
    final BufferedImage img = new BufferedImage(width, height, 
      BufferedImage.TYPE_INT_RGB);
    return img;
  }
  
  /**
   * Nothing is released for images here.
   */
  @Override
  protected void releaseImage(final Object res) {
  }
  
  /**
   * Returns the live table itself, keyed by image file name, with entries from every
   * generateImages call on this instance.
   */
  public Map<String, String> getImageMappings() {
    return this.imageMappings;
  }
}
