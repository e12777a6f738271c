package ro.dalvetec.ecss.dita.map.checker.filter;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;

import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.reference.keyref.ElementAttributesProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;

/**
 * Decides, for the profiling of an edited document, whether an element is kept by a DITAVAL
 * filter: the DITAVAL file of the applied condition set, or one written from the set's
 * conditions. The rules of the DITAVAL ({@code prop} elements with their {@code exclude},
 * {@code include} and {@code flag} actions) are those of the map checker's {@link DitavalFilter},
 * which this filter hands each element to. Each element is judged by its own attributes; the
 * caller combines the decisions of an element's ancestors.
 */
public class DitavalConditionalFilter implements ConditionalFilter {
  /** The DITAVAL filter that judges the elements. */
  private final DitavalFilter filter;

  /** Gives the profiling attributes (conditions) defined for the document's type. */
  private final ProfileConditionsProvider profileSource;

  /**
   * Creates a filter from the content of a DITAVAL file.
   *
   * @param ditavalSource The DITAVAL content.
   * @param profileSource Gives the profiling attributes (conditions) that are defined.
   * @param suggestConditions <code>true</code> to check the conditions the elements use.
   * @param suggestValues <code>true</code> to check the values the elements use against those the
   *          conditions define.
   * @param skipBoolean <code>true</code> to leave out the DITAVAL's conditions on the deprecated
   *          boolean states.
   */
  public DitavalConditionalFilter(InputSource ditavalSource, ProfileConditionsProvider profileSource,
      boolean suggestConditions, boolean suggestValues, boolean skipBoolean) {
    filter = new DitavalFilter(ditavalSource, profileSource, suggestConditions, suggestValues, skipBoolean);
    this.profileSource = profileSource;
  }

  /**
   * Creates a filter from a DITAVAL file.
   *
   * @param keysManager The keys of the context map, whose subject scheme values the conditions
   *          may name; <code>null</code> when no map gives keys.
   * @param ditavalUrl The location of the DITAVAL file.
   * @param profileSource Gives the profiling attributes (conditions) that are defined.
   * @param suggestConditions <code>true</code> to check the conditions the elements use.
   * @param suggestValues <code>true</code> to check the values the elements use against those the
   *          conditions define.
   * @param skipBoolean <code>true</code> to leave out the DITAVAL's conditions on the deprecated
   *          boolean states.
   */
  public DitavalConditionalFilter(KeysManager keysManager, URL ditavalUrl,
      ProfileConditionsProvider profileSource, boolean suggestConditions, boolean suggestValues,
      boolean skipBoolean) {
    filter = new DitavalFilter(keysManager != null ? keysManager.getScopeProvider() : null,
        ditavalUrl, profileSource, suggestConditions, suggestValues, skipBoolean);
    this.profileSource = profileSource;
  }

  /**
   * Sets the attributes that are profiling conditions in the filtered document: those given (the
   * DITA filtering attributes and the specializations of "props" it declares) and the profiling
   * attributes defined for its document type; the values of other attributes are not filtered.
   *
   * @param attributeNames The profiling attributes of the document, <code>null</code> to filter
   *          the values of any attribute.
   */
  public void setAttributeNames(Set<String> attributeNames) {
    Set<String> conditions = null;
    if (attributeNames != null) {
      conditions = new LinkedHashSet<String>(attributeNames);
      List<ProfileConditionInfoPO> defined = profileSource != null ? profileSource.getConditions() : null;
      if (defined != null) {
        for (ProfileConditionInfoPO condition : defined) {
          conditions.add(condition.getAttributeName());
        }
      }
    }
    filter.setActiveConditions(conditions);
  }

  /**
   * Tells whether the DITAVAL keeps an element: it is excluded when, for one of its profiling
   * attributes, the DITAVAL excludes every value it has.
   *
   * @param keyScopeData Not used: the keys come from the keys manager given at creation.
   * @param elementName The name of the element.
   * @param attributes The attributes of the element.
   * @param scanner Not used: no problem is reported while filtering.
   * @param baseUrl The location of the element's document.
   * @param elementsStack Not used: each element is judged alone.
   * @param checkProfileAttrValues <code>true</code> to check the attribute values against the
   *          values of the subject scheme.
   * @return <code>true</code> if the element is kept (included or flagged).
   */
  @Override
  public boolean accept(Object keyScopeData, String elementName, ElementAttributesProvider attributes,
      Object scanner, URL baseUrl, Object elementsStack, boolean checkProfileAttrValues) {
    return filter.accept(null, elementName, attributes, null, baseUrl, null, checkProfileAttrValues);
  }

  /**
   * Forgets the element last judged, so the next one does not inherit its decision.
   */
  @Override
  public void reset() {
    filter.popState();
  }
}
