package ro.dalvetec.exml.editor.fileactions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Prints the text of the document of an editor, the name of the document in the header and the
 * page number in the footer; or shows first how the pages will look (the print preview), from
 * where they can be printed.
 */
public class PrintAction extends ToolbarAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PrintAction.class.getName());

  /**
   * The width of a page in the preview, in pixels.
   */
  private static final int PREVIEW_WIDTH = 420;

  /**
   * The editor.
   */
  private final EditorPageHost editor;

  /**
   * <code>true</code> to show the pages before printing them.
   */
  private final boolean preview;

  /**
   * Constructor.
   *
   * @param editor The editor.
   * @param preview <code>true</code> for the print preview, <code>false</code> to print.
   */
  public PrintAction(EditorPageHost editor, boolean preview) {
    super(translator, preview ? "Print_preview" : "Print", "File", true);
    this.editor = editor;
    this.preview = preview;
  }

  /**
   * @return The text component of the page that shows the text of the document, <code>null</code>
   *     when the editor has none.
   */
  private JTextComponent getText() {
    EditorPage page = editor.getCurrentPage();
    if (!(page instanceof PageTextEditor)) {
      page = editor.getTextPage();
    }
    return page instanceof PageTextEditor ? ((PageTextEditor) page).getEditorPane() : null;
  }

  /**
   * The document is printed from its text.
   *
   * @see javax.swing.AbstractAction#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    return super.isEnabled() && getText() != null;
  }

  @Override
  protected void performAction(ActionEvent e) {
    JTextComponent text = getText();
    if (text == null) {
      return;
    }
    Printable printable = text.getPrintable(new MessageFormat(editor.getTitle()), new MessageFormat("{0}"));
    if (preview) {
      showPreview(text, printable);
    } else {
      print(printable);
    }
  }

  /**
   * Prints, after the user chose the printer in the print dialog.
   *
   * @param printable The pages.
   */
  private void print(Printable printable) {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(editor.getTitle());
    job.setPrintable(printable);
    if (job.printDialog()) {
      try {
        job.print();
      } catch (PrinterException ex) {
        logger.debug(ex.getMessage(), ex);
        ErrorDisplay.showError(ex.getMessage());
      }
    }
  }

  /**
   * Shows the pages as they will be printed on the default page format, with a button that
   * prints them.
   *
   * @param text The text printed.
   * @param printable The pages.
   */
  private void showPreview(JTextComponent text, Printable printable) {
    PageFormat format = PrinterJob.getPrinterJob().defaultPage();
    double scale = PREVIEW_WIDTH / format.getWidth();
    JPanel pages = new JPanel();
    pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
    try {
      for (int index = 0; ; index++) {
        BufferedImage image = new BufferedImage(PREVIEW_WIDTH, (int) (format.getHeight() * scale),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.scale(scale, scale);
        int result = printable.print(g, format, index);
        g.dispose();
        if (result != Printable.PAGE_EXISTS) {
          break;
        }
        pages.add(new JLabel(new ImageIcon(image)));
        pages.add(Box.createVerticalStrut(10));
      }
    } catch (PrinterException ex) {
      logger.debug(ex.getMessage(), ex);
      ErrorDisplay.showError(ex.getMessage());
      return;
    }
    JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(text), getName());
    dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
    JButton printButton = new JButton(translator.getString("Print") + "...");
    printButton.addActionListener(ev -> {
      dialog.dispose();
      print(printable);
    });
    JPanel buttons = new JPanel();
    buttons.add(printButton);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setSize(PREVIEW_WIDTH + 60, 640);
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
  }
}
