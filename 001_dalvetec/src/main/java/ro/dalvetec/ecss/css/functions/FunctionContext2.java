package ro.dalvetec.ecss.css.functions;

import java.util.function.Function;

import org.w3c.css.sac.LexicalUnit;

/**
 * Options used when resolving functions and variables.
 */
public class FunctionContext2 {
  
  /**
   * Tells if the functions transformation is enabled
   */
  private boolean functionsEnabled;
  
  /**
   * Tells if the variables transformation is enabled
   */
  private boolean variablesEnabled;
  
  /**
   * The function is nestable
   */
  private final boolean nestable;
  
  /**
   * All flags start false; strict is explicit, the others take Java's default.
   */
  private boolean strict = false;
  private boolean lenient;
  private boolean trimmed;
  private boolean cacheable;
  private Function<String, LexicalUnit> resolver;
  
  /**
   * Constructor
   * 
   * @param nestable True if the function is nestable
   */
  public FunctionContext2(boolean nestable) {
    // Nesting is fixed at construction and has no setter.
    this.nestable = nestable;
  }
  
  /**
   * Enables variable resolving. Once enabled, it stays enabled.
   * 
   * @param enabled True to enable the variable resolving
   */
  public void enableVariables(boolean enabled) {
    // OR-ing makes the flag sticky: once true, a later enableVariables(false) leaves it true.
    this.variablesEnabled = this.variablesEnabled || enabled;
  }
  
  /**
   * Enables functions resolving. Once enabled, it stays enabled.
   * 
   * @param enabled True to enable the function resolving
   */
  public void enableFunctions(boolean enabled) {
    // OR-ing makes the flag sticky: once true, a later enableFunctions(false) leaves it true.
    this.functionsEnabled = this.functionsEnabled || enabled;
  }
  
  /**
   * Tells if the variables transformation is enabled
   * 
   * @return True if is enabled
   */
  public boolean isVariablesEnabled() {
    return this.variablesEnabled;
  }
  
  /**
   * Tells if the functions transformation is enabled
   * 
   * @return True if is enabled
   */
  public boolean isFunctionsEnabled() {
    return this.functionsEnabled;
  }
  
  /**
   * Tells if the function is nestable
   * 
   * @return If the function is nestable. 
   */
  public boolean isNestable() {
    return this.nestable;
  }
  
  /**
   * Sets this function to use the strict mode
   * 
   * @param strict If this function uses strict mode or not 
   */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }
  
  /**
   * Returns if the function uses the strict mode
   * 
   * @return If the function uses the strict mode
   */
  public boolean isStrict() {
    return strict;
  }

  public void setLenient(boolean lenient) {
    this.lenient = lenient;
  }
  
  public boolean isLenient() {
    return this.lenient;
  }

  public void setTrimmed(boolean trimmed) {
    this.trimmed = trimmed;
  }
  
  public boolean isTrimmed() {
    return this.trimmed;
  }
  
  public  void setCacheable(boolean cacheable) {
    this.cacheable = cacheable;
  }
  
  public  boolean isCacheable() {
    return this.cacheable;
  }

  public void setResolver(Function<String, LexicalUnit> resolver) {
    this.resolver = resolver;
  }
  
  public LexicalUnit resolve(String fn) {
    // Without a resolver, every name resolves to null.
    return resolver != null? resolver.apply(fn)  : null;
  }
  
}
