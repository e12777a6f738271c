package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The DITAVAL filters of a DITA transformation: the condition set of the edited document, or a
 * named condition set.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class DITAVALFiltersPO implements PersistentObject {

  /**
   * <code>true</code> to filter with the condition set applied to the edited document.
   */
  private boolean useCurrentConditionSet = true;

  /**
   * The name of the condition set used when the current one is not, may be <code>null</code>.
   */
  private String appliedConditionSet;

  /**
   * Writes a DITAVAL file from the conditions of a condition set. For each attribute the values of
   * the set are included and any other value is excluded.
   *
   * @param conditionsSetInfo The condition set, may be <code>null</code>.
   * @return The content of the DITAVAL file, <code>null</code> if the set is <code>null</code> or
   *         has no conditions.
   */
  public static String createDITAValContent(ProfileConditionsSetInfoPO conditionsSetInfo) {
    if (conditionsSetInfo == null || conditionsSetInfo.getConditions() == null
        || conditionsSetInfo.getConditions().isEmpty()) {
      return null;
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<val>\n");
    for (Map.Entry<String, String[]> entry : conditionsSetInfo.getConditions().entrySet()) {
      String att = escape(entry.getKey());
      sb.append("  <prop att=\"").append(att).append("\" action=\"exclude\"/>\n");
      if (entry.getValue() != null) {
        for (String value : entry.getValue()) {
          if (value != null) {
            sb.append("  <prop att=\"").append(att).append("\" val=\"").append(escape(value))
                .append("\" action=\"include\"/>\n");
          }
        }
      }
    }
    return sb.append("</val>\n").toString();
  }

  /**
   * @param text A text.
   * @return The text escaped for an attribute value.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * @return The name of the condition set used when the current one is not, may be
   *         <code>null</code>.
   */
  public String getAppliedConditionSet() {
    return appliedConditionSet;
  }

  /**
   * @param appliedConditionSet The name of the condition set used when the current one is not.
   */
  public void setAppliedConditionSet(String appliedConditionSet) {
    this.appliedConditionSet = appliedConditionSet;
  }

  /**
   * @param flag <code>true</code> to filter with the condition set applied to the edited
   *          document.
   */
  public void setUseCurrentConditionSet(boolean flag) {
    this.useCurrentConditionSet = flag;
  }

  /**
   * @return <code>true</code> to filter with the condition set applied to the edited document.
   */
  public boolean useCurrentConditionSet() {
    return useCurrentConditionSet;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Every combination is valid.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DITAVALFiltersPO)) {
      return false;
    }
    DITAVALFiltersPO other = (DITAVALFiltersPO) obj;
    return useCurrentConditionSet == other.useCurrentConditionSet
        && Equaler.verifyEquals(appliedConditionSet, other.appliedConditionSet);
  }

  @Override
  public int hashCode() {
    return (useCurrentConditionSet ? 1 : 0) + (appliedConditionSet == null ? 0 : appliedConditionSet.hashCode());
  }

  @Override
  public String toString() {
    return useCurrentConditionSet ? "current condition set" : String.valueOf(appliedConditionSet);
  }
}
