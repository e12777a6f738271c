package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Receives the action data registered from CSS, keyed by string.
 */
@API(type=APIType.INTERNAL,src=SourceType.PRIVATE)
public interface CssActionListener {

  /**
   * Notification listener for CSS registered actions.
   * 
   * @param actions The registered action data.
   */
	public void actionRegistered(Map<String, Object> actions);

}
