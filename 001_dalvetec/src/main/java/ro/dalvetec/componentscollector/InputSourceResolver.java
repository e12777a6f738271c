package ro.dalvetec.componentscollector;

import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Custom input source resolver interface.
 */
public interface InputSourceResolver {

	/**
	 * Resolve entity using the systemID and publicID.
   *
   * @param systemID the system identifier.
   * @param publicID the public identifier.
   * @param contextURL the context URL
   * @return the resolved input source or null if the entity cannot be found.
   *
   */
	public InputSource resolve(String systemID, String publicID, URL contextURL);
}
