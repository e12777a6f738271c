package ro.dalvetec.ecss.conditions;

/**
 * The profile condition value po.
 */
public class ProfileConditionValuePO {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public ProfileConditionValuePO(String text, String text2) {
    this.text = text;
    this.text2 = text2;
  }

  /**
   * Constructor.
   */
  public ProfileConditionValuePO() {
  }

  /**
   * Compare to.
   */
  public int compareTo(ProfileConditionValuePO o) {
    return 0;
  }

  /**
   * Gets the compose value.
   */
  public String getComposeValue() {
    return null;
  }

  /**
   * Gets the description.
   */
  public String getDescription() {
    return null;
  }

  /**
   * Gets the level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Gets the render name.
   */
  public String getRenderName() {
    return renderName;
  }

  /**
   * Gets the value.
   */
  public String getValue() {
    return null;
  }

  /** The level. */
  private int level;

  /**
   * Sets the level.
   */
  public void setLevel(int value) {
    this.level = value;
  }

  /** The render name. */
  private String renderName;

  /**
   * Sets the render name.
   */
  public void setRenderName(String text) {
    this.renderName = text;
  }
}
