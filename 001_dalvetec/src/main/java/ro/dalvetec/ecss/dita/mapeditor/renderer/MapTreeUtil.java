package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.TargetTitleInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefInfo2;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentChangedEvent;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The utility methods for MapTree.
 */
public final class MapTreeUtil extends MapTitleResolver {

  /**
   * The tooltip line of a reference used only to resolve keys.
   */
  public static final String PROCESSING_ROLE_TEXT = "Processing role: resource-only";

  /**
   * The label for the &#64;processing-role attribute value: 'resource-only'.
   */
  public static final String PROCESSING_ROLE_LABEL = 
    "processing-role".substring(0, 1).toUpperCase(Locale.getDefault()) + "processing-role".substring(1)
    + " [resource-only]";
  
  /***
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MapTreeUtil.class.getName());
  
  /**
   * Always throws, so even a reflective call cannot create an instance; every member is meant to
   * be used statically.
   */
  private MapTreeUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Get the text displayed for the given element.
   *
   * @param controller The map tree controller.
   * @param elementNode The element.
   * @param contextKeyManager The keys context.
   * @param elementFilter The tree filter.
   * @param conditionFilter The conditions filter.
   *
   * @return The display|title text.
   */
  public static String getDisplayText(MapTreeController controller, ElementNode elementNode, ContextKeyManager contextKeyManager, 
      ElementFilter elementFilter, ConditionsFilter conditionFilter) {
    // Stays null for elements without a class attribute and for classes that no branch matches,
    // and callers then receive null.
    String result = null;

    // Nodes inside a referenced map fragment.
    if (elementNode.getParent() != null && elementNode.getParent().getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      // A type-7 parent takes precedence, so the element's own class is never looked at in this
      // case.
      result = "Read-only content of the referenced map";

    } else {
      String classAtt = DitaElementUtil.getAttributeValue(elementNode, "class", false);
      // An element which has no 'class' attribute is not displayed into the tree.
      if (classAtt != null) {
        // Classes are matched as space-delimited tokens such as " map/map ". A token that only
        // begins with the same text does not match.
        if (classAtt.contains(" map/map ")) {
          result = getMapDisplayText(
              elementNode, 
              classAtt, 
              contextKeyManager, 
              elementFilter, 
              conditionFilter);

        } else if (classAtt.contains(" map/reltable ")) {
          result = getReltableDisplayText(elementNode);

        } else if (classAtt.contains(" map/navref ")) {
          result = getNavrefDisplayText(elementNode);

        } else if (classAtt.contains(" map/topicref ")) {
          result = 
              getTopicrefDisplayText( 
                  controller,
                  elementNode, 
                  classAtt);

        }
      }
    }

    // Surrounding whitespace is removed, and a null result is passed through unchanged.
    return result != null ? result.trim() : null;
  }

  /**
   * Get the title text of the element.
   *
   * @param controller The map tree controller.
   * @param elementNode The element.
   * @param contextKeyManager The keys context.
   * @param elementFilter The tree filter.
   * @param conditionFilter The conditions filter.
   * @param ignoreElementFilter <code>true</code> to ignore the element filter.
   *
   * @return The title text.
   */
  public static String getTitleText(MapTreeController controller, ElementNode elementNode, ContextKeyManager contextKeyManager, 
      ElementFilter elementFilter, ConditionsFilter conditionFilter, boolean ignoreElementFilter) {
    return computeTitleInfo(controller, elementNode, contextKeyManager, elementFilter, conditionFilter, ignoreElementFilter).title;
  }
  
