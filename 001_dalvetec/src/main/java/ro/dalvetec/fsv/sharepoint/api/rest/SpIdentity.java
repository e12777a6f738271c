/*
 * Holds the display name and id of one identity inside an identity set, read from JSON keys of the
 * same names.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpIdentity {

	@JsonProperty
	private String displayName;
	@JsonProperty
	private String id;

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return String.format("SpIdentity [displayName=%s, id=%s]", displayName, id);
	}

}
