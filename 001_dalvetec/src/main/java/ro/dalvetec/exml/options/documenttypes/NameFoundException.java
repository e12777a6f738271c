package ro.dalvetec.exml.options.documenttypes;

import org.xml.sax.SAXException;

/**
 * Break the parser that extract automatically the script name.
 */
@SuppressWarnings("serial")
class NameFoundException extends SAXException {
}
