package ro.dalvetec.exml.workspace.impl.options;

/**
 * An interface that can resolve option values.
 */
public interface StringOptionResolver {

  /**
   * Resolve the value for an option.
   *
   * @param optionId The id of the option.
   * @return  The value of the option.
   */
  String resolveOption(String optionId);
}
