/*
 * A variable whose expansion is always the fixed value given at construction.
 */
package ro.dalvetec.cmdline;

public class ValueArgument extends EditorVariableValue {

  private String value;

  public ValueArgument(String expression, String value) {
    super(expression);
    this.value = value;
  }
  
  @Override
  public String expand() {
   return value;
  }
  
}
