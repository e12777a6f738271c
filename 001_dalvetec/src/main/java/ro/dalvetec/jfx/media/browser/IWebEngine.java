package ro.dalvetec.jfx.media.browser;

import java.util.Map;

import ro.dalvetec.jfx.JFXException;

/**
 * The web engine of an embedded browser component, as the JavaScript bridge uses it.
 */
public interface IWebEngine {

  /**
   * @param members Objects made visible to the page's JavaScript, by name.
   */
  void setMembers(Map<String, Object> members);

  /**
   * Calls a JavaScript function of the page.
   *
   * @param function The function name.
   * @throws JFXException The call failed.
   */
  void call(String function) throws JFXException;
}
