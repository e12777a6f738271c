/*
 * Holds a site's id, web address and display name as read from JSON, with each key named
 * explicitly. Keys the class does not declare are skipped instead of failing deserialization.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpSite {

    @JsonProperty(value = "id")
    private String id;
    @JsonProperty(value = "webUrl")
    private String webUrl;
    @JsonProperty(value = "displayName")
    private String displayName;

    public String getId() {
        return id;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return String.format("Site [id=%s, webUrl=%s, displayName=%s]", id, webUrl, displayName);
    }

}
