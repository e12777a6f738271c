package ro.dalvetec.exml.editor.jsontree;

import ro.dalvetec.exml.editor.outline.OffsetInterval;

/**
 * Stores the start and the end offset for a tag component.
 */
public class JsonOffsetRange extends OffsetInterval {

  /**
   * Stores flag which saves information about the start offset component (enable/disable).
   */
  private boolean startEnabled = true;
  /**
   * Stores flag which saves information about the end offset component (enable/disable).
   */
  private boolean endEnabled = true;

  /**
   * Constructor.
   *
   * @param start Start offset.
   * @param end   End offset.
   */
  public JsonOffsetRange(int start, int end) {
    // Both ends start enabled until a setter disables one.
    super(start, end - start);
  }

  /**
   * Start is enabled/disabled.
   *
   * @param enabled Enable or not.
   */
  public void setStartEnabled(boolean enabled) {
    this.startEnabled = enabled;
  }

  /**
   * End is enabled/disabled.
   *
   * @param enabled Enable or not.
   */
  public void setEndEnabled(boolean enabled) {
    this.endEnabled = enabled;
  }

  /**
   * Is start enabled.
   *
   * @return <code>true</code> if the start is enabled.
   */
  public boolean isStartEnabled() {
    return this.startEnabled;
  }

  /**
   * Is end enabled.
   *
   * @return <code>true</code> if the end is enabled.
   */
  public boolean isEndEnabled() {
    return this.endEnabled;
  }

  /**
   * Test interval to see if both ends are enabled.
   *
   * @return <code>true</code> if both ends are enabled.
   */
  public boolean isBothEnabled() {
    return startEnabled && endEnabled;
  }

  @Override
  public String toString() {
    // The format is "start:end - startEnabled - endEnabled", e.g. "3:9 - true - false".
    return getStart() + ":" + getEnd() + " - " + startEnabled + " - " + endEnabled;
  }
}
