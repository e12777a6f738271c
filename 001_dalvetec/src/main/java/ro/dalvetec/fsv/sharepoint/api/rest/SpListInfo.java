/*
 * Carries a list's settings from the nested "list" object: whether it is hidden, whether content
 * types are enabled, and its template name, which stays null when absent.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpListInfo {

    /**
     * Both flags default to false, so a missing key reads as disabled.
     */
    @JsonProperty(value = "hidden")
    private boolean hidden = false;
    @JsonProperty(value = "contentTypesEnabled")
    private boolean contentTypesEnabled = false;
    @JsonProperty(value = "template")
    private String template;

    
    @Override
    public String toString() {
        return String.format("SpListInfo [hidden=%s, contentTypesEnabled=%s, template=%s]", hidden, contentTypesEnabled,
                template);
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isContentTypesEnabled() {
        return contentTypesEnabled;
    }

    public String getTemplate() {
        return template;
    }


}
