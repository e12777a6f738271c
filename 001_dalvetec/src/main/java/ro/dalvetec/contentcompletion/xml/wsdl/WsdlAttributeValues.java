/*
 * Proposes completion values for WSDL attributes. On elements in the WSDL namespace, an
 * xmlns:<prefix> declaration gets the one namespace URI tied to that prefix. On a SOAP 1.1 or 1.2
 * binding element, the transport attribute gets the SOAP HTTP transport URI. Any other case
 * returns null.
 */
package ro.dalvetec.contentcompletion.xml.wsdl;

import javax.xml.XMLConstants;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Support for getting available values for attributes in WSDL.
 */
public class WsdlAttributeValues extends AttributeValuesSupport {

    /**
     * Constructor.
     *
     * @param valuesProvider Values provider.
     */
    public WsdlAttributeValues(AttributeValuesProvider valuesProvider) {
        // This class adds no state of its own, so the provider is held only through the
        // superclass.
        super(valuesProvider);
    }

    /**
     * @see AttributeValuesSupport#whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext)
     */
    @Override
    public CIValue[] whatPossibleValuesHasAttribute(
            WhatPossibleValuesHasAttributeContext context) {
        // Stays null when no case matches, for example for a "name" attribute or "xmlns:foo", so
        // callers get null rather than an empty array.
        CIValue[] result = null;
        String attributeName = context.getAttributeName();
        // The parent element is read without a null check, so the context must always carry one.
        String ownerNamespace = context.getParentElement().getNamespace();
        if (attributeName != null) {
            // Prefixes are matched exactly: "xmlns:soap12" gets no proposal, because only
            // "xmlns:wsoap12" maps to the SOAP 1.2 namespace.
            if ("http://schemas.xmlsoap.org/wsdl/".equals(ownerNamespace)) {
                if (attributeName.equals("xmlns:http")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/wsdl/http/");
                } else if (attributeName.equals("xmlns:mime")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/wsdl/mime/");
                } else if (attributeName.equals("xmlns:soap")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/wsdl/soap/");
                } else if (attributeName.equals("xmlns:wsoap12")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/wsdl/soap12/");
                } else if (attributeName.equals("xmlns:soapenc")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/soap/encoding/");
                } else if (attributeName.equals("xmlns:wsdl")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://schemas.xmlsoap.org/wsdl/");
                } else if (attributeName.equals("xmlns:xs")) {
                    result = new CIValue[1];
                    result[0] = new CIValue(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                } else if (attributeName.equals("xmlns:xsi")) {
                    result = new CIValue[1];
                    result[0] = new CIValue("http://www.w3.org/2001/XMLSchema-instance");
                }
            } else if (("http://schemas.xmlsoap.org/wsdl/soap/".equals(ownerNamespace)
                        || "http://schemas.xmlsoap.org/wsdl/soap12/".equals(ownerNamespace))
                        && "binding".equals(
                            BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
                        && "transport".equals(attributeName)) {
                // Propose possible values for the transport attribute.
                result = new CIValue[1];
                // The binding element is found by the local part of its qualified name, so
                // "soap12:binding" or "s:binding" both qualify when the owner namespace matches.
                result[0] = new CIValue("http://schemas.xmlsoap.org/soap/http");
            }
        }
        return result;
    }
}
