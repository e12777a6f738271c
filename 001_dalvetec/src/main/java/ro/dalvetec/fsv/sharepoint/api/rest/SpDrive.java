/*
 * Holds a drive's id, name, type and web address as read from JSON. The explicit key names on each
 * field let the Java names change without changing what is read.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpDrive {

    @JsonProperty(value = "id")
    private String id;
    @JsonProperty(value = "name")
    private String name;
    /**
     * Kept as raw text, so any drive type string is accepted without checking.
     */
    @JsonProperty(value = "driveType")
    private String driveType;
    @JsonProperty(value = "webUrl")
    private String webUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDriveType() {
        return driveType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String toString() {
        return String.format("SpDrive [id=%s, name=%s, driveType=%s, webUrl=%s]", id, name, driveType, webUrl);
    }

}
