/*
 * Evaluates arithmetic CSS functions whose last argument names the type of the result, such as a
 * pixel length or a plain number. Each instance is bound to one operation name, which also forms
 * its function name, and createAll builds the instances. validate checks only the argument count
 * and the return type. evaluate folds the numeric operands from left to right with the operation
 * and converts the total through StringValueFunctions.convertToUnit. Every failure ends in
 * throwSignatureError, which always throws, putting the usage text before the specific message.
 */
package ro.dalvetec.ecss.css.functions;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Executes a mathematical operation, resulting a measure value.
 *
 */
public class MathOperationFunction implements FunctionDefinition {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MathOperationFunction.class.getName());
  
  /**
   * Addition operator. 
   */
  private static final String ADD_OP = "add";

  /**
   * Subtraction operator.
   */
  private static final String SUBTRACT_OP = "subtract";
  
  /**
   * Multiply operator
   */
  private static final String MULTIPLY_OP = "multiply";
  
  /**
   * Divide operator.
   */
  private static final String DIVIDE_OP = "divide";
  
  /**
   * Modulo operator.
   */
  private static final String MODULO_OP = "modulo";
  
  /**
   * The operation name.
   */
  private final String operation;

  /**
   * Constructor.
   * 
   * @param operation The operation name.
   */
  public MathOperationFunction(String operation) {
    // Expected to be one of the operator constants; for any other name applyOperation returns
    // empty, so each step after the first yields 0.
    this.operation = operation;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#validate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public void validate(FunctionContext ctx) throws FunctionException {
    // Operands are not parsed here, so a bad operand is only reported by evaluate.
    List<LexicalUnit> params = FunctionUtil.listUnits(ctx.params);
    logger.debug("Extracted params {}", params);
    String errorMessage = null;
    if (params.size() >= 3) {
      // The return type is always the final unit, so at least two operands come before it.
      final LexicalUnit returnTypeLU = params.get(params.size() - 1);
      if(returnTypeLU.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE || 
          returnTypeLU.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
        String returnType = returnTypeLU.getStringValue();
        // Only the type name is being checked; a null unit means convertToUnit does not recognise
        // it.
        LexicalUnit returnUnit = StringValueFunctions.convertToUnit("fake", returnType, ctx.node);
        if(returnUnit == null) {
          errorMessage = "Unrecognized type : " + returnType;
        }
      } else {
        errorMessage = "The return type must be a string literal.";
      }
    } else {
      errorMessage = "Function must have at least three parameters: two operands and a return value.";
    }
    
    if(errorMessage != null){
      throwSignatureError(errorMessage);
    }
  }

  /**
   * @param errorMessage The error message.
   * 
   * @throws FunctionException
   */
  private void throwSignatureError(String errorMessage) throws FunctionException {
    throw new FunctionException("Invalid \"" + getName2() + "\" function signature."
        + " Must be \"" + getName2() + "\"(param1, param2, ..., 'returnType')"
        + "\nAllowed values for the return type: ('integer', 'number', 'px', 'pt', etc)."
        + "\nExample: \nwidth: " + getName2() + "(attr(size), 10, 'px')"
        + "\n" + errorMessage);
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#evaluate(ro.dalvetec.ecss.css.functions.FunctionContext)
   */
  @Override
  public LexicalUnit evaluate(FunctionContext ctx) throws FunctionException {
    List<LexicalUnit> params = FunctionUtil.listUnits(ctx.params);

    logger.debug("Extracted params {}", params);
    
    String errorMessage = null;
    LexicalUnit result = null;
    
    // Replaced by the first operand when i is 0 rather than used as a starting value, so
    // subtraction and division begin from the first argument.
    float valueSoFar = 0;
    if (params.size() >= 3) {
      String operation = this.operation;
      // The last unit is the return type, so the loop stops one short of the end.
      for (int i = 0; i < params.size() - 1; i++) {
        float nextOperand = 0;
        LexicalUnit lu = params.get(i);
        // Quoted operands are parsed as numbers, integer and real units are read directly, and any
        // other unit type is rejected.
        if(lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
          try {
            // Parses the value, float or integer, and returns the float 
            nextOperand = NumberParserUtil.parseFloat(lu.getStringValue());
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            // The position in the message is one-based, so the first operand is argument 1.
            errorMessage = "Could not convert the " + (i + 1) + " argument to a float value."; 
          }
        } else if(lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
          nextOperand = lu.getIntegerValue();
        } else if(lu.getLexicalUnitType() == LexicalUnit.SAC_REAL) {
          nextOperand = lu.getFloatValue();
        } else {
          errorMessage = "Could not convert the " + (i + 1) + " argument to a float value."; 
        }
        
        if(errorMessage != null) {
          // Stops at the first bad operand; the message is then raised through throwSignatureError
          // below.
          break;
        }
        // Example for subtract with [10, 3, 2, 'px']: 10, then 10 - 3 = 7, then 7 - 2 = 5. Float
        // division or modulo by zero gives infinity or NaN rather than throwing.
        valueSoFar = (i == 0) ? nextOperand 
            : applyOperation(operation, valueSoFar, nextOperand).orElse(0f);
      }
      
    } else {
      errorMessage = "Function must have at least three parameters: two operands and a return value.";
    } 
    
    if(errorMessage == null){
      final LexicalUnit returnTypeLU = params.get(params.size() - 1);
      if(returnTypeLU.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE || 
          returnTypeLU.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
        String returnType = returnTypeLU.getStringValue();
        // The float is turned into text before conversion, so a total of 5 is passed as "5.0".
        result = StringValueFunctions.convertToUnit(valueSoFar + "", returnType, ctx.node);
        if(result == null) {
          errorMessage = "Unsupported return type.";
        } 
      } else {
        errorMessage = "The return type must be a string literal.";
      }
    }
    // The message comes from either the operand loop or the return-type check; when none is set,
    // result is not null at this point.
    if(errorMessage != null){
      throwSignatureError(errorMessage);
    }
    
    return result;
  }

  /**
   * Applies the operation to the operand. 
   * 
   * @param op        The operation name.
   * @param valueSoFar The current result.
   * @param nextOperand The next operand to apply.
   * @return The operation result.
   */
  private static Optional<Float> applyOperation(String op, float valueSoFar, float nextOperand) {
    // Stays null when op matches no operator, which gives an empty Optional.
    Float newValueSoFar = null;
    if(ADD_OP.equals(op)) {
      newValueSoFar = valueSoFar + nextOperand;
    } else if(SUBTRACT_OP.equals(op)) {
      newValueSoFar = valueSoFar - nextOperand;
    } else if(MULTIPLY_OP.equals(op)) {
      newValueSoFar = valueSoFar * nextOperand;
    } else if (DIVIDE_OP.equals(op)) {
      newValueSoFar = valueSoFar / nextOperand;
    } else if(MODULO_OP.equals(op)) {
      newValueSoFar = valueSoFar % nextOperand;
    }
    return Optional.ofNullable(newValueSoFar);
  }


  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    // The prefix is joined to the operation, so the instance for "add" is named oxy_add.
    return "oxy_" + operation;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
    StringBuilder sb = new StringBuilder();
    sb.append("Mathematical operation.\n");
    sb.append("Signature is ").append(getName2())
      .append("(param1, param2, ....., 'returnType').")
      .append("\nThe return type can be 'integer', 'number', 'px', 'pt', etc.... "
          + "all the supported CSS measuring types.");
    return sb.toString();
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isResolvable()
   */
  @Override
  public boolean isResolvable() {
    return false;
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#isDeprecated()
   */
  @Override
  public boolean isDeprecated() {
    return false;
  }
  
  /**
   * Creates all math operation functions.
   * 
   * @return The math functions.
   */
  public static MathOperationFunction[] createAll() {
    // Builds the function instances, each bound to one operator constant.
    return new MathOperationFunction[] {
        new MathOperationFunction(ADD_OP),
        new MathOperationFunction(SUBTRACT_OP),
        new MathOperationFunction(DIVIDE_OP),
        new MathOperationFunction(MODULO_OP),
        new MathOperationFunction(MULTIPLY_OP),
        new MathOperationFunction(MODULO_OP)
    };
 
  }
}
