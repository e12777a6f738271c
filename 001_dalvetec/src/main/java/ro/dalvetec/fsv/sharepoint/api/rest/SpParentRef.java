/*
 * Holds a drive item's parent link: the parent's id, its drive id and its path, each null when the
 * JSON omits it. SpDriveItem reads these through its null-safe parent accessors.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpParentRef {

    @JsonProperty(value = "id")
    private String id;
    @JsonProperty(value = "driveId")
    private String driveId;
    @JsonProperty(value = "path")
    private String path;

    public String getId() {
        return id;
    }
    
    public String getDriveId() {
        return driveId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return String.format("SpParentRef [id=%s, driveId=%s, path=%s]", id, driveId, path);
    }

}
