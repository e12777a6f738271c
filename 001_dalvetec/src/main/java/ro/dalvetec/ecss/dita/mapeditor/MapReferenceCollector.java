package ro.dalvetec.ecss.dita.mapeditor;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceKind;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Collects URLs of all referenced resources of a Map within a specific document (if any).
 *
 */
public final class MapReferenceCollector {
  
  /**
   * Constructor.
   */
  private MapReferenceCollector() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Gathers the URLs of all referenced resources of the Map within a specific document (if any)
   * and their respectives nodes. 
   * 
   * @param rootURL              The DITA map root document URL.
   * @param treeModel            The map treeModel.
   * @param mapRootNodes         Referenced Map nodes to be searched and returned by {@link MapReferenceCollector}.
   *                             If {@code null}, the full Map is taken into account.
   * @param collectSubnodes      If {@code true} referenced nodes are included, not only referencing ones.
   * @param skipResourceChecks   If {@code true} only URLs of referenced resources are collected, without evaluating the validity of the references.
   * @param ignoreMissingFiles   If {@code true}, URLs of local files that do not exist are dropped.
   * 
   * @return the LinkedHashMap of referenced URLs, for each Map node that has one
   */
  public static LinkedHashMap<URL, List<AuthorNode>> collectNodesByUrl(
      URL rootURL,
      MapTreeModel treeModel,
      List<AuthorNode> mapRootNodes,
      boolean collectSubnodes,
      boolean skipResourceChecks,
      boolean ignoreMissingFiles) {
    // LinkedHashMap keeps URLs in traversal order and groups all nodes that reference the same URL
    // under one key.
    LinkedHashMap<URL, List<AuthorNode>> referencedUrls = new LinkedHashMap<>();
    collectFromRoot(referencedUrls, rootURL, treeModel, mapRootNodes, collectSubnodes, skipResourceChecks);
    
    // filter invalid (non-existing) URLs if requested
    if (ignoreMissingFiles) {
      for (Iterator<URL> it = referencedUrls.keySet().iterator(); it.hasNext();) {
        URL url = it.next();
        File canonicalFileFromFileUrl = URLUtil.getCanonicalFileFromFileUrl(url);
        // A URL with no canonical local file is kept. Only local files that are missing on disk
        // are dropped, removed through the iterator while walking the keys.
        boolean exists = canonicalFileFromFileUrl == null || canonicalFileFromFileUrl.exists();
        if (!exists) {
          it.remove();
        }
      }
    }
    
    return referencedUrls;
  }
  
  /**
   * Start search from map editor.
   * 
   * @param referencedUrlNodesByUrl {@link LinkedHashMap} with the referenced resources.
   * @param mapUrl               The DITA map root document URL.
   * @param treeModel            The Map treeModel.
   * @param mapRootNodes         Referenced Map nodes to be searched and returned by {@link MapReferenceCollector}.
   *                             If {@code null}, the full Map is taken into account.
   * @param collectSubnodes      If {@code true} referenced nodes are included, not only referencing ones.
   * @param skipResourceChecks   If {@code true} only URLs of referenced resources are collected, without evaluating the validity of the references.
   */
  private static void collectFromRoot(
      LinkedHashMap<URL, List<AuthorNode>> referencedUrlNodesByUrl,
      URL mapUrl,
      MapTreeModel treeModel,
      List<AuthorNode> mapRootNodes,
      boolean collectSubnodes,
      boolean skipResourceChecks) {
    AuthorNode rootNode = (AuthorNode) treeModel.getRoot();
    if (rootNode != null) {
      // A null or empty request means the whole map: the root is registered under the map's own
      // URL, then traversal starts from it.
      if (mapRootNodes == null || mapRootNodes.isEmpty()) {
        addNode(referencedUrlNodesByUrl, mapUrl, rootNode);
        collectReferences(referencedUrlNodesByUrl, rootNode, treeModel, collectSubnodes, skipResourceChecks);
      } else {
        // Special case if root node is AuthorDocument because filtered nodes come from document root.
        if (rootNode instanceof AuthorDocument) {
          // Requested nodes come from the document's root element, so the comparison below is made
          // against that element, not the document node.
          rootNode = ((AuthorDocument)rootNode).getRootElement();
        }
        // Handle case when some nodes were requested, not the full Map
        for (AuthorNode referencingNode : mapRootNodes) {
          // Identity comparison: only the root element itself is registered under the map URL.
          if (rootNode == referencingNode) {
            // Root node has a href
            addNode(referencedUrlNodesByUrl, mapUrl, referencingNode);
          }
          collectReferences(referencedUrlNodesByUrl, referencingNode, treeModel, collectSubnodes, skipResourceChecks);
        }
      }
    }
  }