  /**
   * Get the title which will be displayed in the outline and whether the target is enabled.
   *
   * @param controller The map tree controller.
   * @param elementNode The element.
   * @param contextKeyManager The keys context.
   * @param elementFilter The tree filter.
   * @param conditionFilter The conditions filter.
   * @param ignoreElementFilter <code>true</code> to ignore the element filter.
   *
   * @return An object containing various info about the title.
   */
  public static TargetTitleInfo computeTitleInfo(MapTreeController controller, ElementNode elementNode, ContextKeyManager contextKeyManager, 
      ElementFilter elementFilter, ConditionsFilter conditionFilter, boolean ignoreElementFilter) {
    String title = null;
    // Default title/target folder is enabled.
    boolean isEnabled = true;
    String classAtt = DitaElementUtil.getAttributeValue(elementNode, "class", false);
    // An element which has no 'class' attribute is not displayed into the tree.
    if (classAtt != null) {
      // A specialized element also lists its base types in the class attribute. The topicgroup
      // test must therefore come before the topicref test, or topic groups would be titled as
      // plain topicrefs.
      if (classAtt.contains(" map/map ")) {
        title = getMapTitle(
            elementNode, 
            elementFilter, 
            conditionFilter, 
            contextKeyManager, 
            classAtt);

      } else if (classAtt.contains(" mapgroup-d/topicgroup ")) {
        String titleAttr = getTopicGroupTitle(
            elementNode, 
            elementFilter, 
            conditionFilter, 
            contextKeyManager);
        String str;
        // A missing or empty title falls back to the fixed "Topic Group" text.
        if (titleAttr == null || titleAttr.isEmpty()) {
          str = "Topic Group";
        } else {
          str = titleAttr;
        }
        // An absent keyscope is passed as an empty string, never as null.
        title = formatWithKeyscope(str, KeyInfoResolver.valueOrDefault(DitaElementUtil.getAttributeValue(elementNode, "keyscope", false), ""));
        
      } else if (classAtt.contains(" map/reltable ")) {
        // The default name is replaced only by a non-empty title attribute.
        title = "reltable";
        String titleAttr = DitaElementUtil.getAttributeValue(elementNode, "title", false);
        if (titleAttr != null && !titleAttr.isEmpty()) {
          title = titleAttr;
        }

      } else if (classAtt.contains(" map/navref ")) {
        title = getNavrefTitle(elementNode, contextKeyManager);

      } else if (classAtt.contains(" map/topicref ")) {
        TargetTitleInfo nodeData = 
            computeTopicrefTitleInfo(
                controller,
                elementNode, 
                contextKeyManager, 
                elementFilter, 
                conditionFilter,
                classAtt, 
                ignoreElementFilter); 
        title = nodeData.title;
        // Only the topicref branch can report a disabled target; every other branch keeps the
        // default of true.
        isEnabled = nodeData.isEnabled();
      }
    }
    
    // The title is still null here when no branch matched.
    return new TargetTitleInfo(title, isEnabled);
  }
  
  /**
   * Get the info necessary or displaying the tag outline.
   * 
   * @param controller The DITA map controller.
   * @param elementNode The element for which we want the info.
   * @return The tag outline info.
   */
  public static TagOutlineInfo getTagOutlineInfo(MapTreeController controller, AuthorElement elementNode) {
    return computeTagOutlineInfo(controller, null, elementNode);
  }
  
