package ro.dalvetec.document;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A provider capable of producing inline 'ghost text' suggestions.
 */
@API(type=APIType.INTERNAL, src = SourceType.PUBLIC)
public interface GhostTextProvider {

  /**
   * Returns the suggestion the provider currently wants to display.
   *
   * @return The current suggestion, or {@code null} if no suggestion is available.
   */
  GhostTextSuggestion getSuggestion();

  /**
   * Returns whether the suggestion is currently visible to the user.
   *
   * @return <code>true</code> if the suggestion is currently visible;
   *         <code>false</code> otherwise.
   */
  boolean isSuggestionVisible();

  /**
   * Checks whether the ghost text feature is active.
   * 
   * @return <code>true</code> if the ghost text feature is active, <code>false</code> otherwise.
   */
  boolean isActive();
  
}