  /**
   * Add a given node to the list that is mapped to the given URL in the given map.
   * 
   * @param referencedUrlNodesByUrl Current {@link LinkedHashMap} of referenced URLs by Node.
   * @param url Cannot be null.
   * @param node Cannot be null.
   */
  private static void addNode(LinkedHashMap<URL, List<AuthorNode>> referencedUrlNodesByUrl, URL url, AuthorNode node) {
    // Creates the list on first use of a URL. The same node may be added more than once if it is
    // reached twice.
    referencedUrlNodesByUrl.computeIfAbsent(url, u -> new ArrayList<>(3)).add(node);		
  }

  /**
   * Collect URLs of all referenced resources of a Map within a specific document (if any) starting from the given node.
   * 
   * @param treeModel The Map treeModel.
   * @param referencingNode The node to be explored.
   * @param collectSubnodes If `true` referenced nodes are included, not only referencing ones.
   * @param skipResourceChecks If `true` only URLs of referenced resources are collected, without evaluating the validity of the references.
   */
  private static void collectReferences(
      LinkedHashMap<URL, List<AuthorNode>> referencedUrlNodesByUrl,
      AuthorNode referencingNode,
      MapTreeModel treeModel,
      boolean collectSubnodes,
      boolean skipResourceChecks) {
    // A node without an href or a resolved URL adds nothing itself, but its children are still
    // explored when collectSubnodes is set.
    HrefInfo info = DitaElementUtil.getHrefInfo(referencingNode);
    // if there is no reference to process, go into children (if any)
    if (info != null && info.getReferenceURL() != null) {
      boolean addReference = true;
      
      // Check the format and the scope of the reference
      if (!skipResourceChecks && referencingNode instanceof AuthorElement) {
        AuthorElement authorElement = (AuthorElement) referencingNode;
        // Handle @format attribute
        AttrValue formatAttr = authorElement.getAttribute("format");
        if (formatAttr != null) {
          // The format value is turned into a file name so the extension-based check applies:
          // "pdf" is tested as "fakeName.pdf".
          if (MimeTypeUtil.isExcludedFormat("fakeName." + formatAttr.getValue())) {
            addReference = false;
          }
        }
        // Handle @href / mimetype
        if (addReference) {
          // Skip non-DITA resources whose format is excluded
          ResourceKind resourceKind = DitaElementUtil.getResourceKind(authorElement);
          // The URL itself is tested only for non-DITA resources.
          if (resourceKind == ResourceKind.NON_DITA_RESOURCE) {
            if (MimeTypeUtil.isExcludedFormat(info.getReferenceURL().toString())) {
              addReference = false;
            }
          }
        }
        // Handle @scope attribute
        if (addReference) {
          AttrValue scopeAttr = authorElement.getAttribute("scope");
          if (scopeAttr != null) {
            // External scope always excludes the reference. Peer scope excludes it only when
            // isPeerReference confirms it.
            if ("external".equals(scopeAttr.getValue())) {
              addReference = false;

            } else if ("peer".equals(scopeAttr.getValue())) {        
              if (DitaElementUtil.isPeerReference(authorElement)) {
                addReference = false;
              }            
            }
          }
        }
      }
      
      if (addReference) {
        // Add referenced URL   
        URL referenceUrl = info.getReferenceURL();
        // The fragment is stripped so that, for example, "t.dita#a" and "t.dita" share the key
        // "t.dita".
        if (referenceUrl.getRef() == null) {
          addNode(referencedUrlNodesByUrl, info.getReferenceURL(), referencingNode);
        } else {
          // Remove the reference
          URL docURL = URLUtil.removeAnchor(info.getReferenceURL());
          addNode(referencedUrlNodesByUrl, docURL, referencingNode);
        }
      }
    }
    
    // Explore children recursively
    if (collectSubnodes) {
      // Children come from the tree model, so traversal follows the tree as the model exposes it.
      List<AuthorNode> children = treeModel.getChildren(referencingNode);
      for (int i = 0, n = children.size(); i < n; i++) {
        AuthorNode child = children.get(i);
        collectReferences(referencedUrlNodesByUrl, child, treeModel, collectSubnodes, skipResourceChecks);
      }
    }
  }
  
}