  /**
   * Get the info necessary or displaying the tag outline.
   * 
   * @param controller The DITA map controller.
   * @param keysManagerBase The keys manager to use to resolve the keys.
   * @param elementNode The element for which we want the info.
   * @return The tag outline info.
   */
  public static TagOutlineInfo computeTagOutlineInfo(MapTreeController controller, KeysManagerBase keysManagerBase, AuthorElement elementNode) {
    // The type is a key string, not display text. It stays "OPENED_TAG_OUTLINE" for class-less
    // elements and for classes that no branch matches.
    String type = "OPENED_TAG_OUTLINE";
    boolean anchorNotFound = false;
    // As in getDisplayText, a type-7 parent wins over the element's own class.
    if (elementNode.getParent() != null && elementNode.getParent().getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      type = "REFERENCED_MAP_CONTENT";

    } else {
      // An element which has no 'class' attribute is not displayed into the tree.
      String classAtt = DitaElementUtil.getAttributeValue(elementNode, "class", false);
      if (classAtt != null) {
        if (classAtt.contains(" map/map ")) {
          type = "DITA_MAP_ROOT";
          // The map root 
        
        } else if (classAtt.contains(" map/navref ")) {
          type = "DITA_MAP_NAVREF";
          // The navref element.
        
        } else if (classAtt.contains(" map/reltable ")) {
          type = "DITA_MAP_RELTABLE";
          // The reltable element.
          
        } else if (classAtt.contains(" map/topicref ")) {
          // These are read once because the branches below share them; any of them may be null.
          String href = DitaElementUtil.getAttributeValue(elementNode, "href", false);
          DitaUrlUtil.ResourceKind resourceKind = DitaElementUtil.getResourceKind(elementNode);
          String scope = DitaElementUtil.getAttributeValue(elementNode, "scope", false);
          String typeAttr = DitaElementUtil.getAttributeValue(elementNode, "type", false);
          String keyref = DitaElementUtil.getAttributeValue(elementNode, "keyref", false);
          
          // Topichead, ditavalref and topicgroup also carry " map/topicref " in their class. They
          // are singled out here, before the resource-kind and scope checks.
          if (classAtt.contains(" mapgroup-d/topichead ")) {
            type = "TOPIC_HEAD_OPENED_PROJECT";
        
          } else if (classAtt.contains(" ditavalref-d/ditavalref ")) {
            type = "DITA_MAP_DITAVALREF";

          } else if (classAtt.contains(" mapgroup-d/topicgroup ")) {
            type = "TOPIC_GROUP_OPENED_PROJECT";
          
          } else {
            // Resolve the keys and check if the target is valid.
            if (href == null && keyref != null) {
              // Key lookup runs only for references with a keyref and no href, and a null result
              // marks the anchor as not found. The map and DITA-compatible branches below may
              // overwrite this flag.
              if (KeyInfoResolver.resolveKey(
                      keysManagerBase, 
                      null, 
                      null /* ReferenceContext */, 
                      new ElementKeyrefContext(elementNode), 
                      keyref) == null) {
                // The reference is unavailable.
                anchorNotFound = true;
              }
            }

            // Resource kind is tested before @scope, so a map or DITA-compatible target keeps its
            // map or file type even when @scope is external or peer.
            if (resourceKind == DitaUrlUtil.ResourceKind.DITA_MAP_RESOURCE) {
              if (DitaElementUtil.isPeerReference(elementNode)) {
                type = "DITA_MAP_PEER_REF";
              } else {
                type = "DITA_MAP_REF";
              }
              // This replaces, rather than combines with, any result of the key lookup above.
              anchorNotFound = 
                  isTargetUnresolved(
                      controller, 
                      elementNode, 
                      href);

            } else if (resourceKind == DitaUrlUtil.ResourceKind.DITA_COMPATIBLE_RESOURCE) {
              if (DitaElementUtil.isMarkdownReference(elementNode)) {
                type = "DITA_MAP_MARKDOWN";
              } else {
                type = "UNKNOWN_TEMPLATE";
                if (href != null) {
                  type = 
                      "FILE_SYSTEM";
                }
              }
              anchorNotFound = 
                  isTargetUnresolved(
                      controller,
                      elementNode, 
                      href);

            } else if ("external".equals(scope)) {
              type = getExternalRefType(href);

            } else if ("peer".equals(scope)) {
              // Peer targets are not resolved, so anchorNotFound keeps only the key lookup result.
              if(href != null) {
                type = "FILE_SYSTEM";
              } else {
                type = "UNKNOWN_TEMPLATE";
              }

            } else if (resourceKind == DitaUrlUtil.ResourceKind.DITA_RESOURCE) {
              String targetClassAtt = null;
              // The target is resolved only when @type is absent; an explicit @type is used as
              // given.
              if (typeAttr == null) {
                // Resolve the topic type.
                if (href != null) {
                  TargetInfo targetInfo = 
                      controller.resolveNode(elementNode, href);
                  if (targetInfo != null) {
                    // Any non-null kind on the resolved target counts as not found.
                    anchorNotFound = targetInfo.kind != null;
                    typeAttr = getTargetType(targetInfo);
                  }
                }
                // The second parsed class type becomes the target class only when parseTypes
                // yields more than one entry; otherwise null is passed on.
                String[] types = TopicRefInfo2.parseTypes(classAtt);
                if (types.length > 1) {
                  targetClassAtt = types[1];
                }
              }

              // A topic reference.
              type = 
                  getTopicTemplate(
                      elementNode,
                      href,
                      typeAttr,
                      keyref,
                      targetClassAtt);

            } else {
              // Fallback for a resource kind matched above by neither the kind checks nor an
              // external or peer scope.
              type = "UNKNOWN_TEMPLATE";
              if (href != null) {
                type = 
                    "FILE_SYSTEM";
              }
            }
          }
        }
      }
    }
    return new TagOutlineInfo(type, anchorNotFound);
  }
  
