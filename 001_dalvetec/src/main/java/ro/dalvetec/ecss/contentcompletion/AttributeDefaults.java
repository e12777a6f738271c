package ro.dalvetec.ecss.contentcompletion;

/**
 * The attribute defaults.
 */
public class AttributeDefaults {
}
