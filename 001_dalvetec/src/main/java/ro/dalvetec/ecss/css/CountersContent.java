/*
 * Adds a delimiter to a counter reference for counters(name, delimiter) values. Type 3 makes the
 * serializer write both the name and the delimiter.
 */
package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
* Defines a counter content with delimiter.
*/
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CountersContent extends CounterContent {
    /** the delimiter */
    private final String delimiter;

    public CountersContent(String name, String delim) {
        super(name);
        // The inherited equals and hashCode compare only the name and the list style, never this
        // delimiter.
        this.delimiter = delim;
    }

    @Override
  public int getType() {
        return 3;
    }
    
    public String getDelimiter() {
        return this.delimiter;
    }

}