  /**
   * Obtain the external reference type - educated guess.
   * @param href  The href of the external topic.
   * @return The external reference type.
   */
  private static String getExternalRefType(String href) {
    // Without an href the result stays UNKNOWN_TEMPLATE, and an href on a local drive stays
    // FILE_SYSTEM.
    String type = "UNKNOWN_TEMPLATE";
    if (href != null) {
      type = 
          "FILE_SYSTEM";
      if(!URLUtil.isFromLocalDrive(href)) {
        // Not local and without extension - maybe it's a web reference.
        URL url = URLUtil.convertToURL(href);
        // A null URL, or a path with an extension such as one ending in "intro.pdf", keeps
        // FILE_SYSTEM. A path like "/docs/intro" gives WEB_HTML_REF.
        if(url != null && URLUtil.getExtension(url.getPath()).isEmpty()) {
          type = "WEB_HTML_REF";
        }
      }
    }
    return type;
  }
  
  /**
   * Get the 'href' attribute value without the fragment.
   *
   * @param elementNode The element.
   *
   * @return Get the value for 'href' attribute, without the part starting with the '#' sign.
   * Eg: if 'href' value is 'landmarks.ditamap#d1627e1500', it will be returned only 'landmarks.ditamap'
   */
  public static String getHrefWithoutFragment(ElementNode elementNode) {
    String retVal = DitaElementUtil.getAttributeValue(elementNode, "href", false);
    if (retVal != null) {
      // Remove the fragment if any.
      int fragmentStartIndex = retVal.indexOf('#');
      // The index must be above zero. An href that is only a fragment, such as "#topic1",
      // therefore comes back unchanged, as does an href without '#'.
      if (fragmentStartIndex > 0) {
        retVal = retVal.substring(0, fragmentStartIndex);
      }
    }

    return retVal;
  }

  /**
   * Perform a force replace with the given target.
   *
   * @param authorDocumentController The author document controller.
   * @param currentLocation The old value of the reference.
   * @param targetLocation The new value.
   *
   * @return The result of the replace, <code>false</code> if one of the locations is <code>null</code>.
   */
  public static boolean replaceReference(
      AuthorDocumentControllerImpl authorDocumentController,
      URL currentLocation,
      URL targetLocation) {
    boolean redoActions = false;
    // When either location is null nothing is edited and false is returned.
    if (currentLocation != null && targetLocation != null) {
      try {
        // All replacements form one compound edit so they undo as a single step. endCompoundEdit
        // sits in finally so the edit is closed even when the replacement throws.
        authorDocumentController.beginCompoundEdit();
        redoActions = replaceReferenceInDocument(authorDocumentController.getDocument(), authorDocumentController, currentLocation, targetLocation);
      } finally {
        authorDocumentController.endCompoundEdit();
      }
    }
    return redoActions;
  }
  
