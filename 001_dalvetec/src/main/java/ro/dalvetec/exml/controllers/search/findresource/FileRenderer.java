package ro.dalvetec.exml.controllers.search.findresource;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.lucene.document.Document;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Renders a found resource in the results list (an index document, a file, a URL or a location)
 * by its file name, with its full location as tooltip.
 */
public class FileRenderer implements ListCellRenderer<Object> {
  /** The renderer that paints the cells. */
  private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();

  @Override
  public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    if (value instanceof Document) {
      String uri = ((Document) value).get("__uri__");
      value = uri != null ? uri : "";
    }
    String location = value instanceof File ? ((File) value).getAbsolutePath() : String.valueOf(value);
    String name = value instanceof URL ? URLUtil.extractFileName((URL) value)
        : value instanceof File ? ((File) value).getName()
        : value instanceof String ? URLUtil.extractFileName(location) : location;
    Component c = delegate.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
    delegate.setToolTipText(location);
    return c;
  }
}
