package ro.dalvetec.exml.information;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * The Information view: a message with its details after a blank line, such as a validation
 * problem and its explanation.
 */
public class InformationPanel extends JPanel {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Shows the information.
   */
  private final JTextArea text = new JTextArea();

  /**
   * Builds the view.
   */
  public InformationPanel() {
    super(new BorderLayout());
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    add(new JScrollPane(text), BorderLayout.CENTER);
  }

  /**
   * @param information The message, then a blank line and its details.
   */
  public void setInformation(String information) {
    text.setText(information);
    text.setCaretPosition(0);
  }

  /**
   * Scrolls to the details: the text after the first blank line.
   *
   * @throws BadLocationException When the text changed while it was scrolled.
   */
  public void showDetails() throws BadLocationException {
    int blankLine = text.getText().indexOf("\n\n");
    int detailsStart = blankLine == -1 ? 0 : blankLine + 2;
    Rectangle where = text.modelToView(detailsStart);
    if (where != null) {
      where.height = text.getVisibleRect().height;
      text.scrollRectToVisible(where);
    }
    text.setCaretPosition(detailsStart);
  }
}
