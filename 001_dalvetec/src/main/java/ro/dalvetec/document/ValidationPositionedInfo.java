package ro.dalvetec.document;

import ro.dalvetec.azcheck.ui.SpellProblem;

/**
 * Positioned info holding a text and a spell checker problem.
 */
public class ValidationPositionedInfo extends DocumentPositionedInfo {
  /**
   * The message text.
   */
  private String text;
  /**
   * Spell checker problem
   */
  private SpellProblem target;

  /**
   * Creates a new positioned info.
   * 
   * @param text         The message text.
   * @param target       The spell checker problem.
   * @param url          The URL.
   * @param build        Validation build ID.
   */
  public ValidationPositionedInfo(String text, SpellProblem target,  String url, String build) {
    // This class only stores the message and the spell problem. The URL and build ID go to the
    // base class.
    super(0, url, build);
    this.text = text;
    this.target = target;
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @return the target
   */
  public SpellProblem getTarget() {
    return target;
  }

}
