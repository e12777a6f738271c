package ro.dalvetec.exml.validate.external.api;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.xml.transform.URIResolver;

/**
 * Interface that points a method to external validate documents (that are different
 * from the XML format).
 * 
 */
public interface ExternalValidator {

    /**
     * Validate document.
     * 
     * @param documentText Document text to be validated.
     * @param systemID Document system ID.
     * @param uriResolver The URI resolver.
     * 
     * @return A list of ValidationException. If no validation problem occurred an
     * empty list is returned (never null).
     */
    public default List<ValidationException> validate(Reader documentText, String systemID, URIResolver uriResolver) {
      return validate(documentText, systemID, uriResolver, null);
    }

    /**
     * Validate document.
     * 
     * @param documentText Document text to be validated.
     * @param systemID Document system ID.
     * @param uriResolver The URI resolver.
     * @param additionalProperties Properties set for the validation (such as those of a
     * validation scenario), may be <code>null</code>.
     * 
     * @return A list of ValidationException. If no validation problem occurred an
     * empty list is returned (never null).
     */
    public List<ValidationException> validate(Reader documentText, String systemID, URIResolver uriResolver,
        Map<String, String> additionalProperties);
}
