/*
 * Describes a counter reference in generated content: the counter to read and the list style used
 * to format it. The list style starts as "decimal" and can be replaced later. The type code 2 lets
 * the inspector serializer cast to this class and write counter(name).
 */
package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;

/**
* Defines a counter for  content
*/
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CounterContent implements StaticContent {
    /** name of the counter */
    private final String counterName;
    /** style for list */
    private String listStyleType = "decimal";

    public CounterContent(String name) {
        this.counterName = name;
    }
    
    @Override
  public int hashCode() {
        int h = 0;
        // Null fields are skipped, so each adds 0 to the sum instead of throwing.
        if (this.counterName != null)       h += this.counterName.hashCode(); 
        if (this.listStyleType != null)    h += this.listStyleType.hashCode();
        return h;
    }

    @Override
  public boolean equals(Object obj){
        if (obj instanceof CounterContent) {
            CounterContent other = (CounterContent)obj;
            return 
               Equaler.verifyEquals(this.counterName, other.counterName)
            && Equaler.verifyEquals(this.listStyleType, other.listStyleType);
        }
        return false;
    }

    @Override
  public int getType() {
        // The serializer chooses its output form from this number, and the subclass returns 3
        // instead. Changing the value changes how the content is written.
        return 2;
    }
    
    public String getCounterName() {
        return this.counterName;
    }
    
    public String getListStyleType() {
        return this.listStyleType ;
    }

    /**
     * The list style is part of equals and hashCode, so changing it changes both results for this
     * instance.
     */
    public void setListStyleType(String listStyleType){
        this.listStyleType = listStyleType;
    }

}
