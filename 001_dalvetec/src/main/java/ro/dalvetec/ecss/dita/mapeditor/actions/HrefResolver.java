package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.ecss.dita.DitaBatchControl;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.KeyDefinitionUtil;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TreeNodeSource;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.TitleBasedFilenameGenerationOptions;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Resolve HREFs
 */
public class HrefResolver {

    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(HrefResolver.class.getName());

  /**
   * Verifies if any referenced map elements exists.
   * @param nodes The nodes to check.
   * @return <code>true</code> if references to maps exists.
   */
  public static boolean hasMapReferences(AuthorNode[] nodes) {
    // The loop stops at the first node found to hold a map reference, so later nodes are not
    // examined.
    boolean hasMapReferences = false;
    if(nodes != null) {
      for (int i = 0; i < nodes.length && !hasMapReferences; i++) {
        // Each element of nodes must be non-null, because resolveMapNode reads its type straight
        // away. A referenced map root is swapped for its grandparent before the checks.
        AuthorNode node = resolveMapNode(nodes[i]);
        // Only nodes of type 0 are examined, and only these are cast to ElementNode.
        if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          ElementNode element = (ElementNode) node;
          // A parent of type 2 makes the node count as a reference, whatever attributes it has.
          if (element.getParent() != null
              && element.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
            hasMapReferences = true;
          } else {
            AttrValue classAttr = element.getAttribute("class");
              // The surrounding spaces make this match the whole class token only, not a longer
              // token that contains it.
              if (classAttr != null && classAttr.getValue().contains(" map/reltable ")) {
                  hasMapReferences = true;
              } else {
                  // The attributes are tried in the order href, mapref, keyref, keys, and the
                  // first one present decides. If href is present with a null value the result is
                  // false and the rest are not checked.
                  AttrValue hrefAttr = element.getAttribute("href");
                  if(hrefAttr != null) {
                      hasMapReferences = hrefAttr.getValue() != null;
                  } else {
                      hrefAttr = element.getAttribute("mapref");
                      if(hrefAttr != null) {
                          hasMapReferences = hrefAttr.getValue() != null;
                      } else {
                          hrefAttr = element.getAttribute("keyref");
                          if (hrefAttr != null) {
                              hasMapReferences = hrefAttr.getValue() != null;
                          } else {
                              // For keys, presence alone is enough.
                              hasMapReferences = element.getAttribute("keys") != null;
                          }
                      }
                  }
              }
          }
        }
      }
    }
    return hasMapReferences;
  }
  
  /**
   * Resolve the map node. This node is different from the map in case the selection is 
   * the root node of a referenced map.
   * @param node The initial node.
   * @return The resolved map node.
   */
    public static AuthorNode resolveMapNode(AuthorNode node) {
        
        // A non-element, or an element without the " map/map " class token, is returned unchanged.
        // The node must not be null.
        if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
            // Get the class attribute of the element
            AuthorElement authorElem = (AuthorElement)node;
            AttrValue classNs = authorElem.getAttribute("class");
            if (classNs != null && classNs.getValue().contains(" map/map ")) {
                // Root of a referenced map, use its grandparent.
                if(node.getParent() != null) {
                    if(node.getParent().getParent() != null) {
                        node = node.getParent().getParent();
                    }
                }
            }
        }
        return node;
    }

  /**
   * Reload references to specified URLs
   * @param controller MapEditorController.
   * @param hrefs The URLs whose references are refreshed.
   * @return <code>true</code> if at least one referencing node was found.
   */
  public static boolean refreshHrefs(
          MapEditorController controller, 
          Collection<URL> hrefs) {
    boolean success = false;

    // Returns false without doing anything when any input needed to reach the map root is missing.
    if(hrefs == null 
        || controller == null 
        || controller.getDocumentController() == null 
        || controller.getDocumentController().getAuthorDocumentNode() == null) {
      return success;
    }

      LinkedHashMap keys = controller.getKeyScopeData(null).getKeyInfos();

      // The keys are refreshed at most once, and before the batch, so later key lookups already
      // see definitions from the changed files.
      for (URL href : hrefs) {
          if (KeyDefinitionUtil.definesKeys(href, keys)) {
              controller.updateKeyScopes();
              break;
          }
      }

    try {
      // The matching endBatch sits in the finally block, so the batch is closed even when a
      // refresh throws.
      DitaBatchControl.startBatch();

      URL mapURL = controller.getDocumentController().getAuthorDocumentNode().getXMLBaseURL();
      // The provider keys are discarded here. With no resolver installed, keys stays null and is
      // passed on as null.
      keys = null;
      if(KeyRefContext.getResolver() != null) {
        keys = KeyRefContext.getResolver().getKeys(mapURL);
      }

      // Now parse the hrefs.
      List<AuthorNode> nodes = new ArrayList<>();
      HrefResolver.collectReferencingNodes(controller.getTreeNodeSource(), hrefs, nodes, keys);

      for (int i = 0; i < nodes.size(); i++) {
        AuthorNode node = nodes.get(i);
        HrefInfo info = DitaElementUtil.resolveHrefInfo(node, keys);
        
        if(info != null) {
          controller.refreshNodes(new AuthorNode[] {node});
        }
        // Success is set for every collected node, even when its href info could not be resolved.
        success = true;
        
        // Refresh the first content node of type 7
        if(node instanceof AuthorParentNode
            && ((AuthorParentNode)node).getOwnerDocument() != null
            ){
          AuthorNode contentElem = null;
          List<AuthorNode> contentNodes = ((AuthorParentNode)node).getContentNodes();
          for(int j = 0; j < contentNodes.size(); j++) {
            if(contentNodes.get(j).getType() == 7) {
              // we found the content element
              contentElem = contentNodes.get(j);
              break;
            }
          }
          if(contentElem != null && contentElem.getOwnerDocument() != null) {
            controller.refreshNodes(new AuthorNode[] {contentElem});
          }
        }
      }
    } finally {
      DitaBatchControl.endBatch();
    }
    
    return success;
  }
  
  /**
   * Collect all nodes which contain a link to one of the given URLs.
   * 
   * @param tree The source tree
   * @param referenceUrls Reference to map URL
   * @param hrefs Generated list of nodes that reference the map URL.
   * @param keys Currently defined keys.
   */
  public static void collectReferencingNodes(
          TreeNodeSource tree,
          Collection<URL> referenceUrls, 
          List<AuthorNode> hrefs,
          LinkedHashMap<String, KeyInfo> keys) {
    // The search starts at the tree root and covers every node that TreeNodeSource exposes.
    collectMatchingNodes(tree, tree.getRoot(), referenceUrls, hrefs, keys);
  }
  
  /**
   * Check and collect nodes for one url.
   */
    public static void collectNodesForUrl(TreeNodeSource tree, URL referenceUrl, List<AuthorNode> hrefs,
            LinkedHashMap<String, KeyInfo> keys) {
        // Wraps the single URL so the same matching walk can be reused.
        List<URL> urls = new ArrayList<URL>();
        urls.add(referenceUrl);
        collectMatchingNodes(tree, tree.getRoot(), urls, hrefs, keys);
    }
  
  /**
   * Collect all nodes which reference one of the specified URLs.
   * 
   * @param tree The source tree
   * @param parentNode Parent node to check the reference node.
   * @param referenceUrls Reference URLs 
   * @param hrefReferences Nodes which have a reference to one of the URLs.
   */
  private static void collectMatchingNodes(
        TreeNodeSource tree,
        Object parentNode, 
        Collection<URL> referenceUrls, 
        List<AuthorNode> hrefReferences,
        LinkedHashMap<String, KeyInfo> keys){
    // Depth-first, pre-order walk, so a parent is added before its descendants. Recursion depth
    // equals tree depth.
    if(parentNode != null){
      // Check this node
      if(parentNode instanceof AuthorNode){
        // Check the href from this.
        AuthorNode crtNode = (AuthorNode)parentNode;
        HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(crtNode);
        if(hrefInfo != null 
            && hrefInfo.getReferenceURL() != null){
          // Both sides are compared through their editor location keys rather than raw URL
          // equality. The break adds a node at most once, even when several URLs match it.
          for (URL url : referenceUrls) {
            if (Equaler.verifyEquals(
                    URLUtil.getEditorLocationKey(url, true), 
                    URLUtil.getEditorLocationKey(hrefInfo.getReferenceURL(), true))) {
              hrefReferences.add(crtNode);
              break;
            }
          }
        }
      }
      
      // Check the children.
      Object[] kids = tree.getChildren(parentNode).toArray();
      for (Object kid : kids) {
        collectMatchingNodes(tree, kid, referenceUrls, hrefReferences, keys);
      }
    }
  }
  
  /**
   * Update the title and id information in the new produced file.
   * 
   * @param topicTitle The topic title.
   * @param fileNameID The file name ID.
   * @param newFileContent The new file content.
   * @return The modified file content.
   */
  public static String updateRootId(String topicTitle, String fileNameID, String newFileContent) {
    boolean useFileName = Options.getInstance().getBooleanProperty("new.dita.topic.use.file.name.for.root.id");
    // The title is escaped here because it is spliced into the markup as raw text.
    topicTitle = BasicXmlUtil.escape(topicTitle);
    // With the file-name option off and no title, the content is returned as it was.
    if (useFileName || (topicTitle != null && !topicTitle.isEmpty())) {
      try {
        boolean found = false;
        // The text is loaded into a token-marked document so that tag and attribute offsets become
        // available for editing.
        HighlightDocument doc = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true, true, false);
        doc.insertString(0, newFileContent, null);
        LiveTreeModel model = doc.getLiveTreeModel();
        TopicTitleInfo rootInfo = findTitleInfo(model);
        Attribute attribute = rootInfo.getIdAttribute();
        TokenItem rootItem = rootInfo.getTitleItem();
        // The id is rewritten only when the option is on and the root element already has an id
        // attribute.
        if (useFileName && attribute != null) {
          found = true;
          int i = attribute.getValueStartOffset();
          int j = attribute.getValueEndOffset();
          // With an empty fileNameID the id value is left as is, but found is still set.
          if (fileNameID != null && !fileNameID.isEmpty()) {
            String newValue = generateFileName(fileNameID);
            doc.remove(i, j - i);
            doc.insertString(i, newValue, null);
          }
        }
        
        if (topicTitle != null && !topicTitle.isEmpty() && rootItem != null) {
          ITokenItem matchedItem = rootItem.getMatchingTokenItem();
          int i, j;
          if (matchedItem != null) {
            found = true;
            // i is the offset just past the whole start tag and j is the length up to the end tag.
            // For example, "<title>" at column 2 gives i = lineStart + 9.
            i = doc.getOffsetOfLineStart(rootItem.getLine() + 1) + rootItem.getColumn() + rootItem.getLength();
            j = doc.getOffsetOfLineStart(matchedItem.getLine() + 1) + matchedItem.getColumn() - i;
            doc.remove(i, j);
            doc.insertString(i, topicTitle, null);
          } else {
            found = true;
            i = doc.getOffsetOfLineStart(rootItem.getLine() + 1) + rootItem.getColumn();
            j = rootItem.getLength() - 2;
            String content = doc.getText(i, j);
            doc.remove(i, rootItem.getLength());
            StringBuilder sb = new StringBuilder();
            sb.append(content).append(">").append(topicTitle).append("</").append(rootItem.getName()).append(">");
            doc.insertString(i, sb.toString(), null);
          }
        }
        
        
        // The content is re-read only after an edit. On BadLocationException it is not reassigned,
        // so the input is returned.
        if (found) {
          newFileContent = doc.getText(0, doc.getLength());
        }
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }//end try doc update
    }
    
    return newFileContent;
  }
 /**
   * Generate a valid file name from the given name.
   * 
   * @param fileName The file name.
   * @return The valid file name.
   */
  static String generateFileName(String fileName) {
    /* Trim current name and remove SPACE and the characters not allowed in URLs */
    fileName = URLUtil.uncorrect(fileName.trim());
    // Propose a valid file name
    fileName = FileSystemUtil.proposeValidFileName(fileName, true);
    // The proposed name must not be empty, or charAt throws.
    char firstCharacter = fileName.charAt(0);
    // Prefix the new file name with underscore if first character is not an NMTOKENSTART
    if ((firstCharacter >= '0' && firstCharacter <= '9') || firstCharacter == '.' || firstCharacter == '-') {
      // For example, "9intro" becomes "_9intro".
      fileName = "_" + fileName;
    }
    // If we decided to replace spaces with something other than underscore, we will do it now that we
    // have reached a valid file name.
    TitleBasedFilenameGenerationOptions filenameGenerationOptions = (TitleBasedFilenameGenerationOptions) Options
        .getInstance()
        .getObjectProperty("Filename_generation_from_topic_title_options");
    // In mode 0, every underscore is replaced, including a prefix added above.
    if (filenameGenerationOptions.getHowToGenerateFilenameFromTitle() == 0) {
      // Users want to replace space with something else.
      fileName = fileName.replace("_", filenameGenerationOptions.getCharToReplaceSpacesWith());
    }

    return fileName;
  }
  
  /**
   * Find the nodes to be updated.
   * 
   * @param liveTreeModel The tree model.
   * @return The title item and id attribute.
   * @throws BadLocationException 
   */
  private static TopicTitleInfo findTitleInfo(LiveTreeModel liveTreeModel) throws BadLocationException {
    TokenItem mainIdItem = null;
    Attribute mainIdAttr = null;
    
    // If the root is not an XmlTokenItem, both results stay null.
    ITokenItem rootItem = liveTreeModel.getRootItem();
    if (rootItem instanceof XmlTokenItem) {
      XmlTokenItem rootTokenItem = (XmlTokenItem) rootItem;
      // The first attribute whose local name is id is taken, whatever its prefix.
      Attribute[] attributes = AttributeUtil.getAttributes(new ProxyNamespaceMapping(), rootTokenItem, (SyntaxDocumentBase) liveTreeModel.getDocument());
      for (Attribute a : attributes) {
        if ("id".equals(a.getLocalName())) {
          mainIdAttr = a;
          break;
        }
      }
      
      TokenItem mainTitleItem = null;
      // Only the first child of the root is inspected. A title that is not first is not found.
      TokenItem rootChild = (TokenItem) liveTreeModel.getChild(rootItem, 0);
      if (rootChild != null) {
        String name = rootChild.getName();
        if ("title".equals(name) || "glossterm".equals(name)) {
          mainTitleItem = rootChild;
        }
        if (mainTitleItem == null && "booktitle".equals(name)) {
          TokenItem mainBookTitle = (TokenItem) liveTreeModel.getChild(rootChild, 0);
          if (mainBookTitle != null && "mainbooktitle".equals(mainBookTitle.getName())) {
            mainTitleItem = mainBookTitle;
          }
        }
      }
      // The title item goes into mainIdItem, which is the titleItem argument of TopicTitleInfo.
      mainIdItem = mainTitleItem;
    }
    
    // Always returns a non-null holder, though either field may be null.
    return new TopicTitleInfo(mainIdItem, mainIdAttr);
  }
  
  /**
   * Find if there is an item representing a title.
   * 
   * @param liveTreeModel The tree model.
   * @throws BadLocationException 
   */
  public static boolean hasTitleItem (LiveTreeModel liveTreeModel) throws BadLocationException {
    // Recomputes the title info from the model on every call.
    TopicTitleInfo info = findTitleInfo(liveTreeModel);
    return info.getTitleItem() != null;
  }
  
  /**
   * Container for title and id information about a topic.
   */
  public static class TopicTitleInfo {
    
    /**
     * The title item.
     */
    private TokenItem titleItem;
    
    /**
     * The ID attribute.
     */
    private Attribute idAttribute;

    /**
     * Either argument may be null when the topic has no title or no id.
     */
    public TopicTitleInfo(TokenItem titleItem, Attribute idAttribute) {
      this.titleItem = titleItem;
      this.idAttribute = idAttribute;
    }

    public TokenItem getTitleItem() {
      return titleItem;
    }

    public Attribute getIdAttribute() {
      return idAttribute;
    }
    
  }
  
  /**
   * Find if there is an item representing a id.
   * 
   * @param liveTreeModel The tree model.
   * @throws BadLocationException 
   */
  public static boolean hasIdAttribute (LiveTreeModel liveTreeModel) throws BadLocationException {
    // Recomputes the title info from the model on every call.
    TopicTitleInfo info = findTitleInfo(liveTreeModel);
    return info.getIdAttribute() != null;
  }
  
  /**
   * Attach keyscope information.
   * @param elem The current link element.
   * @param targetURL The computed target URL without the keyscope information.
   * @return The target URL with added keyscope information.
   * @throws MalformedURLException 
   */
  public static URL attachKeyScope(ElementNode elem, URL targetURL) throws MalformedURLException {
      URL resultURL = targetURL;
      AttrValue keyrefAttr = elem.getAttribute("keyref");
      AuthorDocument ownerDocument = elem.getOwnerDocument();
      // Throws MalformedURLException if the system ID is not a valid URL. mapURL is null when the
      // element has no owner document.
      URL mapURL = ownerDocument != null ? new URL(ownerDocument.getSystemID()) : null;
      if (keyrefAttr != null) {
          String keyName = keyrefAttr.getValue();
          LinkedHashMap keys = DITAAccess.getKeys(mapURL);
          if (keys != null) {
              // Only the scope prefix before the first '/' is checked. For example, "lib/intro"
              // checks "lib".
              String first = keyName;
              int idx = keyName.indexOf('/');
              if (idx != -1) {
                  // get the "keyscope" prefix
                  first = first.substring(0, idx);
              }
              // The keyref is rewritten through the scope contexts only when that prefix is not a
              // defined key. A null rewrite keeps the original name.
              if (!keys.containsKey(first)) {
                  String newKeyName = DITAAccess.rewriteKeyref(
                          DITAAccess.getURLKeyScopeContexts(mapURL), keys, elem, keyName);
                  if (newKeyName != null) {
                      keyName = newKeyName;
                  }
              }
          }
          String keyrefURLString = null;
          // The lookup uses the possibly rewritten key name.
          KeyInfo keyInfo = keys != null ? (KeyInfo) keys.get(keyName) : null;
          if (keyInfo != null) {
              keyrefURLString = keyInfo.getOriginalNotKeyScopedKeyName();
          }
          resultURL = DITAAccess.attachKeyScopeInformation(
                  targetURL, keyName,
                  mapURL != null ? mapURL.toString() : null, 
                          keyrefURLString);
      } else if(mapURL != null) {
          URLInfo urlInfo = URLUtil.getURLInfo(targetURL);
          urlInfo.addCustomQueryParam("KeyscopeContextOffset", String.valueOf(elem.getStartOffset()));
          urlInfo.addCustomQueryParam("KeyscopeContextMapURL", URLUtil.encodeURIComponent(mapURL.toString()));
          resultURL = urlInfo.getURL(true, true, true);
      }
      return resultURL;
  }
}
