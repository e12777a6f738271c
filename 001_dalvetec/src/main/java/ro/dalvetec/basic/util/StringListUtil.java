package ro.dalvetec.basic.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class. Extract string lists from a string.
 * 
 * 
 */
public class StringListUtil
{
 /**
 * <p>Extract the list.</p>
  *
  * <p>Extract the list from a string.</p>
  *
  * <p>The separator is either comma or semicolon. It is not stored in the list.</p>
  * <p>Any of them, if meant to be data chars, can be escaped.</p>
  * <p>Any non-escaped '\' inside a string will be stored.</p>
  * <p>Any non-escaped '\\' inside a string will be stored as a one '\'.</p>
  * <p>Any other escaped chars will be stored together with the escape char.</p>
  *
 * @param val The single string in which the list is encoded.
 * @param useCommaNotSemicolon True if coma instead of semicolon is the separator.
 * @param finalizeWithComaOrSemicolon True if the last comma or semicolon is part of the encoded string.
 * @param defaultList The default value to be returned if the result is empty.
 * @return The processed list, <code>defaultList</code> if empty.
 */
public static List<String> extractStringList(String val, boolean useCommaNotSemicolon,
    boolean finalizeWithComaOrSemicolon, List<String> defaultList)
{
  char separator = useCommaNotSemicolon ? ',' : ';';
  List<String> list = new ArrayList<String>();
  StringBuffer collected = new StringBuffer();
  // val must not be null.
  char[] valChars = val.toCharArray();
  int len = valChars.length;
  int i = 0;
  
  for (i = 0; i < len; i++)
  {
    if (valChars[i] == '\\')
    {
      // Example with comma as separator: a\,b,c\\d gives "a,b" and "c\d".
      if (i < len - 1 && valChars[i + 1] == '\\')
      {// change it to one '\'
        collected.append('\\');
        i++;
      }
      else if (i < len - 1 && valChars[i + 1] == separator)
      {// just collect it.
        collected.append(separator);
        i++;
      }
      else
        collected.append('\\');
    }
    else if (valChars[i] == separator)
    {
      // Adjacent separators produce an empty string entry.
      list.add(collected.toString());
      collected.setLength(0);
    }
    else
      collected.append(valChars[i]);
  }
  
  // When finalizeWithComaOrSemicolon is set, text after the last separator is dropped. A trailing
  // empty field is never added, so "a," gives just "a".
  if (!finalizeWithComaOrSemicolon && collected.length() > 0)
  {
    list.add(collected.toString());
    collected.setLength(0);
  }
  if (list.isEmpty() && defaultList != null)
  {
    // The given default list itself is returned, not a copy.
    list = defaultList;
  }

  return list;
}
}
