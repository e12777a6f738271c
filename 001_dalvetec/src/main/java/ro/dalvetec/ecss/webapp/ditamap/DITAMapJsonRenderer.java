package ro.dalvetec.ecss.webapp.ditamap;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.conditions.AuthorDocumentProvider2;
import ro.dalvetec.ecss.conditions.ConditionEntry;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.dita.ContextKeyManagerProvider;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.reference.keyref.AuthorElementAttributes;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorNodesRenderer;
import ro.dalvetec.ecss.document.Condition2;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.webapp.dita.DITAMapEntryTitleInfo;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;

/**
 * JSON renderer for a DITA ditamap starting at a given node that also allows writing out nested maps.
 */
public class DITAMapJsonRenderer implements AuthorNodesRenderer {

  /**
   * Writer used to output the whole map.
   */
  private final Writer writer;
  
  /**
   * The ID index as produced by an IdProvider.
   */
  private final AuthorIdIndex<AuthorNode> idIndex;

  /**
   * DITA map tree model holds the information about the structure we are interested in and the filtering options needed.
   */
  private final MapTreeModel nodeFilter;
  
  /**
   * Title provider which should consider various heuristics for a topicref, like resolving the referenced
   * topic, check for final topics, check if dropTitle is present on topicmeta, etc.
   */
  private final DITAMapTitleProvider titleProvider;

  /**
   * Used to determine whether a group of nodes can be edited or not.
   */
  private final Condition2 readOnlyChecker;
  
  /**
   * Evaluates the result of profiling condition evaluation. 
   * In this class we use it simply to provide a summary of all conditions.
   */
  private final ProfilingConditionsStyler conditionEvaluator;
  
  
  /**
   * The current DITA map document.
   */
  private final AuthorDocumentImpl document;
  
  /**
   * Map of the parent element and the defined key scope for that element.
   */
  private final Map<AuthorNode, Set<String>> nodeKeyScopes;
  
  /**
   * Reference to an object which can be used to retrieve a {@link KeysManagerBase} instance
   */
  private final ContextKeyManagerProvider keyManagerProvider;
  
  /**
   * Used select only those nodes which passes conditional attributes.
   */
  private final DitavalFilter keyChecker;

  /**
   * Constructor.
   * 
   * @param idIndex The precomputed ID index as produced by an IdProvider.
   * @param filteredDocumentIndex The highlight index computed by a filtered document.
   * @param document The DITA map document to render.
   * @param writer Output will be written here.
   * @param authorAccess Used to get a handle for an {@link AuthorComponent2} that is needed by the nodeFilter.
   * @param titleProvider Title provider which should consider various heuristics for a topicref, like 
   *          resolving the referenced topic, check for final topics, check if dropTitle is present on topicmeta, etc. 
   * @param keyManagerProvider Reference to an object which can be used to retrieve a {@link KeysManagerBase} instance.
   * @param documentTypeProvider The document type provider used to provide, for example, the condition set 
   *          configuration URLs for the document. Can be null in the context of tests.
   * @param sessionId Editing session ID. Can be null in the context of tests.
   * @param ditavalFilter  Used select only those nodes which passes conditional attributes.
   */
  public DITAMapJsonRenderer(
      AuthorIdIndex<AuthorNode> idIndex,
      AuthorIdIndex<AuthorPersistentHighlight> filteredDocumentIndex,
      final AuthorDocument document, 
      Writer writer, 
      final AuthorAccess authorAccess,
      DITAMapTitleProvider titleProvider,
      ContextKeyManagerProvider keyManagerProvider,
      DocumentTypeProvider documentTypeProvider,
      String sessionId, 
      DitavalFilter ditavalFilter) 
  {
    this.idIndex = idIndex;
    this.writer = writer;
    this.titleProvider = titleProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.keyChecker = ditavalFilter;
    // The cast requires the document to be an AuthorDocumentImpl; any other AuthorDocument
    // implementation fails here with a ClassCastException.
    this.document = (AuthorDocumentImpl) document;

    // The controller is read from authorAccess on every call, not captured once, so the tree model
    // always sees the current controller.
    nodeFilter = new MapTreeModel(
        new AuthorComponent2() {
          @Override
          public AuthorDocumentControllerImpl getController() {
            return (AuthorDocumentControllerImpl)authorAccess.getDocumentController();
          }
        }, 
        null);

    // Consulted by getReadOnlyInfo in buildNode, so the editor state is read when each node is
    // rendered, not when the renderer is built.
    readOnlyChecker = new Condition2() {
      @Override
      public boolean isEditable() {
        return authorAccess.getEditorAccess().isEditable();
      }
    };

    conditionEvaluator = new ProfilingConditionsStyler(
        new AuthorComponent2() {
          @Override
          public AuthorDocumentControllerImpl getController() {
            return (AuthorDocumentControllerImpl)authorAccess.getDocumentController();
          }
        }, 
        new AuthorDocumentProvider2() {
          @Override
          public AuthorDocument getAuthorDocument() {
            return authorAccess.getDocumentController().getAuthorDocumentNode();
          }
        }, 
        documentTypeProvider, null, null) {
      
      // Condition entries resolve keys through the context key manager, which is fetched from the
      // provider on each call.
      @Override
      protected KeysManagerBase getKeysManager() {
        return keyManagerProvider.getContextKeyManager();
      }
    };

    // One map for the whole render, passed to computeKeyScopeStack for every element whose
    // reference is resolved.
    this.nodeKeyScopes = new HashMap<>();
  }

