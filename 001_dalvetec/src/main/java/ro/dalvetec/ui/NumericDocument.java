package ro.dalvetec.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.document.BidiDocument;

/**
 * This document will allow only numeric input. To determine if the user typed a incorrect character, the 
 * document will construct the new value and will check if it is numeric. If an incorrect value is determined 
 * the new value will be rejected and a system beep will be reproduced.    
 * 
 *
 */
public class NumericDocument extends BidiDocument {
  
  /**
   * The maximum accepted value. 
   * By default is <code>Integer.MAX_VALUE</code>.
   */
  private int maxValue = Integer.MAX_VALUE;
  /**
   * The minimum accepted value.
   * By default is 1.
   */
  private int minValue = 1;
  
  /**
   * Default constructor.
   * <br>Calls <code>this(false)</code>
   */
  public NumericDocument() {
    this(false);
  }
  
  /**
   * Constructor.
   * @param zeroAllowed <code>true</code> if zero is an accepted value.
   */
  public NumericDocument(boolean zeroAllowed) {
    super();
    // Unless zero is allowed, the smallest accepted value is 1.
    if (zeroAllowed) {
      minValue = 0;
    } else {
      minValue = 1;
    }
    maxValue = Integer.MAX_VALUE;
  }
  
  /**
   * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet).
   */
  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {
    // Inserted text is trimmed, so surrounding whitespace never enters the document.
    String val = str.trim();
    
    String oldText = getText(0, getLength());
    StringBuilder valueToTest = new StringBuilder(oldText);
    // The whole resulting text is checked, not only the inserted piece. For example, inserting "3"
    // at offset 1 into "12" tests "132".
    valueToTest.insert(offs, val);
    
    try {
      Integer parsedValue = NumberParserUtil.valueOfInteger(valueToTest.toString());
      // An out-of-range number is dropped silently; only text that does not parse beeps. For
      // example, with minimum 1, typing "0" into an empty field is dropped without a beep.
      if (parsedValue.intValue() >= minValue 
          && parsedValue.intValue() <= maxValue) {
        super.insertString(offs, val, a);
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      Toolkit.getDefaultToolkit().beep();
    }
  }
  
  /**
   * Change the maximum value to the new one.
   * 
   * @param maxValue the maxValue to set
   */
  public void setMaxValue(int maxValue) {
    // New limits apply only to later insertions; text already in the document is not rechecked.
    this.maxValue = maxValue;
  }
  
  /**
   * @param minValue The minValue to set.
   */
  public void setMinValue(int minValue) {
    this.minValue = minValue;
  }
}
