package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A search field that keeps the searches made: Enter adds the text to them. The subclasses are
 * told when the text changes, when the down arrow is pressed and when the searches change.
 */
public class HistorySearchField extends JPanel {

  /**
   * The text field.
   */
  private final SearchTextField textField = new SearchTextField();

  /**
   * The searches made.
   */
  private SearchedExpressions searchedExpressions;

  /**
   * Constructor.
   *
   * @param background The background of the field.
   * @param searchedExpressions The searches made before.
   */
  public HistorySearchField(Color background, SearchedExpressions searchedExpressions) {
    super(new BorderLayout());
    this.searchedExpressions = searchedExpressions;
    textField.setBackground(background);
    add(textField, BorderLayout.CENTER);
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        searchTextChanged(textField.getText());
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        searchTextChanged(textField.getText());
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        searchTextChanged(textField.getText());
      }
    });
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
          downArrowPressed();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && !textField.getText().trim().isEmpty()) {
          HistorySearchField.this.searchedExpressions.addExpression(textField.getText().trim());
          searchedExpressionsChanged(HistorySearchField.this.searchedExpressions);
        }
      }
    });
  }

  /**
   * @return The text field.
   */
  public SearchTextField getTextField() {
    return textField;
  }

  /**
   * Sets the searches made.
   *
   * @param expressions The searches.
   * @param selectFirst <code>true</code> to put the last search in the field.
   */
  public void setSearchedExpressions(SearchedExpressions expressions, boolean selectFirst) {
    this.searchedExpressions = expressions;
    if (selectFirst && !expressions.getExpressions().isEmpty()) {
      textField.setText(expressions.getExpressions().get(0));
      textField.selectAll();
    }
  }

  /**
   * Told when the text changes. Does nothing by default.
   *
   * @param text The text.
   */
  protected void searchTextChanged(String text) {
    // A hook for subclasses.
  }

  /**
   * Told when the down arrow is pressed in the field. Does nothing by default.
   */
  protected void downArrowPressed() {
    // A hook for subclasses.
  }

  /**
   * Told when a search is added. Does nothing by default.
   *
   * @param expressions The searches.
   */
  protected void searchedExpressionsChanged(SearchedExpressions expressions) {
    // A hook for subclasses.
  }
}