  /**
   * If the given Element has 'href' attribute which is declared as '@scope="local"', and it is fully resolved,
   * the return value is <code>true</code>, otherwise return false
   * @param elementNode - The given Element to be tested
   * @param mapTreeController The map tree controller used to resolve the target.
   * @return true, if the given Element has a resolved '#local {@code href}'
   */
  public static boolean isResolvedLocalTopic(AuthorElement elementNode, MapTreeController mapTreeController) {
    boolean retVal = false;
    // Get the 'href' attribute, if any
    String target = DitaElementUtil.getAttributeValue(elementNode, "href", false);
    // Returns false without resolving when href is absent or the scope is not local.
    if (target != null && isLocalScopeElement(elementNode)) {
      TargetInfo targetInfo = 
          mapTreeController.resolveNode(elementNode, target);
      if(targetInfo != null) {
        // Needs both resolved and dirty; isResolvedReference checks only resolved.
        retVal = targetInfo.isResolved() && targetInfo.isDirty(); 
      }
    }
    return retVal;
  }
  
  /**
   * Check if the given node is @scope = local or absent
   * @param authorNode - The given node to be checked
   * @return true if it has '@scope = "local"' or no '@scope'
   */
  public static boolean isLocalScopeElement(AuthorNode authorNode) {
    boolean retVal = false;
    // Only type-0 nodes, which are cast to AuthorElement, can qualify; any other node type gives
    // false.
    if (authorNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AttrValue scopeAttr = ((AuthorElement)authorNode).getAttribute("scope");
      if (scopeAttr == null) {
        retVal = true; // @scope is not used.
      } else {
        // Any value other than "local" gives false.
        retVal = "local".equals(scopeAttr.getValue());
      }
    }
    
    return retVal;
  }
  
  /**
   * If the &#64;scope attribute is not present or &#64;scope = "local" then it is a local target and it's value
   * is returned.
   * 
   * @param elementNode Elements which might have an &#64;href.
   * @param mapTreeController Map tree controller.
   * @return The local target URL or <code>null</code> if it's external.
   */
  public static String getLocalTargetUrl(AuthorElement elementNode, MapTreeController mapTreeController) {
    String result = null;
    if(isLocalScopeElement(elementNode)) {
      String target = DitaElementUtil.getAttributeValue(elementNode, "href", false);
      if(target != null) {
        TargetInfo targetInfo = mapTreeController.resolveNode(elementNode, target);
        // Returns the target's label, and only for targets that are both resolved and dirty;
        // otherwise the result is null.
        if(targetInfo != null && targetInfo.isResolved() && targetInfo.isDirty()) {
          result = targetInfo.getLabel();
        }
      }
    }
    return result;
  }
  
  /**
   * If the given Element has 'href' attribute which is declared as '@scope="local"', and it is resolved,
   * the return value is <code>true</code>, otherwise return false
   * @param elementNode - The given Element to be tested
   * @param mapTreeController The map tree controller used to resolve the target.
   * @return true, if the given Element has a resolved '#local {@code href}'
   */
  public static boolean isResolvedReference(AuthorElement elementNode, MapTreeController mapTreeController) {
    boolean retVal = false;
    // Get the 'href' attribute, if any
    String target = DitaElementUtil.getAttributeValue(elementNode, "href", false);
    if (target != null && isLocalScopeElement(elementNode)) {
      TargetInfo targetInfo = 
          mapTreeController.resolveNode(elementNode, target);
      if(targetInfo != null) {
        // Unlike isResolvedLocalTopic, the dirty state is ignored here.
        retVal = targetInfo.isResolved(); 
      }
    }
    return retVal;
  }
  
