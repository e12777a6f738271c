package ro.dalvetec.ecss.conditions;

/**
 * The attribute style lookup.
 */
public class AttributeStyleLookup {
}