  /**
   * Renders the map starting at the current document.
   * 
   */
  @Override
  public void render() throws BadLocationException, IOException {
    renderNode(document);
  }
  
  /**
   * Writes the JSON description of the given node and of its map children, if the node is the document
   * or a structural map node.
   */
  @Override
  public void renderNode(AuthorNode currentNode) 
      throws BadLocationException, IOException 
  {
    // Any other node writes nothing at all, not even an empty JSON value.
    if (currentNode instanceof AuthorDocument || nodeFilter.isStructuralNode(currentNode)) {
      // Ensure all ancestors are processed from outermost to innermost
      List<AuthorElement> readEls = null;
      // Every keyChecker.accept call made through isExcluded is balanced by exactly one popState:
      // for ancestors after the JSON is written, and for each rendered element inside buildNode.
      if (keyChecker != null) {
        readEls = new ArrayList<>();
        AuthorNode parent = currentNode.getParent();
        while (parent != null) {
          if (parent instanceof AuthorElement) {
            readEls.add((AuthorElement) parent);
          }
          parent = parent.getParent();
        }
        // readEls was filled innermost first, so this walks outward in. For a topicref inside a
        // topicref inside a map, readEls is [topicref, map] and the map is evaluated first.
        for (int i = readEls.size() - 1; i >= 0; i--) {
          isExcluded(readEls.get(i));
        }
      }
      DITAMapNode rootNode = buildNode(currentNode);
  
      ObjectMapper mapperObj = new ObjectMapper();
      // With Jackson's default settings writeValue closes the target writer when done, so no
      // further output can follow on this writer.
      mapperObj.writeValue(writer, rootNode);
      if (keyChecker != null && readEls != null) {
        // Pop the states of the processed ancestors
        for (int i = 0; i < readEls.size(); i++) {
          keyChecker.popState();
        }
      }
    }
  }
  
