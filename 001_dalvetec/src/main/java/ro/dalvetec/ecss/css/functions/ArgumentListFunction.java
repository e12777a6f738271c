package ro.dalvetec.ecss.css.functions;

import java.util.List;

import org.w3c.css.sac.LexicalUnit;

/**
 * Argument list function.
 */
public class ArgumentListFunction extends CustomLexicalUnit {
  /**
   * The argument list.
   */
  private final List<LexicalUnit> arguments;
  
  /**
   * Constructor.
   * 
   * @param arguments Arguments to add. 
   */
  public ArgumentListFunction(List<LexicalUnit> arguments) {
    super((short) 115);
    // The list is stored by reference, not copied, so later changes by the caller show through
    // getArguments().
    this.arguments = arguments;
  }

  
  /**
   * Get the arguments list.
   * 
   * @return The arguments.
   */
  public List<LexicalUnit> getArguments() {
    return arguments;
  }
}
