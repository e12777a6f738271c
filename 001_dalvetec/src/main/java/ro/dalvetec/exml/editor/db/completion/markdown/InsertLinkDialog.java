/*
 * A modal-style OK/Cancel dialog that collects a URL, optional text, title and ID for inserting a
 * Markdown link or image. In image mode the URL row holds a file chooser field; otherwise it holds
 * a plain text field. OK stays disabled until the visible URL field has non-blank text. After the
 * dialog closes, getValues reads the fields back as four strings.
 */
package ro.dalvetec.exml.editor.db.completion.markdown;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.OkCancelDialog;

/**
 * Insert link/image dialog.
 */
public class InsertLinkDialog extends OkCancelDialog {

  /** 
   * The image URL field, with a choose button. Available for images.
   */
  private final FileChooserField fileChooserField = new FileChooserField(null,
      null, false, false, null, false) {
   
    // This override only matters in image mode, where the chooser replaces urlField in the layout
    // and takes over enabling OK.
    @Override
    protected void editorTextChanged() {
      getOkButton().setEnabled(!this.getFieldText().trim().isEmpty());
    }
  };
  
  
  /** 
   * The URL field. Available for links. 
   */
  private final UndoableTextField urlField = new UndoableTextField();
  
  /** 
   * Text associated to the link or the image. 
   */
  private final UndoableTextField textField = new UndoableTextField();
  
  /** 
   * The titletet field. 
   */
  private final UndoableTextField titleField = new UndoableTextField();
  
  /** 
   * ID field. 
   */
  private final UndoableTextField idField = new UndoableTextField();
  
  /** 
   * Insert an image.
   *  */
  private boolean image;
  
  /**
   * The base URL.
   */
  private URL baseUrl;

  /**
   * Constructor.
   * 
   * @param baseUrl The base URL.
   * @param image If <code>true</code> it is an image.
   */
  InsertLinkDialog(URL baseUrl, boolean image) {
    super(true, 3);
    this.baseUrl = baseUrl;
    this.image = image;
    // The title key depends on the mode; the same key names are used by the insert actions.
    this.setTitleTag(image ? "Insert_image" : "Insert_link");
    this.setMinimumWidthForPack(400);
    
    JPanel mainPanel = new JPanel(new GridBagLayout());
    // The inherited content is removed so that the grid panel is the only child.
    getContentPane().removeAll();
    getContentPane().add(mainPanel, null);
    
    // One constraints object is reused for every row. Each row resets gridx to 0 and advances
    // gridy. Labels get weight 0 and no fill; fields get weight 1 and horizontal fill, so the
    // fields absorb any extra width.
    GridBagConstraints contentGBC = new GridBagConstraints(); 
    contentGBC.gridx = 0;
    contentGBC.gridy = 0;
    contentGBC.gridwidth = 1;
    contentGBC.gridheight = 1;
    contentGBC.weightx = 0;
    contentGBC.weighty = 0;
    contentGBC.fill = GridBagConstraints.NONE;
    contentGBC.anchor = GridBagConstraints.WEST;
    contentGBC.insets = new Insets(0, 0, 0, 0);
    mainPanel.add(new JLabel("URL:"), contentGBC);
    contentGBC.gridx ++;
    contentGBC.weightx = 1;
    contentGBC.fill = GridBagConstraints.HORIZONTAL;
    // This mutates the shared Insets object in place. That is why each later label row assigns a
    // new Insets first; otherwise the 5 pixel left gap would carry into the labels.
    contentGBC.insets.left = 5;
    mainPanel.add(image ? fileChooserField : urlField, contentGBC);
    
    contentGBC.gridx = 0;
    contentGBC.gridy++;
    contentGBC.weightx = 0;
    contentGBC.fill = GridBagConstraints.NONE;
    // Rows after the first get a 7 pixel top gap.
    contentGBC.insets = new Insets(7, 0, 0, 0);
    mainPanel.add(new JLabel(messages.getString(image ? "Image_alt_text" : "Text")
        + " (" + messages.getString("Optional").toLowerCase() + "):"), contentGBC);
    contentGBC.gridx ++;
    contentGBC.weightx = 1;
    contentGBC.fill = GridBagConstraints.HORIZONTAL;
    contentGBC.insets.left = 5;
    mainPanel.add(textField, contentGBC);
    
    contentGBC.gridx = 0;
    contentGBC.gridy++;
    contentGBC.weightx = 0;
    contentGBC.fill = GridBagConstraints.NONE;
    contentGBC.insets = new Insets(7, 0, 0, 0);
    mainPanel.add(new JLabel(messages.getString("Title") 
        + " (" + messages.getString("Optional").toLowerCase() + "):"), contentGBC);
    contentGBC.gridx ++;
    contentGBC.weightx = 1;
    contentGBC.fill = GridBagConstraints.HORIZONTAL;
    contentGBC.insets.left = 5;
    mainPanel.add(titleField, contentGBC);
    
    contentGBC.gridx = 0;
    contentGBC.gridy ++;
    contentGBC.weightx = 0;
    contentGBC.fill = GridBagConstraints.NONE;
    contentGBC.insets = new Insets(7, 0, 0, 0);
    mainPanel.add(new JLabel("ID" + 
        " (" + messages.getString("Optional").toLowerCase() + "):"), contentGBC);
    contentGBC.gridx ++;
    contentGBC.weightx = 1;
    contentGBC.fill = GridBagConstraints.HORIZONTAL;
    contentGBC.insets.left = 5;
    mainPanel.add(idField, contentGBC);
    
    // OK starts disabled, because every URL field starts empty.
    getOkButton().setEnabled(false);
    // caretUpdate fires as the caret moves during edits, so OK tracks whether urlField is blank.
    // In image mode urlField is not shown, so this listener has no effect.
    urlField.addCaretListener(new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent e) {
        getOkButton().setEnabled(!urlField.getText().trim().isEmpty());
      }
    });

    // Packing comes after all four rows are added, and is held to at least the 400 pixel minimum
    // width set above.
    pack();
  }

  /**
   * Returns {text, url, title, id} in that order; callers index into the array by position.
   */
  public String[] getValues() {
    String url = urlField.getText().trim(); 
    if (image) {
      try {
        // In image mode, the chooser's URL is made relative to baseUrl. If no URL can be formed
        // from the chooser, its raw text is used instead, without trimming.
        url = URLUtil.makeRelative(baseUrl, fileChooserField.getFieldURL());
      } catch (MalformedURLException e) {
        url = fileChooserField.getFieldText();
      }
    }
    String text = textField.getText().trim();
    // Empty text falls back to the URL. For example, url "img/a.png" with no alt text gives text
    // "img/a.png".
    if (text.isEmpty()) {
      text = url;
    }
    String title = titleField.getText().trim();
    String id = idField.getText().trim();
    return new String[] {text, url, title, id};
  }

  @Override
  public String getHelpPageID() {
    return "markdown-actions";
  }
}
