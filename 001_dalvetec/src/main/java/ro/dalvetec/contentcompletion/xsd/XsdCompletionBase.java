package ro.dalvetec.contentcompletion.xsd;

import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;

/**
 * Proposes the values of attributes of XML Schema documents.
 */
public abstract class XsdCompletionBase extends AttributeValueCompletion {
}
