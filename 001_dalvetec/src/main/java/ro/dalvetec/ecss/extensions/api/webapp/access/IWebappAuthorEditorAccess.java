package ro.dalvetec.ecss.extensions.api.webapp.access;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * Interface with methods that can be called by clients of the WebappPluginWorkspace API to access the editor opened in
 * the webapp.
 * 
 * 
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface IWebappAuthorEditorAccess extends AuthorEditorAccess {
  /**
   * Get the reason why the editor document is read-only. If the document is editable <code>null</code> is returned.
   * 
   * @return The reason why the editor document is read-only.
   */
  public ReadOnlyReason getReadOnlyReason();

  /**
   * Get the modification status of the open document.
   * 
   * @return <code>true</code> if the document was modified by the user or <code>false</code> otherwise.
   */
  @Override
  public boolean isModified();

  /**
   * Change the set of CSS groups that are currently active for the document. Each document has a set of CSS file
   * groups, each group containing one or more CSS files linked to a alternate title value. Only the CSS files from the
   * active file groups are applied to the document.
   * <p>
   * A call to this method does not trigger the document reload. To make the changes effective use
   * {@link AuthorAccess#reloadEditedDocument()}.
   * <p>
   * <b>Note:</b> The currently available file groups are added to the {@link AuthorDocumentModel} instance upon the
   * session initialization time. That means that the user cannot select at runtime a new file group from a different
   * set of file groups, the available file groups are fixed.
   * 
   * @param titles The collection of alternate titles for the active CSS groups or <code>null</code> if no group files
   *          to be active.
   * @throws IOException Thrown when the titles are null, or the file groups with the specified titles do not exist on
   *           the server.
   */
  public void changeActiveCssGroups(Set<String> titles) throws IOException;

  /**
   * Gets the alternate titles from the active CSS groups associated with the current Author document.
   * 
   * @return The alternate titles from active CSS groups.
   */
  public List<String> getActiveCssGroupsTitles();
}
