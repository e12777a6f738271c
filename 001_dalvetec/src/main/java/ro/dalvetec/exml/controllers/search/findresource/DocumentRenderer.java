package ro.dalvetec.exml.controllers.search.findresource;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.lucene.document.Document;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Renders a resource found in the index: its file name, with the words of the query in bold,
 * and under it its location (the description, which may be hidden).
 */
public class DocumentRenderer extends JPanel {
  /** The result list. */
  private final FindResourcePanel.ResultList resultList;
  /** The file name. */
  private final JLabel nameLabel = new JLabel();
  /** The location of the resource. */
  private final JLabel descriptionLabel = new JLabel();
  /** The description hidden. */
  private boolean descriptionHidden;

  /**
   * Constructor.
   * @param resultList The result list.
   */
  public DocumentRenderer(FindResourcePanel.ResultList resultList) {
    super(new BorderLayout());
    this.resultList = resultList;
    setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
    add(nameLabel, BorderLayout.NORTH);
    add(descriptionLabel, BorderLayout.SOUTH);
  }

  /**
   * Shows a document.
   * @param document The document.
   * @param isSelected <code>true</code> when its row is selected.
   * @param text The query searched, its words shown in bold.
   */
  public void configure(Document document, boolean isSelected, String text) {
    String uri = document != null ? document.get("__uri__") : null;
    String name = getFileName(document);
    nameLabel.setText(highlight(name, text));
    descriptionLabel.setText(uri != null ? getLocation(uri, name) : "");
    descriptionLabel.setVisible(!descriptionHidden);
    setToolTipText(uri);
    paintSelection(this, resultList, isSelected, nameLabel, descriptionLabel);
  }

  /**
   * Set description hidden.
   * @param flag The flag.
   */
  public void setDescriptionHidden(boolean flag) {
    this.descriptionHidden = flag;
  }

  /**
   * @param document A document of the index.
   * @return The file name of its resource, empty for none.
   */
  static String getFileName(Document document) {
    String name = document != null ? document.get("__file_name__") : null;
    if (name == null) {
      String uri = document != null ? document.get("__uri__") : null;
      name = uri != null ? URLUtil.extractFileName(uri) : "";
    }
    return name != null ? name : "";
  }

  /**
   * @param uri The location of a resource.
   * @param name Its file name.
   * @return The location of its folder.
   */
  static String getLocation(String uri, String name) {
    return !name.isEmpty() && uri.endsWith(name) ? uri.substring(0, uri.length() - name.length()) : uri;
  }

  /**
   * Gives a panel the colors of a row of the list.
   */
  static void paintSelection(JPanel panel, FindResourcePanel.ResultList list, boolean isSelected,
      JLabel main, JLabel secondary) {
    panel.setOpaque(true);
    panel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    main.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    secondary.setForeground(isSelected ? list.getSelectionForeground() : java.awt.Color.GRAY);
  }

  /**
   * Shows a text in HTML with the words of a query in bold, case aside.
   *
   * @param text The text.
   * @param query The query: words apart by spaces; quotes and wildcards are not part of them.
   * @return The HTML.
   */
  static String highlight(String text, String query) {
    boolean[] bold = new boolean[text.length()];
    if (query != null) {
      String lcText = text.toLowerCase(Locale.ENGLISH);
      for (String word : query.toLowerCase(Locale.ENGLISH).replaceAll("[\"*?]", " ").trim().split("\\s+")) {
        if (word.isEmpty()) {
          continue;
        }
        for (int i = lcText.indexOf(word); i != -1; i = lcText.indexOf(word, i + word.length())) {
          for (int j = i; j < i + word.length(); j++) {
            bold[j] = true;
          }
        }
      }
    }
    StringBuilder sb = new StringBuilder("<html>");
    for (int i = 0; i < text.length(); i++) {
      if (bold[i] && (i == 0 || !bold[i - 1])) {
        sb.append("<b>");
      }
      char c = text.charAt(i);
      sb.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
      if (bold[i] && (i == text.length() - 1 || !bold[i + 1])) {
        sb.append("</b>");
      }
    }
    return sb.append("</html>").toString();
  }
}
