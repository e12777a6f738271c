package ro.dalvetec.ecss.conditions;

import java.util.Set;
import ro.dalvetec.ecss.dita.reference.view.panels.AttributeSink;

/**
 * The condition row.
 */
public class ConditionRow {
  /** The profile condition info po. */
  private ProfileConditionInfoPO profileConditionInfoPO;

  /** The condition set factory. */
  private ConditionSetFactory conditionSetFactory;

  /** The text. */
  private String text;

  /** The attribute sink. */
  private AttributeSink attributeSink;

  /** The set. */
  private Set<String> set;

  /** The flag. */
  private boolean flag;

  /** The conditions document listener. */
  private ConditionsDocumentListener conditionsDocumentListener;

  /**
   * Constructor.
   */
  public ConditionRow(ProfileConditionInfoPO profileConditionInfoPO, ConditionSetFactory conditionSetFactory, String text, AttributeSink attributeSink, Set<String> set, boolean flag, ConditionsDocumentListener conditionsDocumentListener) {
    this.profileConditionInfoPO = profileConditionInfoPO;
    this.conditionSetFactory = conditionSetFactory;
    this.text = text;
    this.attributeSink = attributeSink;
    this.set = set;
    this.flag = flag;
    this.conditionsDocumentListener = conditionsDocumentListener;
  }

  /**
   * Apply text.
   */
  public void applyText(String text) {
  }

  /**
   * Gets the text.
   */
  public String getText() {
    return text;
  }

  /**
   * Has multiple values.
   */
  public boolean hasMultipleValues() {
    return false;
  }

  /**
   * Tells if visible.
   */
  public boolean isVisible() {
    return flag;
  }
}
