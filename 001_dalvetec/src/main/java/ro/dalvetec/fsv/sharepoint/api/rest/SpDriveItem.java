/*
 * Models a drive entry, either a file or a folder, as read from JSON and exposes it as an
 * IResourceItem. Plain keys fill fields directly. The "file", "folder" and "root" facets go
 * through private setters that derive isFolder, mymeType, childCount and isRoot from whether each
 * facet is present and what it holds. Parent data is reached through parentReference with
 * null-safe helpers, and isCheckedOut combines the publication facet with the list item's fields.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.api.entity.IResourceItem;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpDriveItem implements IResourceItem {
    
    /**
     * Returns the value under key, or empty when either the map or the entry is missing, so the
     * facet setters cope with a null facet.
     */
    private static Optional<Object> extractProperty(Map<String, Object> root, String key) {
        return Optional.ofNullable(root).map(e -> e.get(key));
    }

    private static final String CHILD_COUNT = "childCount";
    private static final String MYME_TYPE = "mimeType";

    @JsonProperty(value = "id")
    private String id;
    @JsonProperty(value = "name")
    private String name;
    @JsonProperty(value = "webUrl")
    private String url;
    @JsonProperty(value = "cTag")
    private String contentTag;
    /**
     * A numeric JSON size is stored as its text form.
     */
    @JsonProperty
    private String size;
    @JsonProperty
    private SpIdentitySet createdBy;
    @JsonProperty
    private SpIdentitySet lastModifiedBy;
    @JsonProperty(value = "createdDateTime")
    private SpDateTime createdDateTime;
    @JsonProperty(value = "lastModifiedDateTime")
    private SpDateTime lastModifiedDateTime;
    @JsonProperty(value = "listItem")
    private SpListItem listItem;
    @JsonProperty
    private SpPublication publication;
    @JsonProperty
    private SpParentRef parentReference;

    /**
     * Set only by the facet setters and never from a JSON key of its own. When a response has both
     * "file" and "folder", the facet read last decides the value.
     */
    @JsonIgnore
    private boolean isFolder;

    @JsonIgnore
    private boolean isRoot;

    @JsonIgnore
    private String mymeType;

    /**
     * Stays 0 unless a "folder" facet supplies childCount.
     */
    @JsonIgnore
    private int childCount = 0;
    
    /**
     * A "file" facet marks the entry as not a folder and keeps its mimeType as text, or null when
     * the facet or the key is missing.
     */
    @JsonProperty(value = "file")
    private void setFileMetadata(Map<String, Object> metaData) {
        isFolder = false;
        mymeType = extractProperty(metaData, MYME_TYPE)
                .map(String::valueOf)
                .orElse(null);
    }

    /**
     * Any non-null "root" object, even an empty one, marks the entry as the root, while a JSON
     * null leaves isRoot false.
     */
    @JsonProperty(value = "root")
    private void setRootMetadata(Map<String, Object> metaData) {
        isRoot = metaData != null;
    }

    /**
     * A "folder" key marks the entry as a folder even when its value is null. It reads childCount
     * and falls back to 0 when that is absent, so {"childCount":3} gives a count of 3.
     */
    @JsonProperty(value = "folder")
    private void setFolderMetadata(Map<String, Object> metaData) {
        isFolder = true;
        childCount = extractProperty(metaData, CHILD_COUNT)
                .map(e -> (Integer)e)
                .orElse(0);
        
    }
    
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getContentTag() {
        return contentTag;
    }
    
    public String getSize() {
        return size;
    }

    public SpIdentitySet getCreatedBy() {
        return createdBy;
    }

    public SpIdentitySet getLastModifiedBy() {
        return lastModifiedBy;
    }

    public SpDateTime getCreatedDateTime() {
        return createdDateTime;
    }

    public SpDateTime getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public SpPublication getPublication() {
        return publication;
    }
    
    @Override
    public boolean isFolder() {
        return isFolder;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public String getMymeType() {
        return mymeType;
    }

    public int getChildCount() {
        return childCount;
    }

    public SpParentRef getParentReference() {
        return parentReference;
    }

    public SpListItem getListItem() {
        return listItem;
    }

    /**
     * Each parent accessor returns null, instead of failing, when no parentReference was sent.
     */
    public String getDriveId() {
        return Optional.ofNullable(parentReference)
                .map(SpParentRef::getDriveId)
                .orElse(null);
    }

    public String getParentId() {
        return Optional.ofNullable(parentReference)
            .map(SpParentRef::getId)
            .orElse(null);
    }

    public String getParentPath() {
        return Optional.ofNullable(parentReference)
                .map(SpParentRef::getPath)
                .orElse(null);
    }

    @Override
    public String toString() {
        return String.format(
                "SpDriveItem [id=%s, name=%s, url=%s, contentTag=%s, size=%s, createdBy=%s, lastModifiedBy=%s, createdDateTime=%s, lastModifiedDateTime=%s, listItem=%s, publication=%s, parentReference=%s, isFolder=%s, isRoot=%s, mymeType=%s, childCount=%s]",
                id, name, url, contentTag, size, createdBy, lastModifiedBy, createdDateTime, lastModifiedDateTime,
                listItem, publication, parentReference, isFolder, isRoot, mymeType, childCount);
    }

    /**
     * True when the publication level parsed to CHECKOUT, or when the list item reports any
     * checkout user. An entry without publication or listItem counts as not checked out for that
     * part of the test.
     */
    public boolean isCheckedOut() {
        boolean publicationIsCheckedOut = Optional.ofNullable(publication)
                .map(SpPublication::getLevel)
                .filter(l -> l == SpPublicationLevel.CHECKOUT)
                .isPresent();
        
        boolean listItemIsCheckedOut = Optional.ofNullable(listItem)
                .map(SpListItem::getCheckOutUser)
                .isPresent();
        return publicationIsCheckedOut || listItemIsCheckedOut;
    }
}
