package ro.dalvetec.exml.editor.notifications.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes the dates of the notifications feed, in the ISO form
 * <code>yyyy-MM-dd</code>.
 */
public class DateXmlAdapter extends XmlAdapter<String, Date> {

  /**
   * The form of the dates.
   */
  private static final String DATE_PATTERN = "yyyy-MM-dd";

  /**
   * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
   */
  @Override
  public Date unmarshal(String value) throws ParseException {
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    return new SimpleDateFormat(DATE_PATTERN).parse(value.trim());
  }

  /**
   * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
   */
  @Override
  public String marshal(Date date) {
    return date == null ? null : new SimpleDateFormat(DATE_PATTERN).format(date);
  }
}
