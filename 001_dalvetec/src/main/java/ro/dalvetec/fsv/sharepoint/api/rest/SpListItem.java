/*
 * Models a list item as an ExtendedResourceItem. Most details, such as the name and the checkout
 * user, are looked up by key in the free-form fields map. The "contentType" object is reduced to
 * an SPItemContentType that drives isFolder.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpListItem implements ExtendedResourceItem {

    private static final String CT_NAME = "name";

    private String id;

    @JsonProperty(value = "webUrl")
    private String url;

    /**
     * Stays null when the JSON has no "contentType" key, and in that case isFolder returns false.
     */
    @JsonIgnore
    private SPItemContentType contentType;

    @JsonProperty(value = "parentReference")
    private SpListItemParentRef parentRef;

    private Map<String, Object> fields;

    public SPItemContentType getContentTypeName() {
        return contentType;
    }

    /**
     * Reads the name entry, so {"name":"Folder"} gives FOLDER. A null object, a missing name or an
     * unknown name such as "Item" gives DOCUMENT.
     */
    @JsonProperty(value = "contentType")
    public void setContentType(Map<String, String> ctObj) {
        contentType = Optional.ofNullable(ctObj)
                .map(o -> o.get(CT_NAME))
                .map(SPItemContentType::get)
                .orElse(SPItemContentType.DOCUMENT);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "SpListItem [id=" + id + ", webUrl=" + url + ", contentType =" + contentType + ", fields=\n    "
                + fields.entrySet().stream().map(String::valueOf).collect(Collectors.joining("\n    ")) + "]\n";
    }

    /**
     * Returns the field as text, so a numeric value becomes its string form. An absent key and a
     * JSON null both give null.
     */
    @Override
    public String getProperty(String key) {
        Object val = fields.get(key);
        if (val != null) {
            return String.valueOf(val);
        }
        return null;
    }

    /**
     * No path is kept for list items, so this always returns null.
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public boolean isFolder() {
        return contentType == SPItemContentType.FOLDER;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getCheckOutUser() {
        return getProperty("CheckoutUserLookupId");
    }

    @Override
    public String getName() {
        return getProperty("FileLeafRef");
    }

    public SpListItemParentRef getParentRef() {
        return parentRef;
    }
}
