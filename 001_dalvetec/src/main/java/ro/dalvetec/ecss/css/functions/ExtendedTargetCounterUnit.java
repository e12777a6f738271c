package ro.dalvetec.ecss.css.functions;

/**
 * Target counter unit that also holds an extra value.
 */
public class ExtendedTargetCounterUnit extends TargetCounterUnit {

  private final String extraValue;

  public ExtendedTargetCounterUnit(
      String target, 
      String counterName, 
      String extraValue, 
      String style) {
    // Unit type 118 distinguishes this from the base's 117; note extraValue precedes style in this
    // constructor.
    super((short)118, target, counterName, style);
    this.extraValue = extraValue;
  }

  public String getExtraValue() {
    return extraValue;
  }
}
