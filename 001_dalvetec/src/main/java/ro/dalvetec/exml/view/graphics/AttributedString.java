package ro.dalvetec.exml.view.graphics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.impl.strings.StringFormatter;

/**
 * An AttributedString holds text and related attribute information.
 *
 * @see TextAttribute
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class AttributedString {
  /**
   * Intervals keep insertion order; they may overlap and are never clipped or merged when added.
   */
  List<TextInterval> intervals = new ArrayList<TextInterval>();
  private String string;
  
  /**
   * If needed we can disable drawing of spaces and tabs. 
   * */
  private boolean disableDrawSpacesAndTabs = false; 
  
  /**
   * Initialize the AttributedString with the specified text.
   * @param text A string of text to initialize the object with
   */
  public AttributedString(String text) {
    this.string = text;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // equals and hashCode both use the text and the interval list, so the same intervals added in
    // a different order make unequal strings.
    result = prime * result + ((intervals == null) ? 0 : intervals.hashCode());
    result = prime * result + ((string == null) ? 0 : string.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    boolean eq = false;
    if (obj instanceof AttributedString) {
      AttributedString as = (AttributedString) obj;
      eq = Equaler.verifyEquals(this.string, as.string) && Equaler.verifyEquals(this.intervals, as.intervals); 
    }
    return eq;
  }

  /**
   * Add another attribute with the specified range to the AttributedString.
   * @param attribute Which attribute to add
   * @param value The value to associate with that attribute
   * @param beginIndex The offset of the range on which to add the attribute
   * @param endIndex The end of the range
   */ 
  public void addAttribute(TextAttribute attribute, Object value,
                                    int beginIndex, int endIndex) {
      intervals.add(new TextInterval(beginIndex, endIndex, attribute, value));
  }

  /**
   * Add an attributed interval to this attributed string.
   * @param interval to add
   */
  public void addAttributedInterval(TextInterval interval) {
    intervals.add(interval);
  }
  
  /**
   * @return The wrapped string. 
   * */
  public String getString() {
    return string;
  }

  public List<TextInterval> getIntervals() {
    return intervals;
  }

  public int length() {
    return string.length();
  }
  
  /**
   * Add another attribute over the whole string to the AttributedString.
   * @param attribute Which attribute to add
   * @param value The value to associate with that attribute
   */ 
  public void addAttribute(TextAttribute attribute, Object value) {
    // Covers 0..length, so the text must not be null.
    addAttribute(attribute, value, 0, string.length());
  }

  @Override
  public String toString() {
    return "AttributedString \"" + StringFormatter.toDebugString(string) + "\" list: " + intervals;
  }

  /**
   * Remove all attributes of a particular type.
   * 
   * @param attribute The attribute type to remove.
   */
  public void removeAllAttributes(TextAttribute attribute) {
    Iterator<TextInterval> it = intervals.iterator();
    while(it.hasNext()) {
      TextInterval interval = it.next();
      // Attributes are matched by identity, the same way TextInterval.equals compares them.
      if (interval.attribute == attribute) {
        // Remove the interval
        it.remove();
      }
    }
  }

  /**
   * Splits the text at each '\n' and drops the newline characters. An empty line becomes a single
   * space that carries the attributes of its newline character: "a\n\nb" gives "a", " ", "b". Text
   * without a newline, or null text, returns an array holding this object itself.
   */
  public AttributedString[] toMultiLineAttributeStrings() {
    AttributedString[] result = null;
    if (string != null && string.contains("\n")) {
      int lastStart = 0;
      List<AttributedString> list = new ArrayList<AttributedString>();
      for (int i = 0; i < string.length(); i++) {
        final char ch = string.charAt(i);
        if (ch == '\n') {
          if (lastStart < i) {
            list.add(this.subAttributeString(lastStart, i));
            lastStart = i + 1;
          } else if (lastStart == i) {
            AttributedString newLine = this.subAttributeString(i, i + 1);
            newLine.string = " ";
            list.add(newLine);
            lastStart = i + 1;
          }
        }
      }
      
      // A trailing '\n' adds one more blank line built from that last newline, so "a\n" gives "a",
      // " ".
      if (lastStart < string.length()) {
        list.add(this.subAttributeString(lastStart, string.length()));
      } else if (string.charAt(string.length() - 1) == '\n') {
        AttributedString newLine = this.subAttributeString(lastStart - 1, string.length());
        newLine.string = " ";
        list.add(newLine);
      }
      result = list.toArray(new AttributedString[0]);
    } else {
      result = new AttributedString[1];
      result[0] = this;
    }
    return result;
  }

  /**
   * Return a sub string of the attributed string.
   * 
   * @param from From.
   * @param to To.
   * @return The result attributed string.
   */
  private AttributedString subAttributeString(int from, int to) {
    // Keeps only the intervals that overlap [from, to), clips them to it and shifts them by -from:
    // interval (2,8) with from 5 and to 10 becomes (0,3). An empty range gets no intervals.
    int length = to - from;
    AttributedString sub = new AttributedString(string.substring(from, to));
    if (intervals != null && to > from) {
      for (int i = 0; i < intervals.size(); i++) {
        TextInterval interval = intervals.get(i);
        if (interval.start < to && interval.end > from) {
          if (interval.start >= from && interval.end <= to) {
            sub.addAttributedInterval(new TextInterval(interval.start - from, interval.end - from, interval.attribute, interval.value));
          } else if (interval.start >= from) {
            sub.addAttributedInterval(new TextInterval(interval.start - from,
                    length, interval.attribute, interval.value));
          } else if (interval.end <= to) {
            sub.addAttributedInterval(new TextInterval(0, interval.end - from, interval.attribute, interval.value));
          } else {
            sub.addAttributedInterval(new TextInterval(0, length, interval.attribute, interval.value));
          }
        }
      }
    }
    return sub;
  }

  /**
   * @return the disableDrawSpacesAndTabs
   */
  public boolean isDisableDrawSpacesAndTabs() {
    return disableDrawSpacesAndTabs;
  }

  /**
   * @param disableDrawSpacesAndTabs the disableDrawSpacesAndTabs to set
   */
  public void setDisableDrawSpacesAndTabs(boolean disableDrawSpacesAndTabs) {
    this.disableDrawSpacesAndTabs = disableDrawSpacesAndTabs;
  }




  /**
   * Its fields are never reassigned after construction.
   */
  public static class TextInterval {
    private int start, end;
    private TextAttribute attribute;
    private Object value;
    
    public TextInterval(int start, int end, TextAttribute attribute, Object value) {
      super();
      this.start = start;
      this.end = end;
      this.attribute = attribute;
      this.value = value;
    }

    /**
     * @return the start
     */
    public int getStart() {
      return start;
    }

    /**
     * @return the end
     */
    public int getEnd() {
      return end;
    }
    
    /**
     * @return the attribute
     */
    public TextAttribute getAttribute() {
      return attribute;
    }

    /**
     * @return the value
     */
    public Object getValue() {
      return value;
    }

    @Override
    public String toString() {
      return attribute + " (" + start + "," + end +") = " + value; 
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((attribute == null) ? 0 : attribute.hashCode());
      result = prime * result + end;
      result = prime * result + start;
      result = prime * result + ((value == null) ? 0 : value.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      boolean eq = false;
      if (obj instanceof TextInterval) {
        TextInterval interval = (TextInterval) obj;
        eq = this.attribute == interval.attribute &&
             this.start == interval.start &&
             this.end == interval.end &&
             Equaler.verifyEquals(this.value, interval.value);
      }
      return eq;
    }
  }
  
}
