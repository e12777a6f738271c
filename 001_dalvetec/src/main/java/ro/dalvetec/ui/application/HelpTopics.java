package ro.dalvetec.ui.application;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.Translator;

/**
 * Opens the topics of the user guide, known by their identifiers, in the browser.
 */
public class HelpTopics {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(HelpTopics.class.getName());

  /**
   * The location of the topics of the user guide.
   */
  static final String TOPICS_BASE = "https://docs.example/doc/ug-editor/topics/";

  /**
   * Private constructor, static access only.
   */
  private HelpTopics() {
  }

  /**
   * Gives the address of a topic.
   *
   * @param topic The identifier of the topic, or an address.
   * @return The address of the topic page.
   */
  public static URL getTopicUrl(String topic) {
    try {
      if (topic.contains("://")) {
        return new URL(topic);
      }
      return new URL(TOPICS_BASE + topic + (topic.endsWith(".html") ? "" : ".html"));
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException("Bad help topic: " + topic, e);
    }
  }

  /**
   * Gives an HTML link to a topic.
   *
   * @param topic The identifier of the topic.
   * @return The link.
   */
  public static String getTopicLink(String topic) {
    return "<a href=\"" + getTopicUrl(topic) + "\">" + topic + "</a>";
  }

  /**
   * Opens a topic in the browser.
   *
   * @param topic The identifier of the topic, or an address; <code>null</code> does nothing.
   */
  public static void showHelp(String topic) {
    if (topic == null) {
      return;
    }
    URL url = getTopicUrl(topic);
    if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()
        || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      logger.info("Help topic: " + url);
      return;
    }
    try {
      Desktop.getDesktop().browse(url.toURI());
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Opens a topic in the browser.
   *
   * @param topic The identifier of the topic; <code>null</code> does nothing.
   */
  public static void show(String topic) {
    showHelp(topic);
  }

  /**
   * Opens the topic of an inline help (a tool tip that has a topic).
   *
   * @param tooltip The text of the tool tip.
   * @param translator The translator.
   * @param topic The identifier of the topic; <code>null</code> does nothing.
   */
  public static void showHelp(String tooltip, Translator translator, String topic) {
    showHelp(topic);
  }
}
