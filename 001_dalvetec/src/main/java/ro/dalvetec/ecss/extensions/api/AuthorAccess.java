package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorOutlineAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Access to the operations available in the Author mode.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface AuthorAccess extends AuthorConstants, AuthorAccessDeprecated, AuthorClipboardAccess {
  /**
   * Get the author access to document editor.
   * 
   * @return Access to the document editor.
   */
  public AuthorEditorAccess getEditorAccess();

  /**
   * @return insert, delete and format operations.
   */
  public AuthorDocumentController getDocumentController();

  /**
   * Get the access to the user interface of the application.
   * 
   * @return Access to the user interface.
   */
  public AuthorWorkspaceAccess getWorkspaceAccess();

  /**
   * Get the author access to the util's methods.
   * 
   * @return Access to util's methods.
   */
  public AuthorUtilAccess getUtilAccess();
  
  /**
   * Get the access to the utility methods for XML manipulation.
   * 
   * @return Instance of utility class.
   */
  public AuthorXMLUtilAccess getXMLUtilAccess();

  /**
   * Get the access to the table operations.
   * 
   * @return Access to the table operations.
   */
  public AuthorTableAccess getTableAccess();

  /**
   * Get the review controller.
   * 
   * @return Reference to the review controller implementation.
   */
  public AuthorReviewController getReviewController();

  /**
   * Get the {@link OptionsStorage}
   * @return the options storage.
   */
  public OptionsStorage getOptionsStorage();

  /**
   * Get the Authors xml documents outline access
   * 
   * @return the Authors xml documents outline access
   */
  public AuthorOutlineAccess getOutlineAccess();
  
  /**
   * Get the class path resources access.
   * 
   * @return the class path resources access
   */
  public ClassPathResourcesAccess getClassPathResourcesAccess();
  
  /**
   * Get the author messages access.
   * 
   * @return The author resource bundle.
   */
  public AuthorResourceBundle getAuthorResourceBundle();

  /**
   * Get the element having the specified anchor.
   * 
   * @param anchor The anchor the element should have.
   * 
   * @return The element having the specified anchor.
   */
  public AuthorElement getElementByAnchor(String anchor);

  /**
   * Get the caret offset of an anchor element, that is the text offset of
   * the element having the specified anchor.
   * 
   * @param anchor The anchor the element should have.
   * 
   * @return The caret offset of the element having that anchor.
   */
  public int getCaretOffsetByAnchor(String anchor);
}
