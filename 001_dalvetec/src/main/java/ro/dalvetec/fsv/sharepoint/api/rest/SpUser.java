/*
 * Wraps the "fields" object of a user entry, which is null when the key is absent. The user's name
 * and email are read from it through SpUserFields.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpUser {

    @JsonProperty
    private SpUserFields fields;

    public SpUserFields getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "SpUser [fields=" + fields + "]";
    }

    
}
