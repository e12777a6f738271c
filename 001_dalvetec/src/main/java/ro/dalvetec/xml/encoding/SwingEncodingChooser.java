/*
 * Presents a single shared dialog that lists Java encoding names for the user to pick from. A
 * caller first passes the candidate names to setEncodings, which sorts them, drops exact
 * duplicates and preselects the platform encoding reported by the shared encoding detector.
 * getSelectedEncoding then shows the dialog and reads back the list selection. Error messages go
 * through the same chooser interface, and the help page identifier ties the dialog to its help
 * topic.
 */
package ro.dalvetec.xml.encoding;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Encoding provider.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class SwingEncodingChooser extends BaseDialog implements EncodingChooser {
  
  /**
   * The singleton instance.
   */
  private static SwingEncodingChooser instance = null;

  /**
   * List of encodings.
   */
  private final JList encodingList = new JList();
  
  /**
   * Get the singleton instance.
   * 
   * @return The instance.
   */
  public static synchronized SwingEncodingChooser getInstance() {
    // The dialog is built only on the first call. Because the method is synchronized, two threads
    // cannot build two dialogs, and every later call reuses the same list and its selection.
    if (instance == null) {
      instance = new SwingEncodingChooser();
    }
    return instance;
  }

  /**
   * Private constructor.
   */
  private SwingEncodingChooser() {
    // initLayout runs only after the base dialog is set up, because it adds a panel to the content
    // pane and packs the window.
    super(true, 1);
    initLayout();
  }

  /**
   * @see ro.dalvetec.basic.xml.encoding.EncodingChooser#setEncodings(java.lang.String[])
   */
  public void setEncodings(String[] encodings) {
    DefaultListModel model = new DefaultListModel();
    // Avoid repeating coding names
    TreeSet sortedEncodings = new TreeSet();
    // A TreeSet keeps the natural String order, which is case-sensitive. Exact repeats collapse to
    // one entry, but "utf-8" and "UTF-8" stay as two separate entries.
    for (int i = 0; i < encodings.length; i++) {
      sortedEncodings.add(encodings[i]);
    }
    
    // Add the sorted encodings
    for (Iterator it = sortedEncodings.iterator(); it.hasNext(); ) {
      model.addElement(it.next());
    }

    // The new model replaces the whole list, so any earlier choice is dropped. The platform
    // encoding is selected only if it equals one of the entries exactly.
    encodingList.setModel(model);
    selectEncoding(EncodingDetector.getInstance().getJavaPlatformEncoding());
  }

  /**
   * Sets a java compatible encoding as the selected encoding in list.
   * 
   * @param javaCompatibleEncoding The java encoding.
   */
  private void selectEncoding(String javaCompatibleEncoding) {
    // Selects the encoding and scrolls it to the visible area
    encodingList.setSelectedValue(javaCompatibleEncoding, true);
  }

  /**
   * @see ro.dalvetec.basic.xml.encoding.EncodingChooser#getSelectedEncoding()
   */
  public String getSelectedEncoding() {
    // The dialog is made visible through ClipboardUtil.invokeAndWait, and the selection is read
    // only after that call returns. JList returns null when nothing is selected, so callers can
    // receive null.
    ClipboardUtil.invokeAndWait(new Runnable() {
      public void run() {
        setVisible(true);
      }
    });
    return (String)encodingList.getSelectedValue();
  }

  /**
   * Initialize the layout.
   */
  private void initLayout() {
    setTitleTag("Available_java_encodings");
    JPanel encodingsPanel = new JPanel(new BorderLayout());
    encodingsPanel.setBorder(PanelBorders.createTitledBorder(
          messages.getString("Available_java_encodings") + ":"));
    
    encodingsPanel.add(new TableScrollPane(encodingList), BorderLayout.CENTER);
    getContentPane().add(encodingsPanel, BorderLayout.CENTER);
    setMinimumWidthForPack(300);
    setMinimumHeightForPack(200);
    pack();
  }

  /**
   * @see ro.dalvetec.basic.xml.encoding.EncodingChooser#showErrorMessage(java.lang.String, java.lang.String)
   */
  public void showErrorMessage(final String title, final String message) {
    ClipboardUtil.invokeAndWait(new Runnable() {
      public void run() {
        ErrorDisplay.showMessage(title, message, JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  /**
   * @see ro.dalvetec.basic.xml.encoding.EncodingChooser#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "working-with-unicode";
  }
}
