package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.List;
import ro.dalvetec.ecss.conditions.ConditionsProvider;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitions;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilter;

/**
 * The scanner configuration.
 */
public class ScannerConfiguration {
  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /** The flag3. */
  private boolean flag3;

  /** The list. */
  private List<DitavalFilter> list;

  /** The flag4. */
  private boolean flag4;

  /** The flag5. */
  private boolean flag5;

  /** The flag6. */
  private boolean flag6;

  /** The flag7. */
  private boolean flag7;

  /** The flag8. */
  private boolean flag8;

  /** The flag9. */
  private boolean flag9;

  /** The flag10. */
  private boolean flag10;

  /** The flag11. */
  private boolean flag11;

  /** The flag12. */
  private boolean flag12;

  /** The flag13. */
  private boolean flag13;

  /** The flag14. */
  private boolean flag14;

  /** The conditions provider. */
  private ConditionsProvider conditionsProvider;

  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public ScannerConfiguration(boolean flag, boolean flag2, boolean flag3, List<DitavalFilter> list, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, ConditionsProvider conditionsProvider, URL uRL) {
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.list = list;
    this.flag4 = flag4;
    this.flag5 = flag5;
    this.flag6 = flag6;
    this.flag7 = flag7;
    this.flag8 = flag8;
    this.flag9 = flag9;
    this.flag10 = flag10;
    this.flag11 = flag11;
    this.flag12 = flag12;
    this.flag13 = flag13;
    this.flag14 = flag14;
    this.conditionsProvider = conditionsProvider;
    this.uRL = uRL;
  }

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
