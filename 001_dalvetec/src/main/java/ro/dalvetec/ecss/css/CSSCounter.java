package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * CSS Counter. The class has value. It can be incremented, reset, etc. 
 * It has name ("counter name").
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CSSCounter implements Cloneable {
    @Override
  public int hashCode() {
        // Equal counters share name, value and initial value, so the sum value+initialValue keeps
        // the hash consistent with equals. Value changes as the counter is incremented, so a
        // counter's hash moves while it is in use.
        return name.hashCode()*27 + Integer.hashCode(value+this.initialValue);
    }

    @Override
  public boolean equals(Object o) {
        if (o instanceof CSSCounter) {
            CSSCounter other = (CSSCounter)o;
            
            return 
               (this.initialValue == other.initialValue) 
            && (this.value == other.value)
            && this.name.equals(other.name);
        }
        
        return false;
    }

    /**
     * Counter's value
     */
    private int value = 0;
    
    /**
     * Counter's name
     */
    private final String name;

    /**
     * If the next {@code #increment(int)} will be ignored.
     */
    private boolean skipNextIncrement = false;

    /**
     * Default value.
     */
    private int initialValue;
    
    /**
     * Construct counter with the given name. It has default value 0
     * @param counterName
     */
    public CSSCounter(String counterName) {
      this(counterName, 0);
    }
    
    /**
     * Create the counter with the given name and initial value.
     * @param counterName
     * @param value 
     */
    public CSSCounter(String counterName, int value) {
        this.name = counterName;
        this.value = value;
        this.initialValue = value;
    }
    
    /**
     * The units are dropped when the previous call asked to skip this one. The skip flag is then
     * always replaced by skipNext, whether or not this call was skipped.
     */
    public void increment(int units, boolean skipNext) {
        if (!this.skipNextIncrement) {
            this.value += units;
        }
        
        this.skipNextIncrement = skipNext;
    }
        
    public void increment(int units) {
      increment(units, false);
    }
    
    /**
     * Reset the actual counter value with the initial value and let the 
     * next {@code #increment(int, boolean)} to be applied.
     */
    public void reset() {
        // The skip flag is cleared first, so the increment right after a reset is always applied.
        this.skipNextIncrement = false;
        this.value = this.initialValue;
    }
    
    public int getValue() {
        return this.value;
    }
    
    @Override
  public String toString() {
      return this.name + ", initial: " + this.initialValue + 
          " cValue: " + this.value;
    }
    
    /**
     * Get the counter's name
     * @return the name
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Set the default value.
     * @param newDefaultValue 
     */
    public void setDefaultValue(int newDefaultValue) {
        // This moves both the reset target and the current value. A pending skip flag is left as
        // it is.
        this.initialValue = newDefaultValue;
        this.value = newDefaultValue;
    }

    @Override
  public CSSCounter clone() throws CloneNotSupportedException {
      // A shallow copy is enough here because the fields are primitives plus an immutable String
      // name.
      return (CSSCounter)super.clone();
  }
}