  /**
   * Converts an array of tree paths to a list of urls
   *
   * @param treePaths Tree paths
   * @return List of urls associated to each tree path
   */
  public static List<URL> getUrlsFromPaths(TreePath[] treePaths) {
    List<URL> urlsList = new ArrayList<URL>();
    // A null array yields an empty list.
    if (treePaths != null) {
      for (int i = 0; i < treePaths.length; i++) {
        URL url = getNodeUrl(treePaths[i].getLastPathComponent());
        // Paths whose last node has no URL are dropped, so list positions need not match positions
        // in treePaths.
        if (url != null) {
          urlsList.add(url);
        }
      }
    }
    
    return urlsList;
  }
  
  /**
   * Gets the url for the given node
   * @param node The AuthorNode
   * @return URL associated with the node given as parameter
   */
  public static URL getNodeUrl(Object node) {
    URL refURL = null;
    // Anything that is not an AuthorNode gives null.
    if (node instanceof AuthorNode) {
      HrefInfo hreInfo = DitaElementUtil.getHrefInfo((AuthorNode)node);
      // Href info takes precedence; the class-based fallback applies only when there is none.
      if (hreInfo != null) {
        refURL = hreInfo.getReferenceURL();
      } else if (node instanceof AuthorElement) {
        AuthorElement authorElement = (AuthorElement)node;
        AttrValue classAttr = authorElement.getAttribute("class");
        if (classAttr != null) {
          if (classAttr.getValue().contains(" map/map ")) {
            refURL = authorElement.getXMLBaseURL();
          } else if (classAttr.getValue().contains(" map/topicref ")) {
            refURL = getTopicrefURL(authorElement);
          }
        }
      }
    }
    return refURL;
  }

  /**
   * Checks if the node is a root map.
   * @param node - The node to be checked
   * @return true, if the node is root.
   */
  public static boolean isRootMapNode(AuthorNode node) {
    boolean retVal = false;
    // A type-7 node counts as a root by itself. An element qualifies only if its class has "
    // map/map " and its direct parent is a type-7 node.
    if (node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      retVal = true;
    } else if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorElement mapElement = (AuthorElement)node;
      AttrValue classAttr = mapElement.getAttribute("class");
      if (classAttr != null && classAttr.getValue().contains(" map/map ")) {
        AuthorNode parent = mapElement.getParent();
        retVal = parent != null && parent.getType() == AuthorNode.NODE_TYPE_REFERENCE;
      }
    }
    
