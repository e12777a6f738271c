package ro.dalvetec.ecss.conditions;

/**
 * A value allowed for a profiling attribute, with its description, the name shown for it and its
 * level.
 */
public class ProfileConditionValuePO implements Cloneable, Comparable<ProfileConditionValuePO> {
  /** The value. */
  private String value;

  /** The description. */
  private String description;

  /** The level. */
  private int level;

  /** The name shown for the value; <code>null</code> to show the value. */
  private String renderName;

  /**
   * Constructor.
   *
   * @param value The value.
   * @param description The description.
   */
  public ProfileConditionValuePO(String value, String description) {
    this.value = value;
    this.description = description;
  }

  /**
   * Constructor for persistent state.
   */
  public ProfileConditionValuePO() {
  }

  /**
   * Orders by value.
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ProfileConditionValuePO o) {
    String v1 = value != null ? value : "";
    String v2 = o.getValue() != null ? o.getValue() : "";
    return v1.compareTo(v2);
  }

  /**
   * @return The value as it is written in the allowed values description.
   */
  public String getComposeValue() {
    return value;
  }

  /**
   * @return The description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * @return The name shown for the value; <code>null</code> to show the value.
   */
  public String getRenderName() {
    return renderName;
  }

  /**
   * @return The value.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value The level.
   */
  public void setLevel(int value) {
    this.level = value;
  }

  /**
   * @param text The name shown for the value.
   */
  public void setRenderName(String text) {
    this.renderName = text;
  }

  /**
   * @return A copy of the value.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getComposeValue();
  }
}
