package ro.dalvetec.componentscollector.xproc;

/**
 * String constants.
 * 
 */
public interface XProcConstants {
  
  /**
   * Type.
   */
  String TYPE_NAME = "type";
  
  /**
   * Declare Step.
   */
  short KIND_DECLARE_STEP  = 1;
  
  /**
   * Component option.
   */
  short KIND_OPTION = 2;

  /**
   * Input.
   */
  short KIND_INPUT = 3;

  /**
   * Output.
   */
  short KIND_OUTPUT = 4;
}
