package ro.dalvetec.ecss.dita.map.checker.filter;

import java.net.URL;
import java.util.Set;
import org.xml.sax.InputSource;
import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.dita.reference.keyref.ElementAttributesProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;

/**
 * The ditaval conditional filter.
 */
public class DitavalConditionalFilter implements ConditionalFilter {
  /** The input source. */
  private InputSource inputSource;

  /** The profiling conditions styler. */
  private ProfilingConditionsStyler profilingConditionsStyler;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /** The flag3. */
  private boolean flag3;

  /**
   * Constructor.
   */
  public DitavalConditionalFilter(InputSource inputSource, ProfilingConditionsStyler profilingConditionsStyler, boolean flag, boolean flag2, boolean flag3) {
    this.inputSource = inputSource;
    this.profilingConditionsStyler = profilingConditionsStyler;
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
  }

  /** The keys manager. */
  private KeysManager keysManager;

  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public DitavalConditionalFilter(KeysManager keysManager, URL uRL, ProfilingConditionsStyler profilingConditionsStyler, boolean flag, boolean flag2, boolean flag3) {
    this.keysManager = keysManager;
    this.uRL = uRL;
    this.profilingConditionsStyler = profilingConditionsStyler;
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
  }

  /** The attribute names. */
  private Set<String> attributeNames;

  /**
   * Sets the attribute names.
   */
  public void setAttributeNames(Set<String> set) {
    this.attributeNames = set;
  }

  /**
   * Accept.
   */
  public boolean accept(Object value, String text, ElementAttributesProvider elementAttributesProvider, Object value2, URL uRL, Object value3, boolean flag) {
    return false;
  }

  /**
   * Reset.
   */
  public void reset() {
  }
}
