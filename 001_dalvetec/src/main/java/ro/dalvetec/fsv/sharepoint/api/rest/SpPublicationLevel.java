/*
 * Lists the publication states an item can report, with UNKNOWN as the catch-all.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;
import java.util.stream.Stream;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public enum SpPublicationLevel {

    @JsonProperty(value = "published")
    PUBLISHED,

    @JsonProperty(value = "checkout")
    CHECKOUT,

    UNKNOWN;

    /**
     * Compares each constant's name while ignoring case, so "checkout" or "CheckOut" gives
     * CHECKOUT and "draft" gives UNKNOWN.
     */
    @JsonCreator
    public static SpPublicationLevel fromString(String key) {
        Optional<SpPublicationLevel> type = Stream.of(values()).filter(v -> v.toString().compareToIgnoreCase(key) == 0).findFirst();
        if (type.isPresent()) {
            return type.get();
        }
        return UNKNOWN;
    }
}
