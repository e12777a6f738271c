package ro.dalvetec.ecss.css.functions;

/**
 * The string transform function.
 */
public class StringTransformFunction {
  /**
   * Transform.
   */
  public String transform(String str) {
    return null;
  }

  /**
   * Gets the name2.
   */
  public String getName2() {
    return null;
  }

  /**
   * Gets the description.
   */
  public String getDescription() {
    return null;
  }

  /**
   * Gets the name.
   */
  public String getName() {
    return null;
  }
}
