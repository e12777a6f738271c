package ro.dalvetec.json.diagram.search;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.json.JSONException;
import org.json.JSONObject;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ScenarioResolver;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitSchema;
import ro.dalvetec.exml.editor.xmleditor.EditingContext;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.validate.scanners.json.JSONPointerAnchor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaKeywords;
import ro.dalvetec.json.diagram.node.SchemaRootNode;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.WorkspaceAccess;
import ro.dalvetec.xml.CatalogPathResolver;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * SchemaReferenceFinder
 *
 * <p>Utility class to find schema references</p>
 */
public final class SchemaReferenceFinder {
  /**
   * Translator
   */
  static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /**
   * Private constructor to prevent instantiation.
   */
  private SchemaReferenceFinder() {}

  /**
   * Splits the language specific reference to an URL (no fragment) and a JSON pointer (pointing to a sub-element of the document).
   * @param path The language specific reference.
   * @param base The base URL.
   * @return The URL in first and the JSON pointer in second element.
   */
  public static String[] splitReference(String path, String base) {
    // The result is [url, pointer], or null when the URL part cannot be resolved.
    String[] urlAndJsonPointer = new String[2];
    // Separate possible document ID from the path
    if (path == null) {
      // Local file reference
      urlAndJsonPointer[0] = base;
      // With no path, the URL slot holds the base itself and the pointer slot is empty.
      urlAndJsonPointer[1] = "";
    } else {
      int index = path.indexOf('#');
      // For example, "#/definitions/a" with base B gives [B, "#/definitions/a"].
      if (index == 0) {
        // Same document JSON pointer reference
        urlAndJsonPointer[0] = base;
        urlAndJsonPointer[1] = path;
      } else {
        // URL or filepath (and possibly JSON pointer)
        index = index != -1 ? index : path.length();
        URL resolved = CatalogPathResolver.resolve(URLUtil.convertToURL(base), path.substring(0, index), true, true);
        if (resolved != null) {
          urlAndJsonPointer[0] = resolved.toExternalForm();
          urlAndJsonPointer[1] = path.substring(index);
        } else {
          urlAndJsonPointer = null;
        }
      }
    }
    return urlAndJsonPointer;
  }

  /**
   * Collects the annotation positions in the given documents.
   * @param docs The documents.
   * @param cellUri The location of the selected element in DiagramJ.
   * @param posInfos The list that will hold the collected positions.
   * @param urls The URLs of the processed documents.
   * @param pti The progress interface. If canceled the operation will be stopped.
   */
  public static void collectPositions(List<DocumentResource> docs, String cellUri, List<DocumentPositionedInfo> posInfos, List<URL> urls, ProgressTrackerInterface pti) {
    for (DocumentResource doc : docs) {
      // Cancellation is checked only between documents; a document already being processed is
      // finished.
      if (!pti.isCanceled()) {
        URL docURL = URLUtil.convertToURL(doc.getSystemId());
        if (docURL != null) {
          JSONObject docJSONObj = null;
          String docText = null;
          try {
            SyntaxDocumentBase document = doc.getDocument();
            // The whole text must parse as a JSON object. Anything else leaves docJSONObj null,
            // and the document is skipped.
            docText = document.getText(0, document.getLength());
            docJSONObj = new JSONObject(docText);
          } catch (JSONException | IOException | BadLocationException e) {
            // Documents that cannot be read or parsed are skipped
          }
          if (docJSONObj != null) {
            if (urls != null) {
              // Each parsed document is recorded before its references are collected, so
              // collectMatches does not list it again.
              urls.add(docURL);
            }
            SchemaNode docRoot = new SchemaRootNode(docJSONObj, docURL.toExternalForm(), docText);
            collectMatches(docText, docRoot, cellUri, urls, posInfos);
          }
        }
      }
    }
  }

