package ro.dalvetec.ecss.dita;

import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Generates the name of a key for a URL.
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface DITAKeyNameGenerator {
	/**
	 * Generates a key name for a URL.
	 * @param topicURL The topic URL. 
	 * @return The key name.
	 */
	public String generateKeyName(URL topicURL);
}
