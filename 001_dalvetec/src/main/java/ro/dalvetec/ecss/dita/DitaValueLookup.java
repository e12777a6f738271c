package ro.dalvetec.ecss.dita;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.dita.SubjectValueResolver.SubjectValueResult;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Looks up the values a subject scheme allows for an attribute of an element, for the profiling
 * conditions.
 */
public final class DitaValueLookup {

  /**
   * Private constructor.
   */
  private DitaValueLookup() {
  }

  /**
   * Looks up the values the subject scheme definitions allow for an attribute.
   *
   * @param enumerationDefs The enumeration definitions of the map.
   * @param keys The keys of the map, by name.
   * @param keyScopeContexts The key scopes the document is referenced in, may be <code>null</code>.
   * @param elementName The local name of the element, may be <code>null</code>.
   * @param attributeName The attribute name.
   * @return The values, or <code>null</code> when no definition matches.
   */
  public static LookupResult resolveValues(Set<EnumerationDefInfo> enumerationDefs, Map<String, KeyInfo> keys,
      List<Stack<Set<String>>> keyScopeContexts, String elementName, String attributeName) {
    LinkedHashMap<String, KeyInfo> orderedKeys = keys == null || keys instanceof LinkedHashMap
        ? (LinkedHashMap<String, KeyInfo>) keys : new LinkedHashMap<>(keys);
    SubjectValueResult result = SubjectValueResolver.collectValues(
        enumerationDefs, orderedKeys, keyScopeContexts, elementName, attributeName);
    return result != null ? new LookupResult(result) : null;
  }

  /**
   * The values a subject scheme allows for an attribute.
   */
  public static class LookupResult {
    /** The result of the subject scheme. */
    private final SubjectValueResult result;

    /**
     * Constructor.
     *
     * @param result The result of the subject scheme.
     */
    LookupResult(SubjectValueResult result) {
      this.result = result;
    }

    /**
     * @return The allowed values.
     */
    public List<CIValue> getValues() {
      return result.getValues();
    }

    /**
     * @return The name the subject scheme shows for the attribute, may be <code>null</code>.
     */
    public String getRenderName() {
      return result.getNavTitle();
    }

    /**
     * @return <code>true</code> when one value is expected, <code>null</code> when not said.
     */
    public Boolean isSingleValue() {
      return result.getSingleValue();
    }
  }
}
