/*
 * Supplies the oxy_uppercase CSS function by giving StringTransformFunction an upper-casing step.
 */
package ro.dalvetec.ecss.css.functions;

public class UppercaseFunction extends StringTransformFunction {

  @Override
  String transform(String initialString) {
    // String.toUpperCase() uses the default locale, so results for some letters depend on the
    // platform locale.
    return initialString.toUpperCase();
  }

  @Override
  public String getName() {
    return "oxy_uppercase";
  }

  @Override
  public String getDescription() {
    return "This function transforms to upper case the text received as argument:\n"
        + this.getName() + "(text)\n"
        + " text - the text to be transformed to upper case.\n"
        + "\n"
        +  this.getName() + "('sOme tEXt') returns 'SOME TEXT'.";
  }
}
