package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.css.functions.LexicalUnitWrapper;

/**
 * Length immutable class.<br>
 * 
 * Stores length value together with its type, which can be absolute, relative or auto.<br>
 * 
 * 
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class RelativeLength {

  /**
   * Length value.
   */
  private final float value;

  /**
   * 0 | TYPE_ABSOLUTE: length type is absolute.<br>
   * 1 | TYPE_RELATIVE: length type is relative.<br>
   * 2 | TYPE_AUTO: length type si auto.<br>
   * 3 | TYPE_CALC: length type is defined by a calc expression.
   */
  private static final byte TYPE_ABSOLUTE = 0;
  
  private static final byte TYPE_RELATIVE = 1;

  private static final byte TYPE_AUTO = 2;
  
  /**
   * Package-visible, unlike the other type codes.
   */
  static final byte TYPE_CALC = 3;

  /**
   * Length type.
   */
  private final byte type;

  /**
   * Cached Lengths, used for all integer length values between:
   * 0 <= index < ABSOLUTE_CACHE.length.<br>
   * 
   * Cache usage can be completely transparent from application point of view as all objects
   * are unmutable.
   */
  private static final RelativeLength[] ABSOLUTE_CACHE = new RelativeLength[500];

  /**
   * A shared instance holding 0, so get returns 0 for the auto length.
   */
  private static final RelativeLength AUTO_LENGTH = new RelativeLength(0, TYPE_AUTO);
  
  
  static {
    // Relies on ABSOLUTE_CACHE being declared above this block. Static initialisers run in source
    // order, and the array would still be null here otherwise.
    for(int i = 0 ; i < ABSOLUTE_CACHE.length; i++) {
      ABSOLUTE_CACHE[i] = new RelativeLength(i, TYPE_ABSOLUTE);
    }
  }
  
  /**
   *  Creates an absolute length value. 
   *  
   * @param value absolute length value.
   */
  public static RelativeLength createAbsolute(int value){
    // Values 0 to 499 return the cached instance, so createAbsolute(12) twice gives the same
    // object. Negative values and values of 500 or more get a new object on each call, so lengths
    // must be compared with equals, not ==.
    if(value >= 0 && value < ABSOLUTE_CACHE.length) {
      return ABSOLUTE_CACHE[value];
    } else {
      return new RelativeLength(value, TYPE_ABSOLUTE);
    }
  }


  /**
   * Creates a relative length value.
   * 
   * @param value relative length value.
   */
  public static RelativeLength createRelative(float value){
    return new RelativeLength(value, TYPE_RELATIVE);
  }
  
  
  /**
   * @return the 'auto' length.
   */
  public static RelativeLength createAuto(){
    return AUTO_LENGTH;
  }
  
  
  /**
   * Get length value
   * 
   * @param referenceValue the parent width/height
   * 
   * @return length value
   */
  public int get(int referenceValue){
    int result;
    // Absolute and auto values ignore the reference value, and the fraction is truncated.
    if(type == TYPE_ABSOLUTE || type == TYPE_AUTO) {
      result = (int)value;
    } else {
      // A percentage of the reference, rounded: 50 of 300 gives 150, and 33.3 of 100 gives 33.
      result = Math.round((value * referenceValue) / 100);
    }
    return result;
  }

  
  
  /**
   * Constructor.
   * 
   * @param value length pixel value.
   * @param type length type.
   */
  protected RelativeLength(float value, byte type) {
    this.value = value;
    this.type = type;
  }


  @Override
  public int hashCode() {
    int hash = 0;
    // Combines the same two fields that equals compares, type and value.
    return type + Float.valueOf(value).hashCode();
  }

  @Override
  public boolean equals(Object obj){
    boolean result = this == obj;
    if(!result && obj instanceof RelativeLength) {
      RelativeLength other = (RelativeLength) obj;
      result = type == other.type && value == other.value;
    }
    return result;
  }
  

  /**
   * Get computed property value string representation.
   * 
   * NOTE: only for auto, absolute or relative length.
   * 
   * @return computed property, <code>null</code> for other length types.
   */
  public String getLengthRepr() {
    String result = null;
    if (isAuto()) {
      result = "auto";
    } else if(isAbsolute() || isRelative()) {
      StringBuilder sb = new StringBuilder();
      // Whole values print without a fraction: 12.0 gives "12px", 12.5 gives "12.5px", and
      // relative 50 gives "50%".
      if(value == java.lang.Math.floor(value)){
        sb.append(Integer.toString((int)value));
      } else{
        sb.append(Float.toString(value));
      }
      if(isAbsolute()){
        sb.append("px");
      } else {
        sb.append("%");
      }
      result = sb.toString();
    }
    return result;
  }

  @Override
  public String toString() {
    return  "[Relative Length: " + value + " Type: " + type + " ]";
  }

  /**
   * @return true if the length type is 'auto'.
   */
  public boolean isAuto() {
     return type == TYPE_AUTO;
  }

  /**
   * Check if the length is relative,
   * 
   * @return true if length type is relative, otherwise returns false.
   */
  public boolean isRelative(){
    return type == TYPE_RELATIVE;
  }

  /**
   * Check if the length is absolute,
   * 
   * @return true if length type is absolute, otherwise returns false.
   */
  public boolean isAbsolute(){
    return type == TYPE_ABSOLUTE;
  }
  
  /**
   * @return the absolute value of the relative length object.
   */
  public float getValue() {
    return value;
  }

  /**
   * @return true if this is a CalcLength object, false for all other types
   */
  public boolean isCalc() {
    // Always false for this class. Calc lengths are built as CalcLength in createRelativeOrCalc.
    return false;
  }
  
  /**
   * Creates an absolute length from the provided lexical unit, using
   * the specified container width.
   * 
   * @param lengthLexicalUnit the lexical unit. Must represent a number 
   * with dimension (i.e. not a percentage). Percentage values are assumed
   * by default to be relative to the container width
   * @param containerWidth the width of the container
   * @param model the model that contains the lexical unit
   * @return the length object
   */
  public static RelativeLength createAbsolute(
      LexicalUnit lengthLexicalUnit, float containerWidth, CssModelBase model) {
    // The computed length goes through createAbsolute(int), so small non-negative results reuse
    // cached instances.
    return createAbsolute(model.computeLength(lengthLexicalUnit, containerWidth));
  }
  
  /**
   * Creates a relative length from the provided lexical unit, using
   * the specified container width.
   * 
   * @param lengthLexicalUnit the lexical unit. Must represent a percentage
   * @param containerWidth the width of the container
   * @param model the model that contains the lexical unit
   * @return the length object
   */
  public static RelativeLength createRelativeOrCalc(
      LexicalUnit lengthLexicalUnit, float containerWidth, CssModelBase model) {
    RelativeLength result = null;
    final short lexicalUnitType = lengthLexicalUnit.getLexicalUnitType();
    
    if (lexicalUnitType == LexicalUnit.SAC_PERCENTAGE) {
      // The percentage number is kept as is, so 50% stores 50 and get applies it.
      result = createRelative(lengthLexicalUnit.getFloatValue());
    }
    else if (lexicalUnitType == 123) {
      //A calc function
      result = new CalcLength((LexicalUnitWrapper) lengthLexicalUnit, containerWidth, model);
    }
    else {
      //We don't know how to handle other units, so we
      //generate an absolute zero length
      result = createAbsolute(0);
    }
    return result;
  }
}
