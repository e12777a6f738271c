package ro.dalvetec.exml.modules.dita.project;

import java.net.URL;

/**
 * The master file topic.
 */
public class MasterFileTopic {
  /** The u rl. */
  private URL uRL;
  /** The text. */
  private String text;
  /** The text2. */
  private String text2;
  /** The context type. */
  private ProjectContextType contextType;
  /** The url. */
  private URL url;
  /** The input url. */
  private URL inputUrl;

  /**
   * Constructor.
   * @param uRL The u rl.
   * @param text The text.
   * @param text2 The text2.
   */
  public MasterFileTopic(URL uRL, String text, String text2) {
    this.uRL = uRL;
    this.text = text;
    this.text2 = text2;
  }

  /**
   * Get context type.
   * @return The context type.
   */
  public ProjectContextType getContextType() {
    return contextType;
  }

  /**
   * Get url.
   * @return The url.
   */
  public URL getUrl() {
    return url;
  }

  /**
   * Set input url.
   * @param uRL The u rl.
   */
  public void setInputUrl(URL uRL) {
    this.inputUrl = uRL;
  }

  /**
   * Add ditaval.
   * @param type The type.
   */
  public void addDitaval(String type) {
    // W6 TODO
  }
}
