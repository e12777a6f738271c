/*
 * Reads a user's name and email from the capitalised keys "Title" and "EMail". The exact spelling
 * matters because Jackson matches these names as given.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpUserFields {

    @JsonProperty(value = "Title")
    private String title;
    @JsonProperty(value = "EMail")
    private String email;

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "SpUserFields [title=" + title + ", email=" + email + "]";
    }

}
