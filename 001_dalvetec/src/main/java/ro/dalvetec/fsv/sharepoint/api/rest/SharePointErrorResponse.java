/*
 * Maps an error body onto ErrorDetails. The code is read as given, while the nested message object
 * is flattened to its text.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Map;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorDetails;

@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("error")
public class SharePointErrorResponse implements ErrorDetails {

    @JsonProperty(value = "code")
    private String code;
    @JsonIgnore
    private String message;

    /**
     * Only the message object's "value" entry is kept, so {"value":"Item not found"} gives "Item
     * not found". A null object or a missing entry gives null, and a non-string value is turned
     * into text.
     */
    @JsonProperty(value = "message")
    public void setMessage(Map<String, Object> messageValue) {
        this.message = Optional.ofNullable(messageValue)
                .map(v -> v.get("value"))
                .map(String::valueOf)
                .orElse(null);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
