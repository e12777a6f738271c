package ro.dalvetec.ecss.css.functions;

/**
 * Lexical unit holding a target counter reference.
 */
public class TargetCounterUnit extends CustomLexicalUnit {
  
  /** 
   * The target serialized in LexicalUnit form.
   */
  private String target;
  
  /**
   * The counter name serialized in LexicalUnit form.
   */
  private String counterName;
  
  /**
   * The counter style serialized in LexicalUnit form.
   */
  private String style;

  /**
   * Counter unit constructor.
   * 
   * @param target Document target.
   * @param counterName Counter name.
   * @param style Counter style.
   */
  public TargetCounterUnit(String target, String counterName, String style) {
    // Fixed unit type 117; the extended subclass passes 118, so the two are told apart by type.
    this((short)117, target, counterName, style);
  }

  /**
   * Counter unit constructor.
   * 
   * @param lexicalType SAC unit type 
   * @param target Document target.
   * @param counterName Counter name.
   * @param style Counter style.
   */
  protected TargetCounterUnit(short lexicalType, String target, String counterName, String style) {
    super(lexicalType);
    // A null counter name defaults to "page".
    this.counterName = counterName == null? "page" : counterName;
    this.style = style;
    // target must not be null. Only one leading '#' is removed: "#sec1" becomes "sec1", and "##x"
    // becomes "#x".
    if (!target.isEmpty() && target.charAt(0) == '#') {
      // Remove the #
      target = target.substring(1);
    }
    this.target = target;
  }

  
  /**
   * Get the target for this lexical unit.
   * @return The target for this lexical unit.
   */
  public String getTarget() {
    return target;
  }

  /**
   * Get the counter name for this lexical unit.
   * @return The counter name for this lexical unit.
   */
  public String getCounterName() {
    return counterName;
  }

  /**
   * Get the style for this lexical unit.
   * @return The style for this lexical unit.
   */
  public String getStyle() {
    return style;
  }
}
