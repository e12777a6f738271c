package ro.dalvetec.ecss.css;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.css.functions.ActionLexicalUnit;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Class used to stringify values from {@link CSSInspectorInfo styles info object}
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class CSSInspectorInfoStylePropertySerializer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CSSInspectorInfoStylePropertySerializer.class.getName());
  
  /** Maximum absolute URL length in declaration info  */
  private static final int MAX_URL_LENGTH = 100;
  /** Suffixes for identifying size properties  */
  private static final List<String> SIZE_SUFFIXES = 
    Collections.unmodifiableList(Arrays.asList("-width", "-height", "-size", "-bottom", "-left", "-top", "-right", "-spacing"));
  
  /**
   * Prevented constructor.
   */
  private CSSInspectorInfoStylePropertySerializer() {
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * Gets a string representation of the given value.
   * 
   * @param propertyName Property name.
   * @param value The property value.
   * @param quoteString Quote strings.
   * @param shouldBeInPoints <code>true</code> to show the declaration in points 
   * instead of pixels.
   */
  public static String getCSSValueRepr(String propertyName, Object value, boolean quoteString, boolean shouldBeInPoints) {
    // Any failure raised while formatting reaches the caller as an AssertionError, not as the
    // original exception.
    try {
      StringBuilder retVal = new StringBuilder();
      if (value instanceof String) {
        retVal.append( quoteString(value.toString(), quoteString));
      } else if (value instanceof Integer) {
        appendNumber(propertyName, (Integer)value, shouldBeInPoints, retVal);
      } else if (value instanceof Boolean) {
        retVal.append(((Boolean) value).booleanValue());
      } else if (value instanceof Color) {
        appendColor((Color) value, retVal);
      } else if (value instanceof URIContent) {
        appendUri((URIContent) value, retVal);
      } else if (value instanceof RelativeLength) {
        appendRelativeLength(propertyName, (RelativeLength) value, shouldBeInPoints, retVal);
      } else if (value instanceof Font) {
        appendFont((Font) value, retVal);
      } else if (value instanceof String[]) {
        appendStringArray((String[]) value, retVal);
      } else if (value instanceof int[]) {
        appendIntArray(propertyName, (int[]) value, shouldBeInPoints, retVal);
      } else if (value instanceof StaticContent[]) {
        appendStaticContents((StaticContent[]) value, retVal);
      } else if (value instanceof CSSCounterIncrement[]) {
        appendCounterIncrements((CSSCounterIncrement[]) value, retVal);
      } else if (value instanceof CSSCounter[]) {
        CSSCounter[] counters = (CSSCounter[]) value;
        for (CSSCounter counter : counters) {
          // Only counter names are written, each followed by a comma, including the last one.
          // Values are left out.
          retVal.append(counter.getName()).append(',');
        }
      } else if (value instanceof Float) {
        appendNumber(propertyName, (Float)value, shouldBeInPoints, retVal);
      } else if (value instanceof ActionLexicalUnit) {
        ((ActionLexicalUnit) value).toStringNoNext(retVal);
      } else if (value instanceof ValuePair) {
        ValuePair vp = (ValuePair) value;
        // Both halves of the pair are written in lower case, separated by a single space.
        String v1 = vp.getFirst().toString().toLowerCase();
        String v2 = vp.getSecond().toString().toLowerCase();
        retVal.append(v1).append(' ').append(v2);
      } else if (value instanceof LexicalUnitImpl) {
        // For a single-value property only this unit is printed. For a multi-value property the
        // whole chain is printed through toString.
        if (!PropertyNameChecker.isMultiValueProperty(propertyName)) {
          ((LexicalUnitImpl) value).toStringNoNext(retVal);
        } else {
          retVal.append(value);
        }
      } else {
        // Types with no branch above are still printed through toString, and a warning is logged.
        retVal.append(value);
        logger.warn("Property value not handled for :" + propertyName + " " + value.getClass() + " " + value);
      }
      
      return retVal.toString();
    } catch (Throwable e) { // Should be unreachable
      throw new AssertionError("Unreachable: " + e);
    }
  }

  private static boolean endsWithSizeSuffix(String propertyName) {
    boolean isSizeValue = false;
    for (String sizeSuffix : SIZE_SUFFIXES) {
      // A suffix match is enough, so both "border-top-width" and "margin-left" are treated as
      // lengths.
      isSizeValue = propertyName != null && propertyName.endsWith(sizeSuffix);
      if (isSizeValue) {
        break;
      }
    }
    return isSizeValue;
  }

  /**
   * Add the integer value to the string builder, also append 'pt' or 'px' to the end
   * of size values.
   *
   * @param propertyName       The property name.
   * @param number             Value to be appended
   * @param shouldBeInPoints   <code>true</code> to append the size in points,
   *                           otherwise non-zero sizes get 'px' appended.
   * @param retValStringBuilder String builder containing the stringfied components
   *                           of the resulted value.
   */
  private static void appendNumber(String propertyName, Number number, boolean shouldBeInPoints, StringBuilder retValStringBuilder) {
    
    // add size units.      
    if (endsWithSizeSuffix(propertyName)) {
      if (shouldBeInPoints) {
        // convert to pt
        double numPt = ((double) number.floatValue()) * 72 / CssLengthUtil.DPI;
        // The point value is rounded to three decimals. For example 12.0 prints as "12pt" and
        // 12.3456 as "12.346pt".
        numPt = Math.round(numPt * 1000) / 1000.;
        if (numPt == Math.floor(numPt)) {
          retValStringBuilder.append((int) numPt);
        } else {
          retValStringBuilder.append(numPt);
        }
        retValStringBuilder.append("pt");
      } else {
        retValStringBuilder.append(number);
        // A zero length is written without a unit, so 0 gives "0" but 5 gives "5px".
        if (number.floatValue() != 0) {
          retValStringBuilder.append("px");
        }
      }
    } else {
      // not a property that has length measures
      retValStringBuilder.append(number);
    }
  }
  
  private static void appendIntArray(String propertyName, int[] numbers, boolean shouldBeInPoints, StringBuilder retValStringBuilder) {
    for (int i = 0; i < numbers.length; i++) {
      appendNumber(propertyName, numbers[i], shouldBeInPoints, retValStringBuilder);
      // Every number is followed by a space, the last one too, so {1, 2} on a non-size property
      // gives "1 2 ".
      retValStringBuilder.append(' ');
    }
  }
  
  /**
   * Appends a color as a hex value, or as <code>rgba(...)</code> when it is transparent.
   * 
   * @param color The color.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendColor(Color color, StringBuilder retValStringBuilder) {
    if (color.getAlpha() != 255) {
      retValStringBuilder.append("rgba(")
      .append(color.getRed())
      .append(',')
      .append(color.getGreen())
      .append(',')
      .append(color.getBlue())
      .append(',');
      
      // keep only 2 decimal places after the comma
      int a = (int) (color.getAlpha()/ 255.0 * 100);
      double a_f = a /100.f;
      
      retValStringBuilder.append(Double.toString(a_f))
      .append(')');
    } else {
      retValStringBuilder.append(Color.getHexColor(color));
    }
  }
  
  /**
   * Appends an URI, shortening long data URLs.
   * 
   * @param uriContent The URI content.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendUri(URIContent uriContent, StringBuilder retValStringBuilder) {
    String href = uriContent.getHref();  
    // Only data: URLs longer than 100 characters are cut down to their first 100 characters plus
    // "...". Other URLs are written in full, and a null href prints as "url(null)".
    if (href != null && href.length() > MAX_URL_LENGTH && href.startsWith("data:")) {
      href = href.substring(0, MAX_URL_LENGTH) + "...";
    }
    retValStringBuilder
      .append("url(")
      .append(href)
      .append(')');
  }
  
  /**
   * Appends a relative length.
   * 
   * @param propertyName The property name.
   * @param relLength The length.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendRelativeLength(String propertyName, RelativeLength relLength, boolean shouldBeInPoints, StringBuilder retValStringBuilder) {
    if (relLength.isAuto()) {
      retValStringBuilder.append("auto");
    } else if (relLength.isRelative() || relLength.isCalc()) {
      retValStringBuilder.append(relLength.getLengthRepr());
    } else {
      // An absolute length is truncated to int before formatting, so 12.7 prints as 12.
      appendNumber(propertyName, (int) relLength.getValue(), shouldBeInPoints, retValStringBuilder);
    }
  }
  
  /**
   * Appends a font description.
   * 
   * @param font The font.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendFont(Font font, StringBuilder retValStringBuilder) {
    if (font.isItalic()) {
      retValStringBuilder.append("italic ");
    }
    if (font.isBold()) {
      retValStringBuilder.append("bold ");
    }
    retValStringBuilder.append(font.getSize())
    .append("px ")
    .append(font.getName());
    
    String fontNames[] = font.getFontNames();
    // The loop starts at index 1, so fontNames[0] is not listed here. Only the names after it
    // follow getName().
    for (int i = 1; i < fontNames.length; i++) {
      retValStringBuilder.append(" , ").append(fontNames[i]);
    }
  }
  
  /**
   * Appends the strings separated by spaces.
   * 
   * @param stringArray The strings.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendStringArray(final String[] stringArray, StringBuilder retValStringBuilder) {
    for (int i = 0; i < stringArray.length; i++) {
      if (i > 0) {
        retValStringBuilder.append(' ');
      }
      retValStringBuilder.append(stringArray[i]);
    }
  }
  
  /**
   * Appends a static content.
   * 
   * @param staticContent The content.
   * @param retValStringBuilder Builder used to append.
   */
  @SuppressWarnings("unchecked")
  private static void appendStaticContent(StaticContent staticContent, StringBuilder retValStringBuilder) {
    int type = staticContent.getType();
    // Only types 0 to 5 produce output. Any other type, such as the 9 returned by ContentContent,
    // appends nothing.
    switch (type) {
      case 0:
        retValStringBuilder.append( 
            quoteString(staticContent.toString(), true));
        break;
      case 1:
        appendUri( (URIContent) staticContent, retValStringBuilder);
        break;
      case 2:
        String counterName = ((CounterContent) staticContent).getCounterName();
        retValStringBuilder.append("counter(")
          .append(counterName)
          .append(')');
        break;
      case 3:
        CountersContent counterContent = (CountersContent)staticContent;
        counterName = counterContent.getCounterName();
        String delimiter = counterContent.getDelimiter();
        retValStringBuilder.append("counters(")
          .append(counterName)
          .append(',')
          .append(delimiter)
          .append(')');
        break;
      case 4:
        final Map<String, Object> properties = ((EditorContent) staticContent).getProperties();
        // The keys are copied into a TreeSet so that editor properties always print in sorted key
        // order.
        TreeSet<String> keys = new TreeSet<>(properties.keySet());
        retValStringBuilder.append("oxy_editor(");
        boolean first = true;
        for (String key : keys) {
          if (!first) {
            retValStringBuilder.append(", ");
          }
          // Values are formatted with no property name and with quoting forced for strings.
          retValStringBuilder.append(key).append(", ").append(getCSSValueRepr(null, properties.get(key), true, false));
          first = false;
        }
        retValStringBuilder.append(')');
        break;
      case 5:
        LabelContent labelContent = (LabelContent) staticContent;
        retValStringBuilder.append("oxy_label(");
        final Map<String, Object> labelProperties = labelContent.getProperties();
        Iterator<Entry<String, Object>> it = labelProperties.entrySet().iterator();
        while (it.hasNext()) {
          Entry<String, Object> propertyEntry = it.next();
          // Every key/value pair is followed by ", ", the last one too. The order is that of the
          // map's own iteration.
          retValStringBuilder.append(propertyEntry.getKey()).append(", ").append(propertyEntry.getValue()).append(", ");
        }
        retValStringBuilder.append(')');
        break;
      default: 
        break;
    }
  }
  
  /**
   * Appends a sequence of static contents.
   * 
   * @param staticContents The array of contents to follow.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendStaticContents(StaticContent[] staticContents, StringBuilder retValStringBuilder) {
    for (int i = 0; i < staticContents.length; i++) {
      appendStaticContent(staticContents[i], retValStringBuilder);
      // A space goes between contents, with none after the last one.
      if (i < staticContents.length - 1) {
        retValStringBuilder.append(' ');
      }
    }
  }
  
  
  /**
   * Appends the counter increments, each followed by a comma.
   * 
   * @param cssCounterIncrements The counter increments.
   * @param retValStringBuilder Builder used to append.
   */
  private static void appendCounterIncrements(CSSCounterIncrement[] cssCounterIncrements, StringBuilder retValStringBuilder) {
    for (CSSCounterIncrement counterIncrement : cssCounterIncrements) {
      retValStringBuilder.append(counterIncrement.getName());
      int incrementValue = counterIncrement.getIncrement();
      // A step of 1 is omitted, so "chapter" with step 1 and "section" with step 2 give
      // "chapter,section 2,".
      if (incrementValue != 1) {
        retValStringBuilder.append(' ').append(incrementValue);
      }
      retValStringBuilder.append(',');
    }
  }
  
  /**
   * Quotes a string if needed. 
   * 
   * @param value String to quote.
   * @param forceQuote <code>true</code> to always quote the string, <code>false</code>
   * for default behavior.
   * @return A quoted string or un-quoted if the string doesn't contain special chars.
   */
  private static Object quoteString(String value, boolean forceQuote) {
    boolean needQuote = forceQuote;
    int valueLength = value.length();
    StringBuilder sBuilder = new StringBuilder( valueLength);
    for (int i = 0; i < valueLength; i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\n':
          // Newlines are written as the CSS escape "\A".
          sBuilder.append( "\\A");
          break;
        case '"':
          sBuilder.append( "\\\"");
          needQuote = true;
          break;
        case '\'' :
        case '/' : 
          // This case falls through on purpose, so the quote or slash is still appended by the
          // default branch.
          needQuote = true;
        default:
          if (!needQuote) {
            needQuote = CharacterClassifier.isSpecialChar(c);
          }
            
          sBuilder.append( c);
            
          break;
      }
    }
      
    if (needQuote) {
      sBuilder.insert( 0, '"');
      sBuilder.append( '"');
      return sBuilder.toString();
    }
    
    // When no quoting is needed the original string is returned, not the escaped builder.
    return value;
  }
}
