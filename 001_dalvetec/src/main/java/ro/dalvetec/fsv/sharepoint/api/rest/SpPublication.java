/*
 * Holds an item's publication level and version id. The level is parsed by SpPublicationLevel, so
 * unrecognised text becomes UNKNOWN rather than failing, and SpDriveItem tests the level for
 * CHECKOUT.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpPublication {

    @JsonProperty
    private SpPublicationLevel level;
    @JsonProperty
    private String versionId;


    public SpPublicationLevel getLevel() {
        return level;
    }

    public String getVersionId() {
        return versionId;
    }


    @Override
    public String toString() {
        return String.format("SpPublicationFacet [level=%s, versionId=%s]", level, versionId);
    }


}