  /**
   * Build DITAMapNode for given AuthorNode. 
   * 
   * @param currentNode The AuthorNode.
   * @return The DITAMapNode.
   */
  private DITAMapNode buildNode(AuthorNode currentNode) {
    long id = idIndex.getId(currentNode);

    // Compute parent ID.
    // There might be a map group node between this node and the parent, next to map group nodes there might be 
    // other nodes as well. Node type 7 marks the grouping node.
    Long parentId = null;
    // parentId is set only when the grandparent is a type 7 node. It stays null otherwise,
    // including for nodes directly under the document.
    AuthorNode parent = currentNode.getParent();
    if (parent instanceof AuthorParentNode) {
      AuthorParentNode parentNode = (AuthorParentNode) parent;
      AuthorNode grandParent = parentNode.getParent();
      if (grandParent != null && grandParent.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
        parentId = idIndex.getId(parentNode);
      }
    }

    // Obtains the ID of the first node inside a leading grouping node (type 7)
    Long contentId = null;
    // contentId stays null unless the first content node is type 7 and itself has content. The
    // cast relies on a type 7 node being an AuthorParentNode.
    if (currentNode instanceof AuthorParentNode) {
      // Obtain the first content node;
      List<AuthorNode> nodes = ((AuthorParentNode) currentNode).getContentNodes();
      if(nodes.size() != 0){
        AuthorNode authorAndContentNode = nodes.get(0);
        if(authorAndContentNode.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
          AuthorParentNode mapGroup = (AuthorParentNode) authorAndContentNode;
          if(mapGroup.getContentNodes().size() != 0) {
            AuthorNode contentAuthorNode = mapGroup.getContentNodes().get(0);
            contentId = idIndex.getId(contentAuthorNode);
          }
        }
      }
    }

    // Must run before buildChildNodes: this element's filter state has to be in place while its
    // children are checked, and it is popped only after they return.
    boolean excluded = isExcluded(currentNode);

    // Build the child nodes.
    List<DITAMapNode> children = buildChildNodes(currentNode);
    
    // Grab all attributes and specified flag.
    Map<String, String> attrs = null;
    Set<String> unspecifiedAttrs = null;
    if (currentNode instanceof AuthorElement) {
      AuthorElement element = (AuthorElement) currentNode;
      int count = element.getAttributesCount();
      for (int i = 0; i < count; i++) {
        String attrName = element.getAttributeAtIndex(i);
        AttrValue attr = element.getAttribute(attrName);
        // Created only on the first attribute, so a non-element or an element without attributes
        // passes null instead of an empty map.
        if (attrs == null) {
          attrs = new HashMap<>();
        }
        attrs.put(attrName, attr.getValue());
        // Attributes whose isSpecified is false are still listed in attrs; they are also named in
        // unspecifiedAttrs.
        if (!attr.isSpecified()) {
          if (unspecifiedAttrs == null) {
            unspecifiedAttrs = new HashSet<>();
          }
          unspecifiedAttrs.add(attrName);
        }
      }
    }

    // Check if we have a read-only structure on the node.
    boolean readOnly = AuthorReferenceUtil
      .getReadOnlyInfo(readOnlyChecker, document, currentNode.getStartOffset() + 1).isReadOnly();

    // For a non-element node (the document itself) these all stay null, and the final-title flag
    // is false.
    DITAMapEntryTitleInfo titleInfo = null;
    String conditionsSummary = null;
    String conditionsAttributeSummary = null;
    DITAMapNode.NodeType type = null;
    String href = null;
    if (currentNode instanceof AuthorElement) {
    
      AuthorElement currentElement = (AuthorElement) currentNode;
      
      // Only elements went through accept in isExcluded, so only elements pop here. By now the
      // children have popped their own states, leaving this element's state on top.
      if (keyChecker != null) {
        // Pop the state of the current element before computing its title
        keyChecker.popState();
      }
      // Obtain the title of the current element.
      titleInfo = titleProvider.getDitamapEntryTitle(currentElement, true, true);
      
      List conditionEntries = conditionEvaluator.getConditionEntries(currentNode);
      // Read again for every element, so an option change takes effect on the next render.
      boolean showProfilingAttributeName = Options.getInstance().getBooleanProperty("show.profiling.attribute.name");
      conditionsSummary = ConditionEntry.buildSummary(conditionEntries, false, false, showProfilingAttributeName);
      conditionsAttributeSummary = ConditionEntry.buildSummary(conditionEntries, true, false, showProfilingAttributeName);
      
      type = getNodeType(currentElement);
      
      // getHrefInfo never returns null, so an element without an href still gets a reference built
      // from its XML base URL.
      href = getKeyScopedReference(currentElement, getHrefInfo(currentElement));
    }

    return new DITAMapNode(id, contentId, parentId, type,
        currentNode.getName(),
        href, attrs, unspecifiedAttrs, 
        children, 
        titleInfo != null ? titleInfo.getTitle() : null, 
        titleInfo != null && titleInfo.isFinal(),
        conditionsSummary, conditionsAttributeSummary, titleInfo != null ? titleInfo.getIconPath() : null,
        excluded,
        readOnly);
  }
  
  /**
   * Check if the node is excluded or not from the ditaval point of view.
   * 
   * @param currentNode The node to be checked
   * @return true if the node is excluded(should be hidden) 
   */
  private boolean isExcluded(AuthorNode currentNode) {
    // Without a filter nothing is excluded and accept is never called, matching the popState calls
    // that are skipped when keyChecker is null.
    if (keyChecker == null) {
      return false;
    }
    boolean excluded = false;
    // Non-element nodes, such as the document, are never excluded.
    if (currentNode instanceof AuthorElement) {
      AuthorElement currentElement = (AuthorElement) currentNode;
      excluded =
          !keyChecker.accept(null, currentElement.getName(), new AuthorElementAttributes(currentElement), null,
              currentElement.getXMLBaseURL(), null, false);
    }
    return excluded;
  }

