package ro.dalvetec.ecss.extensions.api;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;

/**
 * Base implementation of an AuthorActionEventHandler.
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public abstract class AuthorActionEventHandlerBase implements
    AuthorActionEventHandler {
  
  /**
   * Allows to provide content completion actions.
   * <p> 
   * The default implementation returns <code>null</code>.
   * 
   * @param authorAccess The author access.
   * @param caretOffset The caret offset.
   * 
   * @return A list of content completion actions.
   */
  public List<IAuthorExtensionAction> getContentCompletionActions(
      AuthorAccess authorAccess,
      int caretOffset) {
    // Returns null, not an empty list, so callers must check for null. Override this to offer
    // actions.
    return null;
  }
}
