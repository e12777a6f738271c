package ro.dalvetec.contentcompletion.xml.wsdl;

/**
 * Supplies the values that a grammar gives for attributes; handed to the attribute value supports
 * (such as {@link WsdlAttributeValues}), which add values of their own vocabulary.
 */
public interface AttributeValuesProvider {
}
