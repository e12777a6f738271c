package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Abstract action that applies a transformation to the URL of the selected map or map reference.
 * 
 */
public abstract class AbstractMapReferenceAction extends ActionWithCallbacks {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(AbstractMapReferenceAction.class.getName());
  
  /**
   * Create an action to be used in the Maps manager.
   * 
   * @param mapController Map tree controller.
   * @param actionNameForCatalog Action name for catalog.
   * @param category Action bundle for localization.
   * @param disabledIcon Disabled icon.
   * @param hasAccelerator <code>true</code> if the action has an accelerator.
   */
  public AbstractMapReferenceAction(DitaActionContext mapController, String actionNameForCatalog, 
      String category, Icon disabledIcon, boolean hasAccelerator) {
    super(mapController, actionNameForCatalog, category, disabledIcon, hasAccelerator);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#performAction()
   */
  @Override
  protected final void performAction() {
    // Outside the enterprise edition the action only shows an info message.
    if(LicenseManager.getInstance().isEnterprise()) {
      AuthorNode[] nodes = mapController.getSelectedNodes(true);
      // Anything other than exactly one selected node does nothing.
      if(nodes != null && nodes.length == 1) {
        final AuthorNode node = nodes[0];
        // A node whose parent is the document is the root map. It uses its XML base URL and the
        // root-known flag instead of an href.
        final boolean isRoot = node.getParent() == node.getOwnerDocument();
        
        boolean nodeKnown = false;
        URL currentPath = null;
        TargetInfo targetInfo = null;
        if(isRoot) {
          currentPath = node.getXMLBaseURL();
          nodeKnown = mapController.isRootMapKnown();
        } else {
          HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(node);
          if(hrefInfo != null) {
            MapTreeController mapTreeController = mapController.getMapTreeController();
            if(mapTreeController != null) {
              String href = hrefInfo.getHrefValue();
              targetInfo = mapTreeController.getTargetInfo(node, href);
              currentPath = hrefInfo.getReferenceURL();
              // A missing target info counts as unknown, which blocks the transformation.
              nodeKnown = targetInfo != null ? targetInfo.isKnown() : false;
            }
          }
        }
        try {
          if(nodeKnown) {
            if(currentPath != null) {
              // Remove user info from the URL.
              String parentURL = URLUtil.clearUserInfo(currentPath).toExternalForm();
              // Compute parent's URL and apply reference to it.
              URL parent = URLUtil.getParentURL(currentPath);
              // parentURL holds the node's own URL without user info, while parent is its parent
              // URL.
              if (applyToUrl(parentURL, parent, targetInfo, isRoot)) {
                // The tree model is notified later, and only when the transformation reports that
                // it was applied.
                ClipboardUtil.invokeLater(
                    new Runnable() {
                      @Override
                      public void run() {
                        // Notify the tree model for the changes.
                        //  1. Compute the path to the start node.
                        TreePath pathToStartNode = 
                            new TreePath(
                                mapController.getTreeNodeSource().getPath(node));
                        mapController.getModel().valueForPathChanged(pathToStartNode, node);
                      }
                    });
              }
            }
          }
        } catch (MalformedURLException e) {
          // A malformed URL is logged only at debug level, with passwords filtered out of the
          // text.
          if(log.isDebugEnabled()) {
            log.debug("Could not obtain parent URL for: " + URLUtil.filterPasswords(String.valueOf(currentPath)), e);
          }
        }
      }
    } else {
      ApplicationContext.getInstance().showInfoMessage(
          translator.getString("Feature_available_in_enterprise_edition"));
    }
  }
  
  /**
   * Apply the given transformation to the URL.
   * 
   * @param urlString The url as string after resolving the base if the case.
   * @param url The URL to transform.
   * @param targetInfo The target information.
   * @param isRoot The node associated with the URL is root.
   * 
   * @return <code>true</code> if the transformation has been applied.
   */
  protected abstract boolean applyToUrl(final String urlString, 
      final URL url, final TargetInfo targetInfo, boolean isRoot);

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected final void updateState() {
    boolean enabled = false;
    AuthorNode[] nodes = mapController.getSelectedNodes(true);
    if(nodes != null && nodes.length == 1) {
      final AuthorNode node = nodes[0];
      
      // A detached node never enables the action.
      if(node.getParent() != null) {
        boolean isRoot = node.getParent() == node.getOwnerDocument();
        boolean nodeKnown = false;
        URL currenPath = null;
        TargetInfo targetInfo = null;
        if(isRoot) {
          currenPath = node.getXMLBaseURL();
          nodeKnown = mapController.isRootMapKnown();
        } else {
          HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(node);
          // Unlike performAction, non-root nodes also need to be local-scope elements and have a
          // non-null href.
          if(hrefInfo != null && MapTreeUtil.isLocalScopeElement(node)) {
            currenPath = hrefInfo.getReferenceURL();
            MapTreeController mapTreeController = mapController.getMapTreeController();
            if(mapTreeController != null) {
              String href = hrefInfo.getHrefValue();
              if(href != null) {
                targetInfo = mapTreeController.getTargetInfo(node, href);
                nodeKnown = targetInfo != null ? targetInfo.isKnown() : false;
              }
            }
          }
        }
        
        // isApplicable receives the node's reference URL or the root base URL, not a parent URL.
        if(nodeKnown && currenPath != null) {
          enabled = isApplicable(currenPath, targetInfo, isRoot);
        }
      }
    }
    // Stays disabled unless every check above passes.
    setEnabled(enabled);
  }
  
  /**
   * Check if it is applicable.
   * 
   * @param parentPath The parent path.
   * @param targetInfo The target information.
   * @param isRoot <code>true</code> if it is root.
   * 
   * @return <code>true</code> if it is applicable.
   */
  protected abstract boolean isApplicable(URL parentPath, TargetInfo targetInfo, boolean isRoot);
}
