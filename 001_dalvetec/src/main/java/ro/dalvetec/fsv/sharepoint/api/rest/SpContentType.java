/*
 * Describes one content type a list offers. Jackson reads it from JSON into private fields that
 * are exposed only through getters, and skips undeclared keys.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpContentType {


    /**
     * Bare JsonProperty annotations bind keys named like the fields, so group is read from
     * "group".
     */
    @JsonProperty
    private String group;
    @JsonProperty
    private String description;
    /**
     * A missing hidden or readOnly key leaves the flag false.
     */
    @JsonProperty
    private boolean hidden;
    @JsonProperty
    private String id;

    @JsonProperty
    private String name;
    @JsonProperty
    private boolean readOnly;

    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }


    @Override
    public String toString() {
        return String.format("SpContentType [group=%s, description=%s, hidden=%s, id=%s, name=%s, readOnly=%s]",
                group, description, hidden, id, name, readOnly);
    }


}
