package ro.dalvetec.exml.workspace.api;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * This interface gives access to the operations that can be done on a 
 * workspace. More exactly only the open document functionality. For
 * functionality like save, validate, ... use the WSEditor object returned
 * by the open method.
 * <p>
 * Share and store user entries available in <code>Options</code> between operation sessions.
 * 
 */
@API(src = SourceType.PUBLIC,type = APIType.NOT_EXTENDABLE)
public interface Workspace extends WorkspaceUtilities {

  /**
   * Open the file located by the given URL in an editor.
   *
   * If the URL ends with '#&lt;options&gt;' then the editor will be opened with the given options.
   * The recommanded way to generate the options is to use the {OpenFileSpecification} generator like
   * below:
   * <br/>
   *  
   * <pre>
   * <code>
   * OpenFileSpecification loadSpec = new OpenFileSpecification();
   * loadSpec.setSchemaURL(URLUtil.correctURL(new File("personnel.sch")));
   * URL caLa = loadSpec.getURL();
   * </code> 
   * </pre>
   * 
   * @param URL The URL of the resource to be opened.
   * 
   * @return <code>true</code> if successful flase otherwise.
   */
  public abstract boolean open(URL URL);

  /**
   * Open the file located by the given URL in an editor.
   *
   * If the URL ends with '#&lt;options&gt;' then the editor will be opened with the given options.
   * The recommanded way to generate the options is to use the OpenFileSpecification generator like
   * below:
   * 
   *
   * <pre>
   * <code>
   * OpenFileSpecification loadSpec = new OpenFileSpecification();
   * loadSpec.setSchemaURL(URLUtil.correctURL(new File("personnel.sch")));
   * URL caLa = loadSpec.getURL();
   * </code> 
   * </pre>
   * 
   * @param URL The URL of the resource to be opened.
   * @param mode The optional data specifying the mode to be used as entry when opening the file. Can be null.
   * 
   * @return <code>true</code> if successful flase otherwise.
   */
  public abstract boolean open(URL URL,String mode);


  /**
   * Open the file located by the given URL in an editor.
   *
   * If the URL ends with '#&lt;options&gt;' then the editor will be opened with the given options.
   * The recommanded way to generate the options is to use the OpenFileSpecification generator like
   * below:
   * <br/>
   *  <b>Sample:</b>
   * <pre>
   * <code>
   * OpenFileSpecification loadSpec = new OpenFileSpecification();
   * loadSpec.setSchemaURL(URLUtil.correctURL(new File("personnel.sch")));
   * URL caLa = loadSpec.getURL();
   * </code> 
   * </pre>
   * 
   * @param URL The URL of the resource to be opened.
   * @param options The specification for opening operation.
   * @param mode The optional data specifying the mode to be used as entry when opening the file. Can be null.
   * 
   * @return <code>true</code> if successful flase otherwise.
   * @see {@link #open(URL, String)}
   */
  public boolean open(URL URL, String options, String mode);

  /**
   * Save all modified editors.
   */
  public void saveAll();

  /**
   * Remove the editors for this document and close the open window.
   * If this window displays it then close that window.
   * If some of the editors are modified will need confirmation.
   * We can close only if we confirm.
   * 
   * @param URL The file location.
   * @return <code>true</code> if successful false otherwise.
   */
  public boolean close(URL URL);

  /**
   * Remove all editors for all documents and close all opened windows.
   * Will ask for the modified documents a confirmation. If the modified documents
   * are accepted for close than no need of extra confirmation.
   * @return <code>true</code> if successful or <code>false</code> if not.
   */
  public boolean closeAll();


  /**
   * Delete the file referenced by the given URL.
   * @param url The URL of the file to delete.
   * @throws IOException Might not be possible to delete the file.
   */
  public void delete(URL url) throws IOException;

  /**
   * Refresh a location within a project or all the project.
   * @param url The URL to refresh. Null to refresh the current project.
   */
  public void refreshInProject(URL url);
  
  /**
   * Create and open a new editor with the extension.
   * Ask the user a file name. Open the editor for the user on success.
   * 
   * @param editorExtension Extension to be used for the new editor.
   * @param suggestedName Suggested editor name.
   * @param suggestedLocation The file system path to show as suggested location to save this new document..
   * @return The URL of the file being edited or <code>null</code>.
   */
  public abstract URL createNewEditor(String editorExtension, String suggestedName, String suggestedLocation);
  
  /**
   * Create and open a new editor with the extension.
   * Ask the user a file name. Open the editor for the user on success.
   *
   * @param refURL The URL of the context resource. Can be null.
   * @param editorExtension Extension to be used for the new editor.
   * @param suggestedName Suggested editor name.
   * @param suggestedLocation The file system path to show as suggested location to save this new document..
   * @return The URL of the file being edited or <code>null</code>.
   */
  public abstract URL createNewEditor(URL refURL, String editorExtension, String suggestedName, String suggestedLocation);

  /**
   * Return <code>true</code> if the application is running in Standalone mode and 
   * <code>false</code> otherwise.
   * 
   * @return Flag indicating if the application is running as Standalone.
   * @deprecated Use {@link #getPlatform()} instead.
   */
  @Deprecated
  public abstract boolean isStandalone();
  
  /**
   * Update the parent frame title.
   *   
   * @param frameTitle The new title.
   */
  public void setParentFrameTitle(String frameTitle);

}