  /**
   * Creates a list with all the currents node children
   * Are considered part of the map only the children as defined by
   * the MapTreeModel class. 
   * 
   * @param currentNode The reference node
   * @return the current nodes children
   */
  private List<DITAMapNode> buildChildNodes(AuthorNode currentNode) {
    // Returns null rather than an empty list when there are no map children. Recursion through
    // buildNode goes as deep as the map nesting.
    List<DITAMapNode> children = null;
    List<AuthorNode> nodes = nodeFilter.getChildren(currentNode);
    if (nodes != null) {
      for (AuthorNode node : nodes) {
        DITAMapNode child = buildNode(node);
        if (children == null) {
          children = new ArrayList<>();
        }
        children.add(child);
      }
    }
    return children;
  }
  
  /**
   * Gets the type of map node: MAP, MAPREF, KEYDEF, others...
   * 
   * @param currentElement The element to check.
   * @return MAP, MAPREF, KEYDEF or OTHER type.
   */
  private static DITAMapNode.NodeType getNodeType(AuthorElement currentElement) {
    DITAMapNode.NodeType type = DITAMapNode.NodeType.OTHER;
    
    // DITA class values are space-separated tokens with a trailing space, so matching " map/map "
    // with surrounding spaces avoids hits on longer tokens. Specializations such as "- map/map
    // bookmap/bookmap " also count as MAP.
    AttrValue classAttr = currentElement.getAttribute("class");
    if (classAttr != null) {
      String classVal = classAttr.getValue();
      if (classVal.contains(" map/map ")) {
        type = DITAMapNode.NodeType.MAP;
      } else if (classVal.contains(" mapgroup-d/mapref ")) {
        type = DITAMapNode.NodeType.MAPREF;
      } else if (classVal.contains(" map/topicref ")) {
        AttrValue formatAttr = currentElement.getAttribute("format");
        // A plain topicref with format="ditamap" is a map reference. This also applies to a keydef
        // carrying that format, which is typed MAPREF, not KEYDEF.
        if (formatAttr != null && "ditamap".equals(formatAttr.getValue())) {
          type = DITAMapNode.NodeType.MAPREF;
        } else {
          // Check if we are a keydef.
          if (classVal.contains(" mapgroup-d/keydef ")) {
            type = DITAMapNode.NodeType.KEYDEF;
          }
        }
      }
    }
    return type;
  }
  
  /**
   * Obtains the href information of the element. When none is available, one pointing to the
   * XML base URL of the element is created.
   * 
   * @param currentElement Current topic ref element.
   *  
   * @return  Related HrefInfo object.
   */
  private HrefInfo getHrefInfo(AuthorElement currentElement) {
    HrefInfo retVal = DITAAccess.getHrefInformation(keyManagerProvider.getContextKeyManager(), currentElement);
    // Falls back to the element's own XML base URL, used both as the reference URL and as its
    // text.
    if (retVal == null) {
      URL url = currentElement.getXMLBaseURL();
      retVal = new HrefInfo(url, url.toExternalForm(), true, true);
    }
    return retVal;
  }
  
  /**
   * Build a URL having the scope as a query parameter.
   * 
   * @param currentElement Current element.
   * @param hrefInfo Hreference resource.
   * 
   * @return The href with the scope as a parameter.
   */
  private String getKeyScopedReference(AuthorElement currentElement, HrefInfo hrefInfo) {
    String href = null;
    URL url = hrefInfo.getReferenceURL();
    if (url != null) {
      Stack scopes = DITAAccess.computeKeyScopeStack(currentElement, null, nodeKeyScopes);
      // Scope information is attached only when the element lies inside at least one key scope;
      // otherwise the URL is used unchanged.
      if (scopes != null && !scopes.isEmpty()) {
        url = DITAAccess.attachKeyScopeInformation(url, scopes, document.getSystemID());
      }
      // The user info is cleared from the URL before it is written to the JSON.
      href = URLUtil.clearUserInfo(url).toExternalForm();
    }
    return href;
  }
  
  @Override
  public String getRenderedContentType() {
    // Content type of the JSON written by render.
    return "text/json";
  }
}
