package ro.dalvetec.exml;

/**
 * Validation codes.
 */
public interface ValidationCodes {

  /**
   * Not set.
   */
  int NOT_SET = -1;
  /**
   * First code.
   */
  int FIRST = 0;
  /**
   * Second code.
   */
  int SECOND = 1;
  /**
   * Third code.
   */
  int THIRD = 2;
  /**
   * Fourth code.
   */
  int FOURTH = 3;
  /**
   * Fifth code.
   */
  int FIFTH = 4;
  /**
   * Sixth code.
   */
  int SIXTH = 5;
}
