package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.AuthorClipboardObject;

/**
 * Access to paste and copy clipboard operations.
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface AuthorClipboardAccess {
  
  /**
   * Get parsed author object from clipboard.
   * 
   * @return author object from clipboard or null.
   */
  public AuthorClipboardObject getAuthorObjectFromClipboard();

  /**
   * Get text from clipboard.
   * 
   * @return text from clipboard.
   */
  public String getTextFromClipboard();
  
}
