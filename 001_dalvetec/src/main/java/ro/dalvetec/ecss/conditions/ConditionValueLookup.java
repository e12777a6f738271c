package ro.dalvetec.ecss.conditions;

import java.util.Set;

/**
 * Defines a way of introspecting a document and a given element
 * context for retrieving values of an attribute. 
 * Always return a set, because depending on where we are in a map
 * setting, attribute can mean a single value or a set if we set an
 * attribute on a topicref
 * 
 * 
 */

public interface ConditionValueLookup {
    /**
     * Returns a set even for one value, since on a topicref an attribute can hold several.
     */
    Set<String> getValues(String attrName, String attrContext);
}
