/*
 * Describes one column of a list as read from JSON, with getters only. Jackson fills the private
 * fields from matching keys and skips keys the class does not declare.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpColumnInfo {

    /**
     * Each bare JsonProperty binds the JSON key spelled exactly like the field name, so renaming a
     * field changes the key it reads.
     */
    @JsonProperty
    private String columnGroup;
    @JsonProperty
    private String description;
    @JsonProperty
    private String displayName;
    /**
     * This and the other boolean flags default to false when the JSON omits hidden, readOnly or
     * required.
     */
    @JsonProperty
    private boolean hidden;
    @JsonProperty
    private String id;

    @JsonProperty
    private String name;
    @JsonProperty
    private boolean readOnly;
    @JsonProperty
    private boolean required;

    public String getColumnGroup() {
        return columnGroup;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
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

    public boolean isRequired() {
        return required;
    }


    @Override
    public String toString() {
        return String.format("SpColumn [columnGroup=%s, description=%s, displayName=%s, hidden=%s, id=%s, name=%s, readOnly=%s, required=%s]",
                columnGroup, description, displayName, hidden, id, name, readOnly, required);
    }

}
