/*
 * Models a list as read from JSON. Its own keys map to fields, while the nested "list" object
 * becomes SpListInfo, whose template, hidden and content-type settings are exposed here through
 * null-safe delegating getters.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpList {

    @JsonProperty(value = "id")
    private String id;
    @JsonProperty("list")
    private SpListInfo listInfo;
    @JsonProperty(value = "name")
    private String name;
    @JsonProperty(value = "displayName")
    private String displayName;
    @JsonProperty(value = "webUrl")
    private String webUrl;

    /**
     * Starts empty, so a response without "columns" or "contentTypes" yields an empty list instead
     * of null. The getters return these lists themselves, so changes made by callers alter this
     * object.
     */
    @JsonProperty("columns")
    private List<SpColumnInfo> columns = new ArrayList<>();
    
    @JsonProperty("contentTypes")
    private List<SpContentType> contentTypes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    
    /**
     * Without a "list" object the template is null, and both flags below read false.
     */
    public String getTemplate() {
        return Optional.ofNullable(listInfo).map(SpListInfo::getTemplate).orElse(null);
    }

    public boolean isHidden() {
        return Optional.ofNullable(listInfo).map(SpListInfo::isHidden).orElse(false);
    }

    public boolean isContentTypesEnabled() {
        return Optional.ofNullable(listInfo).map(SpListInfo::isContentTypesEnabled).orElse(false);
    }

    public String getName() {
        return name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public SpListInfo getListInfo() {
        return listInfo;
    }

    public List<SpColumnInfo> getColumns() {
        return columns;
    }

    public List<SpContentType> getContentTypes() {
        return contentTypes;
    }

    /**
     * Also prints the derived values, so a log line shows them without opening the nested object.
     */
    @Override
    public String toString() {
        return String.format(
                "SpList [id=%s, listInfo=%s, name=%s, displayName=%s, webUrl=%s, columns=%s, contentTypes=%s, getTemplate()=%s, isHidden()=%s, isContentTypesEnabled()=%s]",
                id, listInfo, name, displayName, webUrl, columns, contentTypes, getTemplate(), isHidden(), isContentTypesEnabled());
    }


}
