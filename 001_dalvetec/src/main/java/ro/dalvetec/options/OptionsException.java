/*
 * Checked exception that carries only a detail message, passed to Exception.
 */
package ro.dalvetec.options;

public class OptionsException
  extends Exception
{
  public OptionsException(String message)
  {
    super(message);
  }
}
