package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The element attributes provider.
 */
public class ElementAttributesProvider {
}
