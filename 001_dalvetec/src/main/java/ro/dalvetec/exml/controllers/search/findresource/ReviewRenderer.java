package ro.dalvetec.exml.controllers.search.findresource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.lucene.document.Document;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.textsearch.SearchOptions;

/**
 * Renders a review item found in the index (a comment or a tracked change): its kind and author,
 * and under it the resource that holds it, with the words of the query in bold.
 */
public class ReviewRenderer extends JPanel {
  /** i18n translator. */
  private static final Translator translator = I18nSupport.getTranslator();
  /** The result list. */
  private final FindResourcePanel.ResultList resultList;
  /** The kind and author of the review item. */
  private final JLabel reviewLabel = new JLabel();
  /** The resource of the review item. */
  private final JLabel resourceLabel = new JLabel();

  /**
   * Constructor.
   * @param resultList The result list.
   */
  public ReviewRenderer(FindResourcePanel.ResultList resultList) {
    super(new BorderLayout());
    this.resultList = resultList;
    setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
    add(reviewLabel, BorderLayout.NORTH);
    add(resourceLabel, BorderLayout.SOUTH);
  }

  /**
   * Shows a review item.
   * @param document The document of the review item.
   * @param isSelected <code>true</code> when its row is selected.
   * @param text The query searched, its words shown in bold.
   */
  public void configure(Document document, boolean isSelected, String text) {
    String type = document != null ? document.get("__review_type__") : null;
    String author = document != null ? document.get("__review_author__") : null;
    StringBuilder review = new StringBuilder(getTypeName(type));
    if (author != null && !author.isEmpty()) {
      review.append(" - ").append(author);
    }
    reviewLabel.setText(DocumentRenderer.highlight(review.toString(), text));
    String name = DocumentRenderer.getFileName(document);
    String uri = document != null ? document.get("__uri__") : null;
    resourceLabel.setText(uri != null ? name + " - " + DocumentRenderer.getLocation(uri, name) : name);
    setToolTipText(uri);
    DocumentRenderer.paintSelection(this, resultList, isSelected, reviewLabel, resourceLabel);
  }

  /**
   * @param type The review type stored in the index.
   * @return Its name to show.
   */
  private static String getTypeName(String type) {
    if (type == null) {
      return "";
    }
    for (SearchOptions.ReviewType t : SearchOptions.ReviewType.values()) {
      if (t.name().equalsIgnoreCase(type)) {
        String name = t.name();
        return translator.getString(name.charAt(0) + name.substring(1).toLowerCase(java.util.Locale.ENGLISH));
      }
    }
    return type;
  }
}
