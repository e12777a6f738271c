package ro.dalvetec.ecss.extensions.api.webapp.doctype;

import java.io.File;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;

/**
 * Base information used to validate document type(framework).
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface DocumentTypeInfo {
  
  /**
   * Get the folder where the resources of the document type are.
   * 
   * @return The framework folder.
   */
  public File getFrameworkFolder();
  
  /**
   * @return The base folder from where the relative frameworks paths are calculated.
   */
  public File getBaseFrameworkFolder();
  
  /**
   * @return The framework file.
   */
  public File getFrameworkFile();

  /**
   * @return The framework ID.
   */
  public String getId();

  /**
   * @return A description of the framework.
   */
  public String getDescription();

  /**
   * @return The framework name.
   */
  public String getName();

  /**
   * @return The framework enabled or not.
   */
  public boolean isEnabled();
  
  /**
   * @return The groups of CSSs available for this document type.
   */
  public List<CSSGroup> getAvailableCssGroups();
  
  /**
   * @return A list of web resources registered for the current document type.
   */
  public List<File> getWebResources();
  
  /**
   * @return The author resource bundle.
   */
  public AuthorResourceBundle getAuthorResourceBundle();
  
  /**
   * @return The document type priority.
   */
  public int getPriority();
  
  /**
   * Validate the document type information.
   * 
   * @return All errors.
   */
  public List<String> validate();
}
