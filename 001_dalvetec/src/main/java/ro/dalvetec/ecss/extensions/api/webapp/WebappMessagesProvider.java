package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Allows a components to add a message and another to read all messages.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface WebappMessagesProvider {
  /**
   * Returns the messages.
   * 
   * @return the messages.
   */
  public List<WebappMessage> getMessages();

  /**
   * Clear the messages.
   */
  public void clearMessages();    
}
