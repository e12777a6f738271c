package ro.dalvetec.ecss.conditions;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the profiling conditions that DITAVAL files name: the attributes and values of their
 * <code>prop</code> and <code>revprop</code> elements.
 */
public class DitavalConditionsUtil {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DitavalConditionsUtil.class.getName());

  /**
   * No instances.
   */
  private DitavalConditionsUtil() {
  }

  /**
   * @param attributeValues The values of each profiling attribute, as
   *          {@link #readDitavalFiles(File[])} gives them.
   * @return A profiling condition for each attribute, by attribute name, allowing the values
   *         named (several, separated by spaces), for any document type.
   */
  public static Map<String, ProfileConditionInfoPO> collectConditions(Map<String, Set<String>> attributeValues) {
    Map<String, ProfileConditionInfoPO> conditions = new LinkedHashMap<String, ProfileConditionInfoPO>();
    if (attributeValues != null) {
      for (Map.Entry<String, Set<String>> attribute : attributeValues.entrySet()) {
        conditions.put(attribute.getKey(), ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
            attribute.getKey(), attribute.getKey(), true,
            attribute.getValue().toArray(new String[0]), " ", "*"));
      }
    }
    return conditions;
  }

  /**
   * Reads DITAVAL files.
   *
   * @param files The files; those that cannot be read are skipped.
   * @return The values each attribute is given in the <code>prop</code> and <code>revprop</code>
   *         elements of the files, by attribute (<code>rev</code> for the <code>revprop</code>
   *         elements without one), in the order of the files.
   */
  public static Map<String, Set<String>> readDitavalFiles(File[] files) {
    Map<String, Set<String>> attributeValues = new LinkedHashMap<String, Set<String>>();
    if (files == null) {
      return attributeValues;
    }
    for (File file : files) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        for (String elementName : new String[] {"prop", "revprop"}) {
          NodeList props = root.getElementsByTagName(elementName);
          for (int i = 0; i < props.getLength(); i++) {
            Element prop = (Element) props.item(i);
            String attribute = prop.getAttribute("att");
            if (attribute.isEmpty()) {
              attribute = "revprop".equals(elementName) ? "rev" : null;
            }
            String value = prop.getAttribute("val");
            if (attribute != null && !value.isEmpty()) {
              attributeValues.computeIfAbsent(attribute, a -> new LinkedHashSet<String>()).add(value);
            }
          }
        }
      } catch (Exception e) {
        logger.warn("Cannot read the DITAVAL file " + file + ": " + e.getMessage(), e);
      }
    }
    return attributeValues;
  }
}
