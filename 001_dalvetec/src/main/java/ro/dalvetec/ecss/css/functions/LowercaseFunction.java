/*
 * Implements oxy_lowercase by supplying a lower-casing transform to StringTransformFunction.
 */
package ro.dalvetec.ecss.css.functions;

/**
 * Provides a lowercase function.
 */
public class LowercaseFunction extends StringTransformFunction {

  @Override
  String transform(String str) {
    // String.toLowerCase without an argument follows the case rules of the default locale.
    return str.toLowerCase();
  }

  @Override
  public String getName2() {
    return "oxy_lowercase";
  }

  @Override
  public String getDescription() {
    return "This function transforms to lower case the text received as argument:\n"
          + getName2() + "(text)\n"
          + " text - the string to be transformed to lower case\n"
          +"\n" + getName2() + "('sOme tEXt') returns 'some text'.";
  }


}
