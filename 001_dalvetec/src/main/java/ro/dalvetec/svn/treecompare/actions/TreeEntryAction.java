package ro.dalvetec.svn.treecompare.actions;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;

/**
 * Tree compare action for a selected row entry. 
 * This is the base class that implements the creation of the 
 * SVNURL based on a tree row.
 *
 */
public abstract class TreeEntryAction extends ro.dalvetec.svn.action.AbstractSvnAction {
  
  /**
   * Shared with subclasses. It is queried each time a URL is built rather than cached, so a
   * changed root is picked up on the next call.
   */
  protected RepositoryUrlProvider repositoryUrlProvider;
  
  /**
   * Constructor.
   *
   * @param repositoryUrlProvider Provides a Repository URL.
   * @param name Action name
   * @param smallDownIcon Small down icon
   * @param smallUpIcon Small up icon
   * @param svnClient SVN client reference 
   * @param component Component receiving the action
   * @param hints Action hints
   * @param actionId Action ID
   * @param menuName Menu name defined by this action
   */
  public TreeEntryAction(RepositoryUrlProvider repositoryUrlProvider, 
      final String name, final Icon smallDownIcon, final Icon smallUpIcon,
      final SVNContext svnClient, final JComponent component,
      final int hints, final String actionId, final String menuName) {
    super(name, smallDownIcon, smallUpIcon, svnClient, component, hints, actionId, menuName);
    this.repositoryUrlProvider = repositoryUrlProvider;
  }
  
  /**
   * Gets the entry URL.
   * 
   * @param row Status row
   * @return SVN url. 
   * @throws SVNException If parsing the URL fails.
   */
  protected SVNURL getEntryUrl(SvnTableRow row) throws SVNException {
    // The root and the row's changed path are joined as plain text and then parsed as a decoded
    // URI. For example, root R and path /trunk/a.xml give R/trunk/a.xml.
    return SVNURL.parseURIDecoded(repositoryUrlProvider.getRepositoryUrl() + row.getChangedPath().getPath());
  }
}
