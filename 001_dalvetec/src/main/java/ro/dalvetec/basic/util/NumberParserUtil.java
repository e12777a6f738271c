package ro.dalvetec.basic.util;

/**
 * This utility class provides parsing methods for primitive numbers. You can think of it as String2Number
 * utility.<br><br>
 * 
 * Parsing failures are reported as {@link NumberFormatException} from this package.<br><br>
 * 
 * The {@code valueOfXxx} methods rely on the JDK {@code valueOf} methods, which may return cached
 * instances for small values.<br><br> 
 */
public final class NumberParserUtil {

  /**
   * Instruction flow should never reach the constructor. Calling of this constructor will throw 
   * an {@link UnsupportedOperationException}. Use only static methods of this class and never 
   * instantiate objects of it. 
   */
  private NumberParserUtil() {
    super();
    // Throws so that even reflective instantiation fails.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  
  
  /**
   * Parse the string argument as a signed decimal {@code byte}, exactly as if the argument 
   * and the radix 10 were given as arguments to {@link #parseByte(String, int)}.
   *
  * @param s
  *          a {@code String} containing the byte 
  *          representation to be parsed
  * @return the byte value represented by the string 
  *           argument in decimal.
  * @throws NumberFormatException
  *           if the string does not contain a
  *           parsable {@code byte}  value
   *          
   * @see #parseByte(String, int)
   */
  public static byte parseByte(String s) throws NumberFormatException {
    
    return parseByte(s, 10);
  }
  
  /**
   * Parse the string argument as a signed {@code byte} in the radix
   * specified by the second argument.  The characters in the string
   * must all be digits of the specified radix (as determined by
   * whether {@link Character#digit(char,int)} returns a nonnegative
   * value), except that the first character may be an ASCII minus
   * sign {@code '-'} (<code>'&#92;u002D'</code>) to indicate a
   * negative value or an ASCII plus sign {@code '+'}
   * (<code>'&#92;u002B'</code>) to indicate a positive value.  The
   * resulting {@code byte} value is returned.
   *
   * @param s
   *          a {@code String} containing the byte
   *          representation to be parsed
   * @param radix
   *          the radix to be used for interpreting {@code s}
   * @return the byte value represented by the string 
   *          argument in the specified radix.
   * @throws NumberFormatException  
   *          If {@code String} does not contain a
   *          parsable {@code byte}.
   *          
   * @see Byte#parseByte(String, int)
   */
  public static byte parseByte(String s, int radix) throws NumberFormatException {
    
    byte b;
    
    try {
      
      // Values outside -128..127, such as "200", fail here.
      b = Byte.parseByte(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      // The JDK exception is rethrown as this package's NumberFormatException, with the message
      // and cause kept.
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return b;    
  }
  
  /**
   * Returns a {@link Byte} object holding the value of the specified 
   * {@code String} parsed in radix 10.
   * 
   * @param s
   *        a {@code String} containing the byte 
   *        representation to be parsed
   *
   * @return a {@code Byte} object holding the value 
   *         represented by the string argument in decimal.
   * @throws NumberFormatException If the {@code String} does 
   *         not contain a parsable {@code byte}.
   *         
   * @see Byte#valueOf(String, int)
   */
  public static Byte valueOfByte(String s) throws NumberFormatException {
    
    return valueOfByte(s, 10);
  }
  
  /**
   * Returns a {@link Byte} object holding the 
   * value extracted from the specified 
   * {@code String} when parsed with the radix given by the 
   * second argument.  The first argument is interpreted as 
   * representing a signed {@code byte} in the radix 
   * specified by the second argument.
   * 
   * @param s
   *        a {@code String} containing the byte 
   *        representation to be parsed
   * @param radix
   *        the radix to be used while parsing {@code s} 
   *
   *@return a {@code Byte} object holding the value 
   *         represented by the string argument in the  
   *         specified radix.
   *         
   * @throws NumberFormatException If the {@code String} does 
   *         not contain a parsable {@code byte}.
   *         
   * @see Byte#valueOf(String, int)
   */  
  public static Byte valueOfByte(String s, int radix) throws NumberFormatException {
    
    Byte b;
    
    try {
      
      // The result may be a cached instance, so compare the values and not the references.
      b = Byte.valueOf(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return b;    
  
  }
  
  /**
   * Parses the string argument as a signed decimal
   * {@code short}, exactly as if the argument and the radix
   * {@code 10} were given as arguments to {@link #parseShort(String, int)}.
   *
  * @param s a {@code String}
   *          containing the {@code short} 
   *          representation to be parsed
   *
   * @return the {@code short} 
   *           value represented by the  
   *           argument in decimal.
   *
  * @throws NumberFormatException if the string does not 
   *         contain a parsable {@code short} .
   *
   * @see #parseShort(String, int) 
   */
  public static short parseShort(String s) throws NumberFormatException {
    
    return parseShort(s, 10);
  }
  
  /**
   * Parses the string argument as a signed
   * {@code short} 
   * in the radix specified by the second argument. The characters
   * in the string must all be digits of the
   * specified radix (as determined by whether
   * {@link Character#digit(char, int)} returns 
   * a nonnegative value), except that the first character may
   * be an ASCII minus sign {@code '-'}
   * (<code>'&#92;u002D'</code>) to indicate a negative value or an
   * ASCII plus sign {@code '+'}
   * (<code>'&#92;u002B'</code>) to indicate a positive value.
   * The resulting
   * {@code short} 
   *  value is returned.
   *
  * @param s a {@code String} 
   *          containing the {@code short} 
   *          representation to be parsed
   * @param radix  the radix to be used for interpreting the string
   *
   * @return the {@code short} 
   *          value represented by the arguments
   *
   * @throws NumberFormatException if the string does not 
   *          contain a parsable {@code short} .
   */
  public static short parseShort(String s, int radix)
      throws NumberFormatException {
    
    short sh;
    
    try {
      
      // Values outside -32768..32767 fail here.
      sh = Short.parseShort(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return sh;
    
  }
  
  /**
   * Returns a {@link Short} object holding the value of the
   * specified {@code String}. The argument is interpreted as
   * representing a signed decimal {@code short}.
   *
   * @param s the string to be parsed
   *
   * @return a {@code Short} instance representing the parsed value
   *
   * @throws NumberFormatException if the string cannot be parsed as a {@code short}
   * @see #valueOfShort(String, int)
   */
  public static Short valueOfShort(String s) throws NumberFormatException {
    
    return valueOfShort(s, 10);
  }
  
  /**
   * Returns a {@link Short} object holding the value
   * extracted from the specified {@code String}
   *  when parsed with the radix given by the second argument.
   * The first argument is interpreted as representing a signed
   * {@code short}
   * in the radix specified by the second argument.
   *
   * @param s the {@code String}  to be parsed
   * @param radix the radix to be used in interpreting {@code s}
   *
   * @return a {@code Short}  object holding the value represented by
   *         the string argument in the specified radix.
   *
   * @throws NumberFormatException If the {@code String}  does
   *         not contain a parsable {@code short}.
   * 
   * @see Short#valueOf(String, int)
   */
  
  public static Short valueOfShort(String s, int radix) throws NumberFormatException {
    
    Short sh;
    
    try {
      
      // The result may be a cached instance, so compare the values and not the references.
      sh = Short.valueOf(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return sh;
    
  }
    
  /**
   * Parses the string argument as a signed integer in the radix
   * specified by the second argument.  The characters in the string
   * must all be digits of the specified radix (as determined by
   * whether {@link java.lang.Character#digit(char, int)} returns a
   * nonnegative value), except that the first character may be an
   * ASCII minus sign {@code '-'} (<code>'&#92;u002D'</code>) to
   * indicate a negative value or an ASCII plus sign {@code '+'}
   * (<code>'&#92;u002B'</code>) to indicate a positive value.  The
   * resulting integer value is returned.
   *
   * @param      s   the {@code String} containing the integer
   *                  representation to be parsed
   * @param      radix   the radix to be used while parsing {@code s}.
   * @return     the integer represented by the string argument in the
   *             specified radix.
   * @exception  NumberFormatException if the {@code String}
   *             does not contain a parsable {@code int}.
   * 
   * @see Integer#parseInt(String, int)
   */
  public static int parseInt(String s, int radix)
      throws NumberFormatException {
    
    int i;
    
    try {
      
      // For example, ("ff", 16) gives 255 and ("2147483648", 10) overflows and fails.
      i = Integer.parseInt(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return i;
  }
  
  /**
   * Parses the string argument as a signed decimal integer, 
   * exactly as if the argument and the radix {@code 10} were
   * given as arguments to {@link #parseInt(String, int)}.
   *
   * @param s       a {@code String} containing the {@code int}
   *                representation to be parsed
   * @return        the integer value represented by the argument in decimal.
   * @exception     NumberFormatException if the string does not contain a
   *                parsable integer.
   * 
   * @see #parseInt(String, int)
   */
  public static int parseInt(String s) throws NumberFormatException {
    
    return parseInt(s, 10);
  }
  
  /**
   * Returns an {@link Integer} object holding the value
   * of the specified {@code String}. The argument is
   * interpreted as representing a signed decimal integer.
   *
   * @param      s   the string to be parsed.
   * @return     an {@code Integer} object holding the value
   *             represented by the string argument.
   * @exception  NumberFormatException  if the string cannot be parsed
   *             as an integer.
   * 
   * @see #valueOfInteger(String, int)
   */
  public static Integer valueOfInteger(String s) throws NumberFormatException {
    
    return valueOfInteger(s, 10);
  }
  
  /**
   * Returns an {@link Integer} object holding the value 
   * extracted from the specified {@code String} when 
   * parsed with the radix given by the second argument. The 
   * first argument is interpreted as representing a signed 
   * integer in the radix specified by the second argument.
   *
   * @param s         the string to be parsed
   * @param radix     the radix to be used in interpreting {@code s}
   * @return     an {@code Integer} object holding the value
   *             represented by the string argument in the
   *             specified radix.
   * @exception NumberFormatException if the {@code String}
   *            does not contain a parsable {@code int}.
   * 
   * @see Integer#valueOf(String, int)
   */
  public static Integer valueOfInteger(String s, int radix) throws NumberFormatException {
   
    Integer i;
    
    try {
      
      // The result may be a cached instance, so compare the values and not the references.
      i = Integer.valueOf(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return i;
    
  }
  
  /**
   * Boxes the given {@code int} value.
   * 
   * @param i an {@code int} value.
   * 
   * @return an {@code Integer} object.
   */
  public static Integer valueOfInteger(int i) {
  
    // Autoboxing goes through Integer.valueOf, so small values may share an instance.
    return i;
  } 

  /**
   * Parses the string argument as a signed decimal {@code long},
   * exactly as if the argument and the radix {@code 10} 
   * were given as arguments to {@link #parseLong(String, int)}.
   *
   * @param s  the {@code String} containing the {@code long}
   *             representation to be parsed.
   * @return     the {@code long} represented by the argument in decimal.
   * @exception NumberFormatException if the string does not contain a
   *                  parsable {@code long}.
   * 
   * @see #parseLong(String, int)
   */
  public static long parseLong(String s) throws NumberFormatException {
    
    return parseLong(s, 10);
  } 
  
  /**
   * Parses the string argument as a signed {@code long} in the 
   * radix specified by the second argument. The characters in the 
   * string must all be digits of the specified radix (as determined 
   * by whether {@link java.lang.Character#digit} returns a nonnegative 
   * value), except that the first character may be an ASCII minus sign 
   * {@code '-'} (<code>'&#92;u002D'</code>) to indicate a negative value 
   * or an ASCII plus sign {@code '+'} (<code>'&#92;u002B'</code>) to indicate 
   * a positive value. The resulting {@code long} value is returned.
   *
   * @param s the {@code String} containing the {@code long} representation to be parsed.
   * @param radix the radix to be used for interpreting the string.
   *
   * @return the {@code long} value represented by the arguments.
   *
   * @exception  NumberFormatException if the string does not contain a parsable {@code long}.
   * 
   * @see java.lang.Character#digit
   */
  public static long parseLong(String s, int radix) throws NumberFormatException {
    
    long l;
    
    try {
      
      // Input is not trimmed: " 5" fails.
      l = Long.parseLong(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return l;
  }
  
  /**
   * Returns a {@link Long} object holding the value of the specified 
   * {@code String}. The argument is interpreted as representing a 
   * signed decimal {@code long}.
   *
   * @param s        the string to be parsed.
   * @return         a {@code Long} object holding the value
   *                 represented by the string argument.
   * @exception NumberFormatException if the string cannot be parsed as a {@code long}.
   * 
   * @see #valueOfLong(String, int)
   */
  public static Long valueOfLong(String s) throws NumberFormatException {
    
    return valueOfLong(s, 10);
  } 
  
  /**
   * Returns a {@link Long} object holding the value extracted from the 
   * specified {@code String} when parsed with the radix given by the 
   * second argument. The first argument is interpreted as representing 
   * a signed {@code long} in the radix specified by the second argument.
   *
   * @param s         the string to be parsed
   * @param radix     the radix to be used in interpreting {@code s}
   * @return          a {@code Long} object holding the {@code long} 
   *                  value represented by the string argument in the 
   *                  specified radix.
   * @exception NumberFormatException If the {@code String} does not 
   *              contain a parsable {@code long}.
   *              
   * @see Long#valueOf(String, int)
   */
  public static Long valueOfLong(String s, int radix) throws NumberFormatException {
    
    Long l;
    
    try {
      
      // The result may be a cached instance, so compare the values and not the references.
      l = Long.valueOf(s, radix);
      
    } catch (java.lang.NumberFormatException e) {
      
      throw new NumberFormatException(e.getMessage(), e);
    }
    
    return l;
  } 
  
  /**
   * Boxes the given {@code long} value.
   * 
   * @param l the long value.
   * 
   * @return a {@code Long} object.
   */
public static Long valueOfLong(long l) {

   // Autoboxing goes through Long.valueOf.
   return l;
  }

/**
 * Returns a new float initialized to the value represented by 
 * the specified {@code String}, as performed
 * by the {@code parseFloat} method of class {@code Float}.
 *
 * @param s the string to be parsed.
 * @return the {@code float} value represented by the string
 *         argument.
 * @exception NumberFormatException if the string does not contain a
 *               parsable {@code float}.
 *               
 * @see Float#parseFloat(String)
 */
public static float parseFloat(String s) throws NumberFormatException {
  
  float f;
  
  try {
    
    // Surrounding whitespace is trimmed, and "NaN" and "Infinity" are accepted.
    f = Float.parseFloat(s);
    
  } catch (java.lang.NumberFormatException e) {
    
    throw new NumberFormatException(e.getMessage(), e);
  }
  
  return f;
}

/**
 * Returns a {@link Float} object holding the float value represented by the
 * argument string <code>s</code>.
 * <p>
 * Leading and trailing whitespace characters in <code>s</code> are ignored. Whitespace is removed as if by the
 * {@link String#trim} method.
 * 
 * @param s string to be parsed.
 * @return the {@link Float} object holding the value represented by the string argument.
 * @exception NullPointerException if the string is null.
 * @exception NumberFormatException if the string does not contain a parsable <code>float</code>.
 * 
 * @see java.lang.Float#valueOf(String)
 */
public static Float valueOfFloat(String s) throws NumberFormatException {
 
  Float fl;
  
  try {
    
    // A null string raises NullPointerException, which is not wrapped.
    fl = Float.valueOf(s);
    
  } catch (java.lang.NumberFormatException e) {
    
    throw new NumberFormatException(e.getMessage(), e);
  }
  
  return fl;
} 

/**
 * Boxes the given {@code float} value.
 *  
 * @param fFloat the float value.
 * @return the {@link Float} object holding the value.
 * 
 * @see java.lang.Float#valueOf(float)
 */
public static Float valueOfFloat(float fFloat) {
  
  return fFloat;
} 

/**
 * Returns a new {@code double} initialized to the value
 * represented by the specified {@code String} , as performed
 * by the {@code parseDouble} method of class
 * {@code Double}.
 *
 * @param s   the string to be parsed.
 * @return    the {@code double} value represented by the string
 *            argument.
 * @exception NumberFormatException  if the string does not contain
 *            a parsable {@code double}.
 */
public static double parseDouble(String s) throws NumberFormatException {
  
  double d;
  
  try {
    
    // A null string raises NullPointerException, which is not wrapped; " 1.5 " parses as 1.5.
    d = Double.parseDouble(s);
    
  } catch (java.lang.NumberFormatException e) {
    
    throw new NumberFormatException(e.getMessage(), e);
  }
  
  return d;
}

/**
 * Returns a {@code Double} object holding the
 * {@code double} value represented by the argument string.
 * <p>
 * Leading and trailing whitespace characters in <code>s</code> are ignored. Whitespace is removed as if by the
 * {@link String#trim} method.
 * 
 * @param s the string to be parsed.
 * @return a {@code Double} object holding the value represented by the {@code String} argument.
 * @exception NumberFormatException  if the string does not contain a parsable number.
 * 
 * @see Double#valueOf(String)
 */
public static Double valueOfDouble(String s) throws NumberFormatException {
  
  Double d;
  
  try {
    
    d = Double.valueOf(s);
    
  } catch (java.lang.NumberFormatException e) {
    
    // Only the format error is wrapped; a null string still raises NullPointerException.
    throw new NumberFormatException(e.getMessage(), e);
  }
  
  return d;
}
}
