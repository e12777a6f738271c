/*
 * Holds one page of an OData collection response: the items of the "value" array, typed by T, and
 * the "@odata.nextLink" URL a caller can request to fetch the next page. The link stays null when
 * the response carries no such key, and unknown keys are skipped.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataPage<T> {

    @JsonProperty(value = "value")
    private List<T> values;

    @JsonProperty(value = "@odata.nextLink")
    private String nextLink;

    public List<T> getValues() {
        return values;
    }

    public String getNextLink() {
        return nextLink;
    }

    @Override
    public String toString() {
        return String.format("ListWrapper [nextLink=%s, values=%s]", nextLink, values);
    }


}
