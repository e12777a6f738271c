/*
 * Holds the id and site id of a list item's parent, read from "id" and "siteId". The getter keeps
 * the field's siteID spelling.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpListItemParentRef {

    @JsonProperty(value = "id")
    private String id;

    @JsonProperty(value = "siteId")
    private String siteID;

    public String getId() {
        return id;
    }

    public String getSiteID() {
        return siteID;
    }
}
