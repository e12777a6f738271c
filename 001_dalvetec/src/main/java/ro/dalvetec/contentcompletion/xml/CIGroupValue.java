package ro.dalvetec.contentcompletion.xml;

import ro.dalvetec.ecss.dita.CILevelValue;

/**
 * A profiling value proposed inside a group, such as "sles" in the group "linux", written
 * "linux(sles)" in a profiling attribute.
 */
public class CIGroupValue extends CILevelValue {
  /** The group, such as "linux". */
  private final String groupName;

  /** The name shown for the value, or <code>null</code> for the grouped form. */
  private String renderName;

  /**
   * Constructor.
   *
   * @param value The value inside the group.
   * @param level The level of the value in the subject scheme.
   * @param groupName The group.
   */
  public CIGroupValue(String value, int level, String groupName) {
    super(value, level);
    this.groupName = groupName;
  }

  /**
   * @return The group, such as "linux".
   */
  public String getGroupName() {
    return groupName;
  }

  /**
   * @return The group, the attribute-like name the grouped form starts with ("linux" in
   *         "linux(sles)").
   */
  public String getGroupAttribute() {
    return groupName;
  }

  /**
   * @return The name shown for the value: the one set, else the grouped form, such as
   *         "linux(sles)".
   */
  public String getRenderName() {
    return renderName != null ? renderName : groupName + "(" + getValue() + ")";
  }

  /**
   * @param renderName The name shown for the value, <code>null</code> for the grouped form.
   */
  public void setRenderName(String renderName) {
    this.renderName = renderName;
  }

  /**
   * Values of different groups differ.
   *
   * @see ro.dalvetec.ecss.dita.CILevelValue#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof CIGroupValue && super.equals(o)
        && java.util.Objects.equals(groupName, ((CIGroupValue) o).groupName);
  }

  /**
   * @see ro.dalvetec.ecss.dita.CILevelValue#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode() + java.util.Objects.hashCode(groupName);
  }
}
