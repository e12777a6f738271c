package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.List;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitions;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;

/**
 * The scanner configuration.
 */
public class ScannerConfiguration {
  /**
   * Gets the check profiles.
   */
  public List<CheckProfile> getCheckProfiles() {
    return null;
  }

  /**
   * Gets the context id.
   */
  public String getContextId(int value) {
    return null;
  }

  /**
   * Sets the key definitions.
   */
  public void setKeyDefinitions(KeyDefinitions keyDefinitions, URL uRL) {
  }

  /** The problem listener. */
  private Object problemListener;

  /**
   * Sets the problem listener.
   */
  public void setProblemListener(Object value) {
    this.problemListener = value;
  }
}
