package ro.dalvetec.ecss.conditions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;

/**
 * The profiling styles that the options ("author.profiling.styles") give the condition values
 * of each document type. They are read from the options on each question: nothing is kept.
 */
public class DocumentTypeStyleCache {
  /**
   * @param documentType The document type name.
   * @param attributeName The condition attribute.
   * @param groupName The group attribute of the value, <code>null</code> for a plain value.
   * @param value The value.
   * @return The style of the value, else the style of any value of the attribute (and group);
   * <code>null</code> when none.
   */
  public static ProfilingAttributeStylePO getAttributeStyle(String documentType,
      String attributeName, String groupName, String value) {
    ProfilingAttributeStylePO anyValueStyle = null;
    for (ProfilingAttributeStylePO style : getDocumentStyles(documentType, attributeName)) {
      String styleGroup = style.getAttributeGroupName();
      boolean sameGroup = groupName == null
          ? styleGroup == null || styleGroup.isEmpty() : groupName.equals(styleGroup);
      if (sameGroup) {
        if (value != null && value.equals(style.getAttributeValue())) {
          return style;
        }
        if (anyValueStyle == null
            && ProfilingAttributeStylePO.ANY_VALUE.equals(style.getAttributeValue())) {
          anyValueStyle = style;
        }
      }
    }
    return anyValueStyle;
  }

  /**
   * @param documentType The document type name.
   * @param attributeName The condition attribute.
   * @return The styles of the plain values of the attribute, by value
   * ({@link ProfilingAttributeStylePO#ANY_VALUE} for any value).
   */
  public static Map<String, ProfilingAttributeStylePO> getAttributeStyles(String documentType,
      String attributeName) {
    Map<String, ProfilingAttributeStylePO> styles =
        new LinkedHashMap<String, ProfilingAttributeStylePO>();
    for (ProfilingAttributeStylePO style : getDocumentStyles(documentType, attributeName)) {
      String group = style.getAttributeGroupName();
      if ((group == null || group.isEmpty()) && !styles.containsKey(style.getAttributeValue())) {
        styles.put(style.getAttributeValue(), style);
      }
    }
    return styles;
  }

  /**
   * @param documentType The document type name.
   * @param attributeName The condition attribute.
   * @return The styles of the values of the attribute in documents of the type.
   */
  public static Set<ProfilingAttributeStylePO> getDocumentStyles(String documentType,
      String attributeName) {
    Set<ProfilingAttributeStylePO> result = new LinkedHashSet<ProfilingAttributeStylePO>();
    PersistentObject[] styles = Options.getInstance().getObjectArrayProperty(
        "author.profiling.styles", ProfilingAttributeStylePO.class);
    if (styles != null && documentType != null) {
      for (PersistentObject object : styles) {
        ProfilingAttributeStylePO style = (ProfilingAttributeStylePO) object;
        if (style.getAttributeName() != null && style.getAttributeName().equals(attributeName)
            && ProfileConditions.matchesDocumentType(documentType, style.getDocumentTypePattern())) {
          result.add(style);
        }
      }
    }
    return result;
  }

  /**
   * @return <code>false</code>: no styles are kept ahead, each question reads the options.
   */
  public static boolean isLoaded() {
    return false;
  }
}
