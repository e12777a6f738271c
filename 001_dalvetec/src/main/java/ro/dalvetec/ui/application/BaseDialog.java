package ro.dalvetec.ui.application;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * The base of the application's dialogs: a main content pane above a row of buttons (OK, a
 * second OK, another button, Cancel and, for dialogs that have a help page, Help). The buttons
 * shown are given as flags to the constructor, and the flag of the button that closed the dialog
 * is its result: {@link #OK} (1), {@link #CANCEL} (2), {@link #OTHER} (16), {@link #OK2} (32).
 * Enter runs {@link #performDefaultAction()} and Escape {@link #doCancel()}.
 */
public class BaseDialog extends JDialog implements HelpPageProvider {

  /**
   * The OK button, and the result when the dialog is closed with it.
   */
  public static final int OK = 1;

  /**
   * The Cancel button, and the result when the dialog is closed with it (or closed otherwise).
   */
  public static final int CANCEL = 2;

  /**
   * The other button, and the result when the dialog is closed with it.
   */
  public static final int OTHER = 16;

  /**
   * The second OK button, and the result when the dialog is closed with it.
   */
  public static final int OK2 = 32;

  /**
   * The translator of the dialogs.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The pane that holds the content of the dialog.
   */
  private final JPanel mainContentPane = new JPanel(new BorderLayout());

  /**
   * The OK button.
   */
  private final JButton okButton = new JButton("OK");

  /**
   * The second OK button.
   */
  private final JButton ok2Button = new JButton("OK");

  /**
   * The other button.
   */
  private final JButton otherButton = new JButton("");

  /**
   * The Cancel button.
   */
  private final JButton cancelButton = new JButton("Cancel");

  /**
   * The result, the flag of the button that closed the dialog.
   */
  private int result = CANCEL;

  /**
   * The bounds of the size given by {@link #pack()}, 0 for none.
   */
  private int minWidth, minHeight, maxWidth, maxHeight;

  /**
   * Constructor, over the main frame of the application.
   *
   * @param modal <code>true</code> for a modal dialog.
   * @param buttons The buttons shown, flags of {@link #OK}, {@link #CANCEL}, {@link #OTHER} and
   * {@link #OK2}.
   */
  public BaseDialog(boolean modal, int buttons) {
    this(ClipboardUtil.getMainFrame(true), modal, buttons);
  }

  /**
   * Constructor.
   *
   * @param owner The owner frame, or <code>null</code>.
   * @param modal <code>true</code> for a modal dialog.
   * @param buttons The buttons shown, flags of {@link #OK}, {@link #CANCEL}, {@link #OTHER} and
   * {@link #OK2}.
   */
  public BaseDialog(Frame owner, boolean modal, int buttons) {
    super(owner, modal);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));
    addButton(buttonsPanel, okButton, (buttons & OK) != 0, e -> doOk());
    addButton(buttonsPanel, ok2Button, (buttons & OK2) != 0, e -> close(OK2));
    addButton(buttonsPanel, otherButton, (buttons & OTHER) != 0, e -> doOther());
    addButton(buttonsPanel, cancelButton, (buttons & CANCEL) != 0, e -> doCancel());
    JButton helpButton = new JButton("Help");
    helpButton.addActionListener(e -> HelpTopics.showHelp(getHelpPageID()));
    buttonsPanel.add(helpButton, 0);
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    content.add(mainContentPane, BorderLayout.CENTER);
    content.add(buttonsPanel, BorderLayout.SOUTH);
    setContentPane(content);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
      @Override
      public void windowOpened(WindowEvent e) {
        helpButton.setVisible(getHelpPageID() != null);
      }
    });
    JComponent root = getRootPane();
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    root.getActionMap().put("cancel", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    });
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "default");
    root.getActionMap().put("default", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        performDefaultAction();
      }
    });
  }

  /**
   * Adds a button to the row of buttons.
   */
  private static void addButton(JPanel panel, JButton button, boolean visible,
      java.awt.event.ActionListener listener) {
    button.setVisible(visible);
    button.addActionListener(listener);
    panel.add(button);
  }

  /**
   * Closes the dialog with a result.
   *
   * @param result The result.
   */
  protected void close(int result) {
    this.result = result;
    setVisible(false);
  }

  /**
   * Closes the dialog with the {@link #OK} result.
   */
  public void doOk() {
    close(OK);
  }

  /**
   * The action of the Other button: closes the dialog with the {@link #OTHER} result, unless a
   * subclass gives the button its own action.
   */
  public void doOther() {
    close(OTHER);
  }

  /**
   * Closes the dialog with the {@link #CANCEL} result.
   */
  public void doCancel() {
    close(CANCEL);
  }

  /**
   * The action of the Enter key: presses the default button, OK unless a subclass says otherwise.
   */
  protected void performDefaultAction() {
    JButton b = getDefaultButton();
    if (b != null && b.isVisible() && b.isEnabled()) {
      b.doClick();
    }
  }

  /**
   * @return The button pressed by the Enter key.
   */
  protected JButton getDefaultButton() {
    return okButton;
  }

  /**
   * @return The flag of the button that closed the dialog, {@link #CANCEL} when it was closed
   * otherwise.
   */
  public int getResult() {
    return result;
  }

  /**
   * @return The identifier of the help page of the dialog, <code>null</code> for none (no Help
   * button).
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * Shows the dialog; when it opens, the result is reset to {@link #CANCEL}.
   *
   * @param visible <code>true</code> to show it.
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      result = CANCEL;
    }
    super.setVisible(visible);
  }

  /**
   * @return The pane that holds the content of the dialog.
   */
  public JPanel getMainContentPane() {
    return mainContentPane;
  }

  /**
   * @return The pane that holds the content of the dialog, above its buttons: what subclasses lay
   * out and fill.
   */
  @Override
  public Container getContentPane() {
    // Null only while the dialog is being constructed, before the field is set.
    return mainContentPane != null ? mainContentPane : super.getContentPane();
  }

  /**
   * Drops the state of the previous show: the result is {@link #CANCEL} again.
   */
  public void clean() {
    result = CANCEL;
  }

  /**
   * Sets the title and the tag that names the dialog.
   *
   * @param title The title.
   * @param tag The tag, or <code>null</code>.
   */
  public void setTitle(String title, String tag) {
    setTitle(title);
    if (tag != null) {
      setName(tag);
    }
  }

  /**
   * Sets the tag that names the dialog, and the title: the translation of the tag.
   *
   * @param tag The tag.
   */
  public void setTitleTag(String tag) {
    setTitle(messages.getString(tag), tag);
  }

  /**
   * @return The OK button.
   */
  protected JButton getOkButton() {
    return okButton;
  }

  /**
   * @return The second OK button.
   */
  public JButton getOk2Button() {
    return ok2Button;
  }

  /**
   * @return The other button.
   */
  public JButton getOtherButton() {
    return otherButton;
  }

  /**
   * @return The Cancel button.
   */
  public JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * @param text The text of the OK button.
   */
  public void setOkButtonText(String text) {
    okButton.setText(text);
  }

  /**
   * @param text The text of the second OK button.
   */
  public void setOk2ButtonText(String text) {
    ok2Button.setText(text);
  }

  /**
   * @param text The text of the Cancel button.
   */
  public void setCancelButtonText(String text) {
    cancelButton.setText(text);
  }

  /**
   * @param text The text of the other button.
   */
  public void setOtherButtonText(String text) {
    otherButton.setText(text);
  }

  /**
   * @param enabled <code>true</code> to enable the OK button.
   */
  public void setOkButtonEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }

  /**
   * @param enabled <code>true</code> to enable the second OK button.
   */
  public void setOk2ButtonEnabled(boolean enabled) {
    ok2Button.setEnabled(enabled);
  }

  /**
   * @param enabled <code>true</code> to enable the other button.
   */
  public void setOtherButtonEnabled(boolean enabled) {
    otherButton.setEnabled(enabled);
  }

  /**
   * @param visible <code>true</code> to show the OK button.
   */
  public void setOkButtonVisible(boolean visible) {
    okButton.setVisible(visible);
  }

  /**
   * @param visible <code>true</code> to show the other button.
   */
  public void setOtherButtonVisible(boolean visible) {
    otherButton.setVisible(visible);
  }

  /**
   * @param tooltip The tool tip of the OK button, or <code>null</code>.
   */
  public void setOkButtonTooltip(String tooltip) {
    okButton.setToolTipText(tooltip);
  }

  /**
   * @param tooltip The tool tip of the other button, or <code>null</code>.
   */
  public void setOtherButtonTooltipText(String tooltip) {
    otherButton.setToolTipText(tooltip);
  }

  /**
   * @param width The least width {@link #pack()} gives, 0 for no bound.
   */
  public void setMinimumWidthForPack(int width) {
    this.minWidth = width;
  }

  /**
   * @param height The least height {@link #pack()} gives, 0 for no bound.
   */
  public void setMinimumHeightForPack(int height) {
    this.minHeight = height;
  }

  /**
   * @param width The most width {@link #pack()} gives, 0 for no bound.
   */
  public void setMaximumWidthForPack(int width) {
    this.maxWidth = width;
  }

  /**
   * @param height The most height {@link #pack()} gives, 0 for no bound.
   */
  public void setMaximumHeightForPack(int height) {
    this.maxHeight = height;
  }

  /**
   * Sizes the dialog to its content, within the bounds set for packing.
   */
  @Override
  public void pack() {
    super.pack();
    Dimension d = getSize();
    int w = d.width;
    int h = d.height;
    if (minWidth > 0) {
      w = Math.max(w, minWidth);
    }
    if (maxWidth > 0) {
      w = Math.min(w, maxWidth);
    }
    if (minHeight > 0) {
      h = Math.max(h, minHeight);
    }
    if (maxHeight > 0) {
      h = Math.min(h, maxHeight);
    }
    if (w != d.width || h != d.height) {
      setSize(w, h);
    }
  }

  /**
   * @return Insets of no space.
   */
  public static Insets getNoInsets() {
    return new Insets(0, 0, 0, 0);
  }

  /**
   * @return The insets of a component in the middle of a row that has rows below it.
   */
  public static Insets getDefaultInsets() {
    return new Insets(0, 0, 5, 5);
  }

  /**
   * @return The insets of a component in the middle of a row that has rows below it.
   */
  public static Insets getDefaultInsetsMiddleOfLine() {
    return new Insets(0, 0, 5, 5);
  }

  /**
   * @return The insets of the last component of a row that has rows below it.
   */
  public static Insets getDefaultInsetsLastOnLine() {
    return new Insets(0, 0, 5, 0);
  }

  /**
   * @return The insets of a component in the middle of the last row.
   */
  public static Insets getDefaultInsetsLastLineMiddle() {
    return new Insets(0, 0, 0, 5);
  }
}
