package ro.dalvetec.exml.xinclude;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Asks the user for the document (and, through the URL's anchor, the element ID) that an XInclude
 * of the edited document points to.
 */
public class XIncludeReferenceProvider {
  /** The shared instance. */
  private static XIncludeReferenceProvider instance;

  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized XIncludeReferenceProvider getInstance() {
    if (instance == null) {
      instance = new XIncludeReferenceProvider();
    }
    return instance;
  }

  /**
   * Lets the user choose the included document in the workspace's URL chooser and makes its
   * location relative to the edited document.
   *
   * @param editorLocation The location of the edited (including) document.
   * @param useXPointer <code>true</code> to point at a chosen element with an <code>xpointer</code>
   * attribute, <code>false</code> with a fragment of the <code>href</code>.
   * @return The reference, <code>null</code> when no document was chosen.
   */
  public XIncludeReference getReference(URL editorLocation, boolean useXPointer) {
    PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
    URL included = workspace != null ? workspace.chooseURL(null, new String[] {"xml"}, "XML") : null;
    if (included == null) {
      return null;
    }
    // The anchor of the chosen URL names the included element; the href keeps only the document.
    String href = URLUtil.makeRelative(editorLocation, included, true, false);
    return new XIncludeReference(href, included.getRef(), useXPointer, false);
  }
}
