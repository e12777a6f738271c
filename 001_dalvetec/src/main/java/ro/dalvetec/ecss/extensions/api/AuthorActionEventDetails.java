package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Details related to an author action event.
 * 
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public class AuthorActionEventDetails {
  /**
   * The type of the event. 
   */
  private AuthorActionEventHandler.AuthorActionEventType eventType;
  
  /**
   * Whether the content completion window should be shown on enter.
   */
  private boolean showContentCompletionWindowOnEnter;
  
  
  /**
   * Constructor.
   * 
   * @param eventType The type of the event.
   * @param showContentCompletionWindowOnEnter Whether the content completion
   * window should be shown on enter.
   */
  public AuthorActionEventDetails(
      AuthorActionEventHandler.AuthorActionEventType eventType,
      boolean showContentCompletionWindowOnEnter) {
    super();
    // Stored as given with no null check; the default canHandleEvent passes it straight to the
    // event-type overload.
    this.eventType = eventType;
    // Neither field is changed after construction in this class, so a details object reports the
    // same values for its whole life.
    this.showContentCompletionWindowOnEnter = showContentCompletionWindowOnEnter;
  }

  /**
   * Get the type of the event. 
   * 
   * @return The type of the event. 
   */
  public AuthorActionEventHandler.AuthorActionEventType getEventType() {
    return eventType;
  }
  
  /**
   * Whether the content completion window should be shown on enter.
   * 
   * @return <code>true</code> if the content completion window should be shown on enter.
   */
  public boolean isShowContentCompletionWindowOnEnter() {
    return showContentCompletionWindowOnEnter;
  }
}