  /**
   * Collects all the annotation positions from the given node and its children with the given href and stores their
   * documentPositionedInfo object to the given list.
   *
   * @param root The text of the JSON document to collect from (the parsed objects keep no positions).
   * @param parentNode the parent node.
   * @param href the href to collect.
   * @param urls The referenced URLs found so far.
   * @param positions the positions found so far.
   */
  private static void collectMatches(String root, SchemaNode parentNode, String href, List<URL> urls, List<DocumentPositionedInfo> positions) {
    // A node matches in two ways: its own location (base plus "#pointer") equals href, or its
    // resolved $ref equals href.
    String baseuri = parentNode.getRootNode().getBaseUri();
    String ref = parentNode.getRef();
    String path = "#" + parentNode.getJsonPointer().toString();
    // Resolve a possible relative reference
    String fullRef = null;
    URL refUrl = null;
    if (ref != null) {
      // A bare "#" refers to the whole current document, so it is replaced by the base URI.
      if ("#".equals(ref)) {
        ref = baseuri;
      }
      int pathIndex = ref.indexOf('#');
      pathIndex = pathIndex != -1 ? pathIndex : ref.length();
      refUrl = CatalogPathResolver.resolve(URLUtil.convertToURL(baseuri), ref.substring(0, pathIndex), true, true);
      // For example, ref "a.json#/x" against base ".../dir/s.json" gives ".../dir/a.json#/x". An
      // unresolvable ref leaves fullRef null, so only the location test can match.
      fullRef = refUrl != null ? refUrl.toExternalForm() + ref.substring(pathIndex) : null;
    }
    // href is compared after normalizing, both as given and after uncorrect, so references written
    // in either form match.
    if (href.equals(baseuri + path) || URLUtil.correct(JsonPointerUtil.normalize(href), false).equals(fullRef) || URLUtil.correct(JsonPointerUtil.normalize(URLUtil.uncorrect(href)), false).equals(fullRef)) {
      int[] match = XMLAnchorFactory.getPointerPositions(path, root);
      String id = JsonPointerUtil.normalize(path);
      // The message holds the normalized pointer; removeMatching relies on this to find entries.
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, id, baseuri, match[0], match[1], -1, -1, null, false);
      dpi.setEndLine(match[2]);
      dpi.setEndColumn(match[3]);
      dpi.setAnchor(new JSONPointerAnchor(id));
      positions.add(dpi);
    }
    // Referenced documents are appended for later loading, each at most once.
    if (refUrl != null && urls != null && !urls.contains(refUrl)) {
      urls.add(refUrl);
    }
    List<SchemaNode> children = parentNode.getChildren();
    if (!children.isEmpty()) {
      for (SchemaNode childNode : children) {
        collectMatches(root, childNode, href, urls, positions);
      }
    }
  }

  /**
   * Find an JSON Schemas in the current project.
   * 
   * @param search Reference search to use.
   * @param pti Progress interface where to report progress. Use to cancel operation.
   * 
   * @return The collected schemas.
   */
  public static List<DocumentResource> loadSchemaResources(ReferenceSearch search, ProgressTrackerInterface pti) {
    DocumentResource[] result = null;
    ((SearchWorkerThread)pti).start();
    if (search != null) {
      result = search.findResources(new String[] {"text/json-schema", "text/json"}, pti);
    }
    // The result is always a new mutable list, empty when search is null or finds nothing.
    return result != null ? new ArrayList<>(Arrays.asList(result)) : new ArrayList<>();
  }

  /**
   * Create the serialized URLs from the document resources.
   * 
   * @param docs The document resources.
   * 
   * @return The serialized URLs.
   */
  public static List<URL> toUrls(List<DocumentResource> docs) {
    List<URL> urls = new ArrayList<>();
    for (DocumentResource pdd : docs) {
      urls.add(URLUtil.convertToURL(pdd.getSystemId()));
    }
    return urls;
  }

  /**
   * Load the JSON Schemas from the given URLs.
   *
   * @param urls The URLs of the schemas.
   * @param updateAllStrategy If <code>true</code> schemas will be force updated else checking the modification timestamp.
   *
   * @return The loaded document resources.
   */
  public static List<DocumentResource> loadDocuments(List<URL> urls, boolean updateAllStrategy) {
    List<DocumentResource> resources = new ArrayList<>();
    for (URL url : urls) {
      DocumentResource resource = null;
      try {
        // Failing or null resources are left out, so the result can be shorter than urls and its
        // indices need not line up with it.
        resource = ApplicationContext.getInstance().getDocumentResourceFactory().createResource(url.toExternalForm(), "text/json-schema", false, false, false, updateAllStrategy);
      } catch (IOException e) {
        // Schemas that cannot be loaded are skipped
      }
      if (resource != null) {
        resources.add(resource);
      }
    }
    return resources;
  }

  /**
   * Collects the schemas associated to the given locations and add them to the given list.
   *
   * @param documentUrls The given locations.
   * @param urls The list where to add the schemas' URLs. The schemas can be found in all locations.
   * @param editingContext The editing context for base URL.
   */
  public static void collectSchemaUrls(List<String> documentUrls, List<String> urls, EditingContext editingContext) {
    for (String docLoc : documentUrls) {
      URL docUrl = URLUtil.convertToURL(docLoc);
      if (docUrl != null) {
        List<BaseScenario> scenarios = ScenarioResolver.getValidationScenarios(docUrl, editingContext, "text/json-schema", true, true);
        if (scenarios != null) {
          for (BaseScenario baseScenario : scenarios) {
            ValidationScenario scenario = (ValidationScenario) baseScenario;
            for (ValidationUnit unit : scenario.getValidationUnits()) {
              String unitUrl = unit.getUrl();
              ValidationUnitSchema validationSchema = unit.getValidationSchema();
              String validationSchemaUrl = validationSchema != null ? validationSchema.getURI() : null;
              // The unit URL and its schema URL are each added at most once, in first-seen order.
              if (!urls.contains(unitUrl)) {
                urls.add(unitUrl);
              }
              if (validationSchemaUrl != null && !urls.contains(validationSchemaUrl)) {
                urls.add(validationSchemaUrl);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Finds URLs that were not known before.
   * 
   * @param oldURLs The old URLs.
   * @param schemaURLs The updated URLs.
   * 
   * @return The new URLs.
   */
  public static List<URL> newUrls(List<URL> oldURLs, List<URL> schemaURLs) {
    List<URL> newSchemas = new ArrayList<>();
    // Only a larger updated list is scanned; same-size lists with different entries yield an empty
    // result.
    if (schemaURLs.size() > oldURLs.size()) {
      for (URL updatedSchema : schemaURLs) {
        if (!oldURLs.contains(updatedSchema)) {
          newSchemas.add(updatedSchema);
        }
      }
    }
    return newSchemas;
  }

  /**
   * Computes the JSON Schema associations for the given documents.
   *
   * @param documentURLs The document URLs.
   * @param editingContext The editing context used to compute the Schema URLs.
   *
   * @return The list of schemas URLs.
   */
  public static List<URL> getSchemaUrls(List<URL> documentURLs, EditingContext editingContext) {
    List<URL> urls = new ArrayList<>();
    List<String> strUrls = new ArrayList<>();
    List<String> docUrlsAsStr = new ArrayList<>();
    for (URL docUrl : documentURLs) {
      docUrlsAsStr.add(docUrl.toExternalForm());
    }
    collectSchemaUrls(docUrlsAsStr, strUrls, editingContext);
    for (String url : strUrls) {
      URL schemaURL = URLUtil.convertToURL(url);
      if (schemaURL != null) {
        urls.add(schemaURL);
      }
    }
    return urls;
  }

  /**
   * Removes the positioned info from the list that match the given url and JSON pointer.
   *
   * @param refSplit The split reference, containing the URL in first place and a JSON pointer in second.
   * @param positions The list with positioned info.
   */
  public static void removeMatching(String[] refSplit, List<DocumentPositionedInfo> positions) {
    for (Iterator<DocumentPositionedInfo> iterator = positions.iterator(); iterator.hasNext();) {
      DocumentPositionedInfo dpi = iterator.next();
      // Matching uses the system ID and the message, which collectMatches fills with the
      // normalized pointer.
      if (dpi.getSystemID().equals(refSplit[0]) && dpi.getMessage().equals(JsonPointerUtil.normalize(refSplit[1]))) {
        iterator.remove();
      }
    }
  }

  /**
   * Checks if the given schema node represents something else than a full schema.
   *
   * @param node The node to check.
   */
  public static boolean isStructural(SchemaNode node) {
    String name = node.getName();
    // Items and combinator names are tested by prefix because array children are named "keyword /
    // index", e.g. "oneOf / 0".
    return SchemaKeywords.ADDITIONAL_PROPERTIES.equals(name) || SchemaKeywords.ADDITIONAL_ITEMS.equals(name)
        || SchemaKeywords.UNEVALUATED_ITEMS.equals(name) || SchemaKeywords.UNEVALUATED_PROPERTIES.equals(name)
        || name.startsWith(SchemaKeywords.ITEMS_DEF) || name.startsWith(SchemaKeywords.ONE_OF)
        || name.startsWith(SchemaKeywords.ANY_OF) || name.startsWith(SchemaKeywords.ALL_OF);
  }

  /**
   * Check if a schema is selected.
   *
   * @param ruler The ruler.
   *
   * @return <code>True</code> if a schema is selected in the diagram,
   */
  public static boolean isSchemaSelected(RulerHost ruler) {
    boolean schemaSelected = false;
    List<List<SchemaNode>> selected = ruler.getDiagramModel().getViewport().getSelectedPaths();
    // Only a single selected path counts; multiple selections return false.
    if (selected != null && selected.size() == 1) {
      List<SchemaNode> path = selected.get(0);
      if (!path.isEmpty()) {
        SchemaNode selectedNode = path.get(path.size() - 1);
        String type = selectedNode.getType();
        // A structural definition still counts as a schema when it carries a $ref.
        schemaSelected = (SchemaKeywords.DEFINITION.equals(type) && (!isStructural(selectedNode) || selectedNode.getRef() != null))
            || SchemaKeywords.SCHEMA_NODE.equals(type);
      }
    }
    return schemaSelected;
  }

  /**
   * Creates a message telling that no references were found.
   *
   * @param url The referenced URL.
   *
   * @return The message.
   */
  public static String notFoundMessage(String url) {
    StringBuilder builder = new StringBuilder("Not found references of '").append(url).append('\'');
    return builder.toString();
  }

  /**
   * Creates a mesage telling that references have been found.
   *
   * @param referencedUrl The referenced URL.
   * @param xpointRef The associated XPointer reference or empty if referenced in the loaded document.
   * @param inloaded <code>True</code> if references are found in the loaded document.
   *
   * @return The message.
   */
  public static String referencesMessage(String referencedUrl, String xpointRef, boolean inloaded) {
    StringBuilder builder = new StringBuilder("References");
    builder.append(inloaded ? " (in scope)" : "").append(" of '");
    // An empty xpointRef means the reference is in the loaded document, so only the file name is
    // shown.
    if (xpointRef.isEmpty()) {
      builder.append(URLUtil.extractFileName(referencedUrl)).append('\'');
    } else {
      builder.append(referencedUrl).append("' from ").append(URLUtil.extractFileName(xpointRef));
    }
    return builder.toString();
  }

  /**
   * Returns the Schema content default encoding
   *
   * @return the default encoding used to load the Schema document.
   */
  public static String getSchemaEncoding() {
    return EncodingDetector.getInstance().getJavaEncodingFromContentType("text/json-schema");
  }

  /**
   * Creates message telling the search is running.
   *
   * @param referencedUrl The referenced URL.
   * @param xpointRef The associated XPointer reference or empty if referenced in the loaded document.
   *
   * @return The message.
   */
  public static String searchingMessage(String referencedUrl, String xpointRef) {
    StringBuilder builder = new StringBuilder("Searching references of '");
    if (xpointRef.isEmpty()) {
      builder.append(URLUtil.extractFileName(referencedUrl)).append('\'');
    } else {
      builder.append(referencedUrl).append("' from ").append(URLUtil.extractFileName(xpointRef));
    }
    return builder.toString();
  }

  /**
   * Create search task.
   * @return The search task.
   */
  public static ProgressTrackerStarter createSearchTask() {
    ProgressDialog dlg = ProgressDialog.createDialog();
    dlg.setProgressMode(-2);
    return
        new ProgressTrackerStarter(
            dlg, null, TRANSLATOR.getString("Search_references"), false, true, false, null,
            2000L, true, WorkspaceAccess.getInstance().getParentFrame());
  }

  
}
