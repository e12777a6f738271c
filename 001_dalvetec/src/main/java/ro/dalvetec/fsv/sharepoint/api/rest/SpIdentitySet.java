/*
 * Groups the identities that acted on an item, one for the application and one for the user.
 * Either stays null when its JSON key is absent, so callers must check before reading names.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpIdentitySet {

    @JsonProperty
    private SpIdentity application;

    @JsonProperty
    private SpIdentity user;


    public SpIdentity getApplication() {
        return application;
    }

    public SpIdentity getUser() {
        return user;
    }

    @Override
    public String toString() {
        return String.format("SpIdentitySet [application=%s, user=%s]", application, user);
    }


}
