package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A value proposed by content completion: the value shown, the text inserted, a description
 * (annotation), whether it is one item of a space separated list, and its kind (type).
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CIValue {

  /** The value. */
  private String value;
  /** <code>true</code> when the value is one item of a space separated list. */
  private boolean listValue;
  /** The description of the value. */
  private String annotation;
  /** The text to insert, when it differs from the value. */
  private String insertString;
  /** The kind of value; 0 for a plain value. */
  private int type;
  /** <code>true</code> when the caret moves to afterInsertCaretPosition after insertion. */
  private boolean insertAfterCompletionCaretPosition;
  /** The caret position in the inserted text, after insertion. */
  private int afterInsertCaretPosition = -1;
  /** <code>true</code> for the value the schema gives as the default. */
  private boolean defaultValue;

  /**
   * @param value The value.
   */
  public CIValue(String value) {
    this(value, false, null, null, 0);
  }

  /**
   * @param value The value.
   * @param annotation Its description.
   */
  public CIValue(String value, String annotation) {
    this(value, false, annotation, null, 0);
  }

  /**
   * @param value The value.
   * @param annotation Its description.
   * @param type Its kind.
   */
  public CIValue(String value, String annotation, int type) {
    this(value, false, annotation, null, type);
  }

  /**
   * @param value The value.
   * @param listValue <code>true</code> for an item of a space separated list.
   * @param annotation Its description.
   */
  public CIValue(String value, boolean listValue, String annotation) {
    this(value, listValue, annotation, null, 0);
  }

  /**
   * @param value The value.
   * @param listValue <code>true</code> for an item of a space separated list.
   * @param annotation Its description.
   * @param insertString The text to insert, <code>null</code> for the value.
   * @param type Its kind.
   */
  public CIValue(String value, boolean listValue, String annotation, String insertString, int type) {
    this.value = value;
    this.listValue = listValue;
    this.annotation = annotation;
    this.insertString = insertString;
    this.type = type;
  }

  /**
   * @param value The value.
   * @param listValue <code>true</code> for an item of a space separated list.
   * @param annotation Its description.
   * @param insertString The text to insert, <code>null</code> for the value.
   * @param type Its kind.
   * @param insertAfterCompletionCaretPosition <code>true</code> to place the caret after insertion.
   * @param afterInsertCaretPosition Where the caret goes in the inserted text.
   */
  public CIValue(String value, boolean listValue, String annotation, String insertString, int type,
      boolean insertAfterCompletionCaretPosition, int afterInsertCaretPosition) {
    this(value, listValue, annotation, insertString, type);
    this.insertAfterCompletionCaretPosition = insertAfterCompletionCaretPosition;
    this.afterInsertCaretPosition = afterInsertCaretPosition;
  }

  /** @return <code>true</code> for the value the schema gives as the default. */
  public boolean isDefaultValue() {
    return defaultValue;
  }

  /** @param defaultValue <code>true</code> for the value the schema gives as the default. */
  public void setDefaultValue(boolean defaultValue) {
    this.defaultValue = defaultValue;
  }

  /** @return The value. */
  public String getValue() {
    return value;
  }

  /** @return The text to insert: the insert string when given, else the value. */
  public String getInsertString() {
    return insertString != null ? insertString : value;
  }

  /** @return The description of the value. */
  public String getAnnotation() {
    return annotation;
  }

  /** @param annotation The description of the value. */
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }

  /** @return The description with markup removed, or <code>null</code>. */
  public String getAnnotationAsPlainText() {
    if (annotation == null) {
      return null;
    }
    return annotation.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&amp;", "&").trim();
  }

  /** @return <code>true</code> when the value is one item of a space separated list. */
  public boolean isListValue() {
    return listValue;
  }

  /** Marks the value as one item of a space separated list. */
  public void setListValue() {
    this.listValue = true;
  }

  /** @return The kind of value. */
  public int getType() {
    return type;
  }

  /**
   * @param type The kind of the value.
   */
  public void setType(int type) {
    this.type = type;
  }

  /** @return <code>true</code> when the caret goes to a given position after insertion. */
  public boolean isInsertAfterCompletionCaretPosition() {
    return insertAfterCompletionCaretPosition;
  }

  /** @return The caret position in the inserted text after insertion, or -1. */
  public int getAfterInsertCaretPosition() {
    return afterInsertCaretPosition;
  }

  /**
   * @param values Values, turned to text by toString.
   * @return One plain value for each.
   */
  public static CIValue[] getCIValues(Collection<?> values) {
    return getCIValues(values, 0);
  }

  /**
   * @param values Values, turned to text by toString.
   * @param type The kind of the values.
   * @return One value of that kind for each, or <code>null</code> for no values.
   */
  public static CIValue[] getCIValues(Collection<?> values, int type) {
    return getCIValues(values, type, false, false);
  }

  /**
   * @param values Values, turned to text by toString.
   * @param type The kind of the values.
   * @param variable <code>true</code> to insert each value after a "$", as a variable reference.
   * @param listValue <code>true</code> for items of a space separated list.
   * @return One value of that kind for each, or <code>null</code> for no values.
   */
  public static CIValue[] getCIValues(Collection<?> values, int type, boolean variable, boolean listValue) {
    if (values == null || values.isEmpty()) {
      return null;
    }
    List<CIValue> result = new ArrayList<CIValue>(values.size());
    for (Object v : values) {
      if (v != null) {
        String s = v.toString();
        result.add(new CIValue(s, listValue, null, variable ? "$" + s : null, type));
      }
    }
    return result.toArray(new CIValue[0]);
  }

  /**
   * @param values Values, turned to text by toString.
   * @param annotation The description given to each, or <code>null</code>.
   * @return One plain value for each; empty for no values.
   */
  public static List<CIValue> getCIValuesAsList(Collection<?> values, String annotation) {
    List<CIValue> result = new ArrayList<CIValue>();
    if (values != null) {
      for (Object v : values) {
        if (v != null) {
          result.add(new CIValue(v.toString(), annotation));
        }
      }
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof CIValue)) {
      return false;
    }
    CIValue other = (CIValue) obj;
    return type == other.type && listValue == other.listValue
        && java.util.Objects.equals(value, other.value)
        && java.util.Objects.equals(getInsertString(), other.getInsertString());
  }

  @Override
  public int hashCode() {
    return (value != null ? value.hashCode() : 0) + 31 * type;
  }

  @Override
  public String toString() {
    return value;
  }
}