    return retVal;
  }

  
  /**
   * Returns the scope in which the &#64;processing-role attr is set.
   * 
   * @param elem The element for which to return the scope.
   * 
   * @return The processing-role scope (none, ancestor attr, on element of peer attr).
   */
  public static ProcessingRoleScope getProcessingRoleScope(AuthorElement elem) {
    ProcessingRoleScope retScope = ProcessingRoleScope.ABSENT;
    AttrValue processingRole = elem.getAttribute("processing-role");
    // An attribute on the element itself decides alone: any value other than "resource-only" gives
    // ABSENT, and ancestors are not consulted.
    if(processingRole != null) {
      // On the elem itself.
      if("resource-only".equals(processingRole.getValue())) {
        retScope = ProcessingRoleScope.DEFINED_ON_ELEMENT;
      }
    }
    else {
      // Search up.
      AuthorElement elemAux = elem.getParentElement();
      // Stops at the nearest ancestor that carries the attribute at all, whatever its value.
      while(elemAux != null) {
        if(elemAux.getAttribute("processing-role") != null) {
          break;
        }
        else {
          elemAux = elemAux.getParentElement();
        }
      }

      // Found the nearest processing role attr.
      if(elemAux != null) {
        processingRole = elemAux.getAttribute("processing-role");
        // Only the nearest declaration counts. A value other than "resource-only" there hides any
        // "resource-only" further up and gives ABSENT.
        if("resource-only".equals(processingRole.getValue())) {
          retScope = ProcessingRoleScope.INHERITED_FROM_ANCESTOR;
        }
      }
    }
    
    return retScope;
  }
  
  /**
   * Get the node located at the end of the modified content.
   * If the location where nodes were added or removed, the function returns the node located
   * after it otherwise it returns the node containing the deleted text.
   * Only topicref elements are returned.
   *
   * @param container The parent container.
   * @param topicEvent The event.
   *
   * @return The node located at the end of the modification or <code>null</code> if the node can not be returned.
   */
  public static AuthorNode getNodeAtChange(ContainerNode container, AuthorDocumentEvent topicEvent) {
    AuthorNode navrefParrent = null;

    // Other event classes, a null container or a container with no owner document give null.
    if (container != null && container.getOwnerDocument() != null && topicEvent instanceof DocumentContentChangedEvent) {
      AuthorDocument document = container.getOwnerDocument();
      try {
        DocumentContentChangedEvent changeEvent = (DocumentContentChangedEvent)topicEvent;
        if (changeEvent.getType() == 142) {
          // For event type 142 the node just before the offset is looked up. The following content
          // node of the container replaces it unless it is the last one.
          AuthorNodeRef nodeRef = AuthorReferenceUtil.findNodeAtOffset(document, changeEvent.getOffset() - 1);
          if (nodeRef != null && !nodeRef.isInsideText()) {
            navrefParrent = nodeRef.getNode();
            List contentNodes = container.getContentNodes();
            int index = contentNodes.indexOf(navrefParrent);
            if (index < (contentNodes.size() - 1)) {
              navrefParrent = (AuthorNode)contentNodes.get(index + 1);
            }
          }
        } else if (changeEvent.getType() == 133 || changeEvent.getType() == 132) {
          // For types 133 and 132 only a position inside a text node yields a candidate.
          AuthorNodeRef nodeRef = AuthorReferenceUtil.findNodeAtOffset(document, changeEvent.getOffset());
          if (nodeRef != null && nodeRef.isInsideText()) {
            // The offset is inside a text node.
            navrefParrent = nodeRef.getNode();
          }
        }
      } catch (BadLocationException e) {
        // A bad offset is logged and the result is treated as no node.
        LOG.error(String.valueOf(e), e);
      }
    }

    if (navrefParrent != null) {
      if (navrefParrent.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AttrValue classAttr = ((AuthorElement)navrefParrent).getAttribute("class");
        // This is a substring test, not a token test, so any class value containing "topicref"
        // passes. Non-element nodes are always dropped.
        if (classAttr == null || !classAttr.getValue().contains("topicref")) {
          navrefParrent = null;
        }
      } else {
        navrefParrent = null;
      }
    }

    return navrefParrent;
  }

  
  /**
   * Information about a tag's displayed text in the ditamap editor outline.
   */
  public static class TagOutlineInfo {
   
    /**
     * The tag outline text.
     */
    private final String text;
    
    /**
     * The info if the anchor is valid or not.
     */
    private final boolean unresolved;
    
    /**
     * Create a tag outline info for the give text and anchor state.
     * @param text The text.
     * @param unresolved The state of the anchor.
     */
    public TagOutlineInfo(String text, boolean unresolved) {
      // The text holds a type key such as "DITA_MAP_REF", not the label shown.
      this.text = text;
      this.unresolved = unresolved;
    }
    
    /**
     * @return the text / tag type.
     */
    public String getText() {
      return text;
    }
    
    /**
     * @return <code>true</code> if the anchor / resource was not found.
     */
    public boolean isUnresolved() {
      return unresolved;
    }
  }
  
  /**
   * The scope in which the &#64;processing-role attr is set.
   */
  public static enum ProcessingRoleScope {
    /**
     * Not defined.
     */
    ABSENT,
    /**
     * Defined on the element.
     */
    DEFINED_ON_ELEMENT,
    /**
     * Inherited from ancestor.
     */
    INHERITED_FROM_ANCESTOR,
  }
}
