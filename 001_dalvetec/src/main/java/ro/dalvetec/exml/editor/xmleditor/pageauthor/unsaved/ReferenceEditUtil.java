package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import ro.dalvetec.ecss.component.ui.views.ComponentViewUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.mapeditor.MapReferenceCollector;
import ro.dalvetec.ecss.dita.mapeditor.actions.HrefResolver;
import ro.dalvetec.ecss.dita.mapeditor.actions.MapEditorController;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * Reference edit util.
 */
public final class ReferenceEditUtil {

  /**
   * Prevent class instantiation.
   */
  private ReferenceEditUtil() {
    super();
  }

  /**
   * Stop tracking edits. 
   * This doesn't accept unsaved content, simply delegates to the internal tracker.
   * @param referenceEditTracker Used reference tracker.
   */
  public static void endEdit(ReferenceEditTracker referenceEditTracker) {
    // A null tracker means edits are not tracked, and every helper here then does nothing, returns
    // false or returns an empty list.
    if (referenceEditTracker != null) {
      referenceEditTracker.attachToController();
    }
  }
  
  /**
   * Start tracking edits.
   * This doesn't forget all unsaved content, simply delegates to the internal tracker.
   * @param referenceEditTracker Used reference tracker.
   */
  public static void beginEdit(ReferenceEditTracker referenceEditTracker) {
    if (referenceEditTracker != null) {
      // All collected edits are dropped.
      referenceEditTracker.clearAll();
    }
  }
    
  /**
   * Start tracking edits, by forgetting everything, except a collection excluded URLs.
   * @param referenceEditTracker Used reference tracker.
   * @param retaining Retained URLs.
   */
  public static void beginEditWithUrls(ReferenceEditTracker referenceEditTracker, Collection<URL> retaining) {
    if (referenceEditTracker != null) {
      // Edits are dropped except those kept for the retained URLs.
      referenceEditTracker.resetForUrls(retaining);
    }
  }
    
  /**
   * Is this node tracking edits?
   * @param referenceEditTracker Used reference tracker.
   * @return boolean
   */
  public static boolean isTracking(ReferenceEditTracker referenceEditTracker) {
    // True only when a tracker exists and has collected edits.
    return referenceEditTracker != null && referenceEditTracker.hasCollectedEdits(); 
  }
  
  /**
   * Accept changes.
   * @param referenceEditTracker Used reference tracker.
   */
  public static void acceptChanges(ReferenceEditTracker referenceEditTracker) {
    if (referenceEditTracker != null) {
      referenceEditTracker.clearNodeEdits();
    }
  }
  
  /**
   * Retrieve the list of reference nodes that hold unsaved content.
   * @param access The author access of the tracked document.
   * @param referenceEditTracker Used reference tracker.
   * @return A list with reference nodes.
   */
  public static List<AuthorReferenceNode> getReferenceNodes(AuthorAccess access, ReferenceEditTracker referenceEditTracker) {
    List<AuthorReferenceNode> referenceNodes = new ArrayList<>();
    if (referenceEditTracker != null) {
      collectReferenceNodes(
          access.getDocumentController().getAuthorDocumentNode(), 
          referenceEditTracker, 
          referenceNodes);
    }
    return referenceNodes;
  }
  
  /**
   * Find all reference nodes which have edits.
   * @param container Starting container.
   * @param referenceEditTracker Used reference tracker.
   * @param result Will contain all reference nodes which are tracked as having edits.
   */
  private static void collectReferenceNodes(
      AuthorParentNode container, 
      ReferenceEditTracker referenceEditTracker,
      List<AuthorReferenceNode> result
  ) {
    // The container is checked before its children, so outer references come before nested ones in
    // the result. An invalid reference is skipped, but its children are still searched.
    if (container instanceof AuthorReferenceNode) {
      AuthorReferenceNode refNode = (AuthorReferenceNode) container;
      if (AuthorReferenceUtil.isReferenceValid(refNode, false) && referenceEditTracker.hasEditsForReference(refNode)) {
        result.add(refNode);
      }
    }
    
    // Traverse the document structure
    List<AuthorNode> childNodes = container.getContentNodes();
    if(! childNodes.isEmpty()) {
      for (AuthorNode child : childNodes) {
        // Only parent nodes can hold references, so leaf nodes are not visited.
        if (child instanceof AuthorParentNode) {
          collectReferenceNodes((AuthorParentNode) child, referenceEditTracker, result);
        }
      }
    }
  }

