package ro.dalvetec.contentcompletion.editor.signaturehelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.ButtonFactory;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * Popup panel with the list of function signatures, shown above the caret.
 * The parameter being edited is rendered in bold.
 */
public class SignatureHelpPopup {

  /**
   * Messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Layer where signature list is placed.
   */
  private static final Integer popupLayer = Integer.valueOf(JLayeredPane.POPUP_LAYER + 50);

  /**
   * List with signatures.
   */
  private JList<EditorCompletionItem> signatureList;
  /**
   * List model containing completion items/signatures.
   */
  private DefaultListModel<EditorCompletionItem> listModel;
  /**
   * Panel with the signatures list and button.
   */
  private JPanel panel;
  /**
   * Index of the active parameter.
   */
  private int activeParamIndex;
  /**
   * Package logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SignatureHelpPopup.class.getName());
  /**
   * Options wrapper for signature colors.
   */
  private OptionsWrapper colorOptions = new OptionsWrapper(Options.getInstance());

  /**
   * Constructor. Builds the panel with the signatures list and the hide button.
   */
  public SignatureHelpPopup() {
    // One renderer instance draws every row and reads activeParamIndex from this popup, so all
    // listed signatures bold the same parameter position.
    listModel = new DefaultListModel<EditorCompletionItem>();
    signatureList = new JList<EditorCompletionItem>(listModel);
    signatureList.setCellRenderer(new SignatureCellRenderer());

    panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = OptionMessagePanel.insetsBottomRight();

    panel.add(signatureList, gbc);

    // Button to hide signatures
    JButton button = ButtonFactory.createButton(Icons.getIcon("/images/CloseQuickFind16.png"));
    button.setToolTipText(messages.getString("Hide_function_signatures"));
    button.addActionListener(new ActionListener() {
      /**
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only the first element of the returned array is read; it holds the code of the pressed
        // button, mapped from the two labels to OK_OPTION and CANCEL_OPTION.
        int option = ApplicationContext.getInstance().showComplexQuestionDialog(
            messages.getString("Hide_function_signatures"),
            messages.getString("Hide_function_signatures_confirmation_message"),
            new String[] { messages.getString("Hide_signatures"), messages.getString("Cancel") },
            new int[] { JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION }, null, 0, null, null, false)[0];
        if (option == JOptionPane.OK_OPTION) {
          // Only the option is changed here; the panel is not hidden directly by this handler.
          Options.getInstance().setBooleanProperty("fs.show", false);
        }
      }
    });
    // The button sits in the second column with zero weight, so all extra space goes to the list
    // and the button stays at its natural size in the top right corner.
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets = new Insets(0, 0, 0, 0);

    panel.add(button, gbc);

    panel.setBorder(PanelBorders.createCompoundBorder(
        PanelBorders.createLineBorder(Color.darkGray),
        PanelBorders.createEmptyBorder(0, 2, 0, 2)));
  }

  /**
   * Shows the list with signatures at the required position.
   * Initialize the list model with required data.
   * 
   * @param signatureItems
   *          Array with signatures to show.
   * @param paramIdx
   *          Active parameter index.
   * @param comp
   *          Component over which to show the popup.
   * @param offset
   *          Offset in the document.
   */
  void show(EditorCompletionItem[] signatureItems, int paramIdx, JTextComponent comp, int offset) {
    try {
      // When the offset has no view yet, for example before the component is laid out, modelToView
      // gives null and the popup is left exactly as it was.
      Rectangle rect = comp.modelToView(offset);
      if (rect != null) {
        // Set colors
        signatureList.setFont(comp.getFont());
        // Colors are read from the options on every show, so an option change applies the next
        // time the popup opens.
        Color bgColor = colorOptions.getColor("fs.window.background");
        signatureList.setBackground(bgColor);
        panel.setBackground(bgColor);
        signatureList.setForeground(colorOptions.getColor("fs.window.foreground"));

        // Set the signatures
        listModel.clear();
        // Stored before the model is filled, because adding elements can trigger painting and the
        // renderer reads this index.
        this.activeParamIndex = paramIdx;
        for (int i = 0; i < signatureItems.length; i++) {
          EditorCompletionItem signatureItem = signatureItems[i];
          String[] params = signatureItem.getParameters();
          // A signature with parameters is kept when it has at least paramIdx of them; for
          // example, paramIdx 3 keeps both a three-argument and a four-argument signature. A
          // signature without parameters is kept only while the first parameter is active.
          if ((params == null && paramIdx == 0) || (params != null && params.length >= paramIdx)) {
            // Add it only if it has enough parameters, or none when the first parameter is active.
            listModel.addElement(signatureItem);
          }
        }
        // An empty model hides the panel instead of showing an empty box.
        if (!listModel.isEmpty()) {
          // There are signatures to be shown.
          JRootPane rootPane = ClipboardUtil.getRootPane(comp);
          if (rootPane != null) {
            JLayeredPane layeredPane = rootPane.getLayeredPane();
            // Add the panel on top
            if (layeredPane.getIndexOf(panel) == -1) {
              // The panel is added to the layered pane only once and is reused on later calls.
              layeredPane.add(panel, popupLayer);
            }
            // The preferred size is read after the model is refilled, so the height follows the
            // current number of rows.
            int height = panel.getPreferredSize().height;
            int width = panel.getPreferredSize().width;
            // Places the panel above the caret line with a 5 pixel gap: a caret top at y 100 and a
            // panel height of 40 give y 55.
            rect.y = rect.y - height - 5;
            // Convert position in layered pane coordinates
            Point pos = ClipboardUtil.convertPoint(
                comp, rect.x, rect.y, layeredPane);
            // When no point comes back from the conversion, the panel keeps its previous bounds
            // and visibility.
            if (pos != null) {
              Rectangle layeredPaneBounds = layeredPane.getBounds();
              int maxX = layeredPaneBounds.x + layeredPaneBounds.width;
              // Example: maxX 800, width 300 and pos.x 600 move pos.x to 499. Only the right edge
              // is adjusted.
              if (pos.x + width > maxX) {
                // Too wide. Shift it to the left so it fits
                pos.x = maxX - width - 1;
              }
              // Set position and visibility
              panel.setBounds(pos.x, pos.y, width, height);
              // The bounds are set by hand, so validate lays out the list and the button inside
              // the new size.
              panel.validate();
              panel.setVisible(true);
            }
          }
        } else {
          // No signatures to be shown. Just hide the panel.
          panel.setVisible(false);
        }
      }
    } catch (BadLocationException e) {
      // A bad offset is only logged; the popup keeps its previous state.
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Standalone window with a table fed by a signature model whose provider always returns the same
   * two fixed signatures. Closing the window ends the JVM.
   */
  public static void showDemo(String[] args) {
    // Build a window
    final JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    final JPanel panel = new JPanel();
    frame.getContentPane().add(panel);
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(300, 300));

    // Create signature model
    SignatureModel signatureModel = new SignatureModel();
    SignatureProvider signatureProvider = new SignatureProvider() {

      /**
       * @see ro.dalvetec.contentcompletion.editor.signaturehelp.SignatureProvider#getSignatures(java.lang.String, javax.swing.text.Document, int)
       */
      @Override
      public EditorCompletionItem[] getSignatures(String parentId, Document document, int offset) {
        EditorCompletionItem hintItem1 = new EditorCompletionItem(new String[] {"arg1", "arg2", "arg3"}, "ret", "funct");
        EditorCompletionItem hintItem2 = new EditorCompletionItem(new String[] {"arg1", "arg2", "arg3", "arg4" }, "ret", "funct");
        return new EditorCompletionItem[] { hintItem1, hintItem2 };
      }
      
    };
    new SignatureController(signatureModel).setSignatureProvider(signatureProvider);
    panel.add(new TableScrollPane(signatureModel));
    frame.pack();
    frame.setVisible(true);
  }
  
  /**
   * Hides the signature list.
   */
  void hide() {
    // The panel stays in the layered pane, so the next show only needs to make it visible again.
    panel.setVisible(false);
  }

  /**
   * @return The signature list.
   */
  JList<EditorCompletionItem> getSignatureList() {
    return signatureList;
  }

  /**
   * Class render that renders a single function signature item.
   * The active parameter has different style.  
   */
  private final class SignatureCellRenderer extends JPanel implements ListCellRenderer {

    /**
     * The name of the function and the parameters before the active one.
     */
    private JLabel nameLabel;
    /**
     * The active parameter.
     */
    private JLabel activeParamLabel;
    /**
     * The rest of the text (after active parameter).
     */
    private JLabel tailLabel;
    /**
     * Default font to be used for rendering.
     */
    private Font baseFont = new Font(Font.DIALOG, Font.PLAIN, 12);

    /**
     * Constructor. 
     */
    public SignatureCellRenderer() {
      // Zero gaps keep the three labels reading as one continuous signature text.
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));
      nameLabel = new JLabel();
      activeParamLabel = new JLabel();
      tailLabel = new JLabel();
      // Not opaque, so the list background set in show stays visible behind the labels.
      setOpaque(false);
      add(nameLabel);
      add(activeParamLabel);
      add(tailLabel);
      applyFont(baseFont);
    }
    
    /**
     * Apply the font to the rendered components.
     * 
     * @param font New font to apply.
     */
    private void applyFont(Font font) {
      nameLabel.setFont(font);
      // Only the active parameter label uses bold; the other two labels share the plain font.
      activeParamLabel.setFont(font.deriveFont(Font.BOLD));
      tailLabel.setFont(font);
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      EditorCompletionItem signature = (EditorCompletionItem) value;

      // Check if there was a font change since the last rendering.
      Font listFont = list.getFont();
      // Only the size is taken from the list font. Family and style stay those of baseFont, so a
      // list at 14 points derives a 14.0f Dialog font.
      if (listFont.getSize() != baseFont.getSize()) {
        // Font has probably changed. Save it and apply it.
        baseFont = baseFont.deriveFont((float) listFont.getSize());
        applyFont(baseFont);
      }
      // Reapplied on every call because the same labels render every row.
      applyForeground(list.getForeground());

      // Compute text
      String[] params = signature.getParameters();
      StringBuilder builder = new StringBuilder();

      // Start building the name
      builder.append(signature.getName());
      // Open the parameters list.
      builder.append('(');
      // show keeps only signatures with at least activeParamIndex parameters, so params[i] stays
      // within bounds here.
      if (params != null && activeParamIndex > 0) {
        // Render the parameters before the active one.
        for (int i = 0; i < activeParamIndex; i++) {
          // For parameters a, b, c with index 1, the name label becomes "f(a, ".
          builder.append(params[i]);
          if (i < params.length - 1) {
            builder.append(", ");
          }
        }
      }
      nameLabel.setText(builder.toString());
      builder.setLength(0);

      // Append active parameter
      if (params != null && activeParamIndex < params.length && params.length > 0) {
        builder.append(params[activeParamIndex]);
        if (activeParamIndex < params.length - 1) {
          // Has more parameters so add comma and space
          builder.append(", ");
        }
      }
      activeParamLabel.setText(builder.toString());
      builder.setLength(0);

      // Append the rest, after active param if any
      if (params != null && params.length > 0) {
        // For a, b, c with index 1, the bold label holds "b, " and the tail "c)".
        for (int i = activeParamIndex + 1; i < params.length; i++) {
          builder.append(params[i]);
          if (i < params.length - 1) {
            builder.append(", ");
          }
        }
      }
      // Close the parameters list.
      builder.append(')');

      String returnType = signature.getReturnType();
      // Adds the return type as a suffix, giving for example "funct(arg1, arg2, arg3) as ret".
      if (returnType != null) {
        // Add return type
        builder.append(" as ");
        builder.append(returnType);
      }
      tailLabel.setText(builder.toString());

      // The same panel is returned for every row, so its labels must be fully reset on each call,
      // as done above.
      return this;
    }

    /**
     * Apply specified color
     * @param color The foreground color.
     */
    private void applyForeground(Color color) {
      nameLabel.setForeground(color);
      activeParamLabel.setForeground(color);
      tailLabel.setForeground(color);
    }
  }
}
