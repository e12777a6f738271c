/*
 * Pairs a counter name with the step to add to it. The one-argument constructor uses a step of 1,
 * and the inspector serializer writes the step only when it differs from 1. Both equals and
 * hashCode depend on the name and the step.
 */
package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CSSCounterIncrement {
    @Override
  public int hashCode() {
        // Sums the hash of the name and the hash of the step. A null name makes this method throw
        // a NullPointerException, and equals throws the same way.
        return name.hashCode() + Integer.hashCode(this.increment);
    }

    @Override
  public boolean equals(Object o) {
        if (o instanceof CSSCounterIncrement) {
            CSSCounterIncrement other = (CSSCounterIncrement)o;
            
            return 
               (this.increment == other.increment) 
            && this.name.equals(other.name);
        }
        
        return false;
    }

    private int increment = 0;
    private final String name;
    
    public CSSCounterIncrement(String counterName) {
        // A step of 1 is the default, and the serializer leaves it out when it prints the
        // increment.
        this(counterName, 1);
    }
    
    /**
     * Creates an increment for the given counter.
     * @param counterName The counter name.
     * @param i The increment step.
     */
    public CSSCounterIncrement(String counterName, int i) {
        this.name = counterName;
        this.increment = i;
    }
    
    
    public int getIncrement() {
        return this.increment;
        
    }
    
    /**
     * Counter name
     * @return the counter name
     */
    public String getName() {
        return this.name;
    }

    @Override
  public String toString() {
        return this.name+", increment with: "+this.increment;
    }

    /**
     * The step is used by equals and hashCode, so changing it on an instance already stored in a
     * hash-based collection means lookups no longer find it.
     */
    public void setIncrement(int increment) {
        this.increment = increment;
    }
}
