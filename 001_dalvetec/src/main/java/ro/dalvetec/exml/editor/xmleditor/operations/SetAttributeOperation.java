package ro.dalvetec.exml.editor.xmleditor.operations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;

/**
 * Sets, changes or removes an attribute of the element its context selects. With replacement
 * intervals, only those parts of the old value are replaced by the new value.
 */
public class SetAttributeOperation implements IXMLEditorOperation {

  /**
   * A part of an attribute value: its start and length.
   */
  public static class ReplacementInterval {

    /**
     * The start offset in the value.
     */
    private final int start;

    /**
     * The length.
     */
    private final int length;

    /**
     * Creates the interval.
     *
     * @param start The start offset in the value.
     * @param length The length.
     */
    public ReplacementInterval(int start, int length) {
      this.start = start;
      this.length = length;
    }

    /**
     * Returns the start offset in the value.
     *
     * @return The offset.
     */
    public int getStart() {
      return start;
    }

    /**
     * Returns the length.
     *
     * @return The length.
     */
    public int getLength() {
      return length;
    }
  }

  /**
   * Parts of an attribute value, replaced by the new value.
   */
  public static class ReplacementIntervals {

    /**
     * The parts, by their start offset.
     */
    private final List<ReplacementInterval> intervals = new ArrayList<>();

    /**
     * Creates the intervals with a first part.
     *
     * @param start The start offset of the part.
     * @param length The length of the part.
     */
    public ReplacementIntervals(int start, int length) {
      add(new ReplacementInterval(start, length));
    }

    /**
     * Adds a part.
     *
     * @param interval The part.
     */
    public void add(ReplacementInterval interval) {
      intervals.add(interval);
      intervals.sort((a, b) -> Integer.compare(a.getStart(), b.getStart()));
    }

    /**
     * Returns the parts.
     *
     * @return The parts, by their start offset.
     */
    public List<ReplacementInterval> getIntervals() {
      return Collections.unmodifiableList(intervals);
    }
  }

  /**
   * The local name of the attribute.
   */
  private final String localName;

  /**
   * The namespace of the attribute, may be <code>null</code>.
   */
  private final String namespace;

  /**
   * The prefix of the attribute, may be <code>null</code>.
   */
  private final String prefix;

  /**
   * The new value; <code>null</code> removes the attribute.
   */
  private final String value;

  /**
   * Locates the element.
   */
  private final XMLOperationContextImpl executionContext;

  /**
   * The parts of the old value to replace, <code>null</code> to replace all of it.
   */
  private ReplacementIntervals replacementIntervals;

  /**
   * Creates the operation.
   *
   * @param localName The local name of the attribute.
   * @param namespace The namespace, may be <code>null</code>.
   * @param value The new value; <code>null</code> removes the attribute.
   * @param executionContext Locates the element.
   */
  public SetAttributeOperation(String localName, String namespace, String value,
      XMLOperationContextImpl executionContext) {
    this(localName, namespace, null, value, executionContext);
  }

  /**
   * Creates the operation.
   *
   * @param localName The local name of the attribute.
   * @param namespace The namespace, may be <code>null</code>.
   * @param prefix The prefix, may be <code>null</code>.
   * @param value The new value; <code>null</code> removes the attribute.
   * @param executionContext Locates the element.
   */
  public SetAttributeOperation(String localName, String namespace, String prefix, String value,
      XMLOperationContextImpl executionContext) {
    this.localName = localName;
    this.namespace = namespace;
    this.prefix = prefix;
    this.value = value;
    this.executionContext = executionContext;
  }

  @Override
  public XMLOperationContextImpl getExecutionContext() {
    return executionContext;
  }

  /**
   * Returns the local name of the attribute.
   *
   * @return The local name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Returns the namespace of the attribute.
   *
   * @return The namespace, may be <code>null</code>.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Returns the prefix of the attribute.
   *
   * @return The prefix, may be <code>null</code>.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Returns the qualified name of the attribute.
   *
   * @return The name, with its prefix if it has one.
   */
  public String getQName() {
    return prefix != null && !prefix.isEmpty() ? prefix + ":" + localName : localName;
  }

  /**
   * Returns the new value.
   *
   * @return The value; <code>null</code> removes the attribute.
   */
  public String getValue() {
    return value;
  }

  /**
   * Limits the change to parts of the old value.
   *
   * @param intervals The parts, <code>null</code> to replace all the value.
   */
  public void setValueReplacementIntervals(ReplacementIntervals intervals) {
    this.replacementIntervals = intervals;
  }

  /**
   * Limits the change to a part of the old value.
   *
   * @param interval The part.
   */
  public void setValueReplacementIntervals(ReplacementInterval interval) {
    ReplacementIntervals intervals =
        new ReplacementIntervals(interval.getStart(), interval.getLength());
    this.replacementIntervals = intervals;
  }

  /**
   * Returns the parts of the old value the change is limited to.
   *
   * @return The parts, or <code>null</code> to replace all the value.
   */
  public ReplacementIntervals getValueReplacementIntervals() {
    return replacementIntervals;
  }

  /**
   * Computes the new value of the attribute from its old one: the new value, or the old one
   * with its replaced parts changed into the new value.
   *
   * @param oldValue The old value, may be <code>null</code>.
   * @return The new value, or <code>null</code> to remove the attribute.
   */
  public String computeValue(String oldValue) {
    if (replacementIntervals == null || oldValue == null) {
      return value;
    }
    StringBuilder sb = new StringBuilder();
    int pos = 0;
    for (ReplacementInterval i : replacementIntervals.getIntervals()) {
      int start = Math.max(pos, Math.min(i.getStart(), oldValue.length()));
      int end = Math.min(oldValue.length(), start + i.getLength());
      sb.append(oldValue, pos, start).append(value != null ? value : "");
      pos = end;
    }
    sb.append(oldValue.substring(pos));
    return sb.toString();
  }
}