  /**
   * Reload any modified dita maps
   * @param mapController The map editor controller.
   * @param referenceEditTracker Used reference tracker.
   * @param isWebauthor true if running in webauthor
   * @param access The author access.
   * @param modifiedReferenceUrls The URLs of the resolved references.
   * @return The result of refreshing the hrefs, <code>false</code> if no refresh was done.
   */
  public static boolean processMapReferences(
      MapEditorController mapController,
      ReferenceEditTracker referenceEditTracker,
      boolean isWebauthor,
      AuthorAccess access,
      List<URL> modifiedReferenceUrls
  ) {
    // Check if we need to reload the view because one of the refs is in a map
    boolean reload = false;
    Set<URL> modifiedDitamaps = new HashSet<>();
    // Outside Web Author the view is always reloaded. In Web Author it is reloaded when no
    // reference is tracked, or when none of the modified references matches a map node.
    if (isWebauthor) {
      final List<AuthorReferenceNode> referenceNodes = getReferenceNodes(access, referenceEditTracker);
      if (referenceNodes.isEmpty()) {
        reload = true;
      } else {
        URL mapURL = mapController.getDocumentController().getAuthorDocumentNode().getXMLBaseURL();
        final MapTreeModel treeModel = mapController.getTreeModel();
        // Map nodes are grouped by the URL they point to, so each modified URL looks up only its
        // own map nodes.
        LinkedHashMap<URL, List<AuthorNode>> collectNodesByUrl = MapReferenceCollector.collectNodesByUrl(
            mapURL, treeModel, null, true, false, true);
        for (URL mod : modifiedReferenceUrls) {
          List<AuthorNode> actualNodes = collectNodesByUrl.get(mod);
          if (actualNodes != null) {
            for (AuthorReferenceNode ref : referenceNodes) {
              int startOffset = ref.getStartOffset();
              int endOffset = ref.getEndOffset();
              for (AuthorNode actu : actualNodes) {
                // The reference and the map node match when they are the same node or when one
                // offset range lies inside the other. For a reference at 10..50, map nodes at
                // 20..30 and 5..60 match, but one at 40..70 does not.
                if (ref == actu ||
                    (actu.getStartOffset() <= startOffset && endOffset <= actu.getEndOffset()) ||
                    (startOffset <= actu.getStartOffset() && actu.getEndOffset() <= endOffset)) {
                  // This reference is represented as a node in the map, either including
                  // or included in the map node.
                  // If the node refers to a DITA map, remember it as a modified DITA map.
                  final boolean isModifiedMap = Optional.of(actu)
                      .filter(AuthorElement.class::isInstance)
                      .map(AuthorElement.class::cast)
                      .map(elem -> DitaElementUtil.getAttributeValue(elem, "format", false))
                      .map("ditamap"::equals)
                      .orElse(false);
                  if (isModifiedMap) {
                    // The ref's base URL is the document that holds the link, not the link target.
                    modifiedDitamaps.add(ref.getXMLBaseURL()); // Base of the URL of the ref link.
                  }
                  // Only the first matching map node is used for each reference.
                  break;
                }
              }
            }
          }
        }
        // Without a modified map the view always reloads. Otherwise the result of containsViewId
        // for the maps decides.
        if (modifiedDitamaps.isEmpty()) {
          reload = true;
        } else {
          // Check the modified maps against the DITA Maps Manager view.
          reload = ComponentViewUtil.containsViewId(modifiedDitamaps, "DITA_Maps_Manager");
        }
      }
    } else {
      reload = true;
    }

    boolean referencesRefreshed = false;
    if (reload) {
      // The insertion order keeps maps before reference URLs, and a URL present in both lists is
      // refreshed only once.
      Set<URL> toBeRefreshed = new LinkedHashSet<>();
      // Refresh the modified maps and the modified references
      toBeRefreshed.addAll(modifiedDitamaps);
      toBeRefreshed.addAll(modifiedReferenceUrls);
      try {
        // Begin edit, because we will alter the references.
        beginEditWithUrls(referenceEditTracker, toBeRefreshed);
        referencesRefreshed = HrefResolver.refreshHrefs(mapController, toBeRefreshed);
      } finally {
        ReferenceEditUtil.endEdit(referenceEditTracker);
      }
    }
    // Stays false when no reload was needed.
    return referencesRefreshed;
  }
}
