/*
 * A modal dialog, created once and reused, that lets the user pick the stylesheet into which
 * refactored components are moved and decides how that stylesheet will be referenced from the
 * source. showFor either resets the previous choice or keeps it, depending on whether the source
 * URL changed. The radio buttons pick a save or open file chooser. chooseDestination rejects the
 * source stylesheet itself and then calls updateDestinationStatus, which sets includeMode from the
 * working set collector or from the user's answer. doOk may ask to save an open destination editor
 * and re-checks a reused destination before closing. Callers then read getDestinationFile and
 * getIncludeMode.
 */
package ro.dalvetec.exml.editor.xslt.refactor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.UiTheme;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A dialog to select the destination of a move refactoring. 
 * 
 */
public class MoveToStylesheetDialog extends BaseDialog {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(MoveToStylesheetDialog.class.getName());

  /**
   * The instance of the dialogs.
   */
  private static MoveToStylesheetDialog instance = null;
  /*
   * Controls
   */
  private JRadioButton newStylesheetRadio;  
  private JRadioButton existingStylesheetRadio;
  private UndoableTextField destinationField;
  private JLabel statusLabel;
  /**
   * Null means no destination has been chosen; the OK button is enabled only while this is
   * non-null.
   */
  private File destinationFile = null;
  private JButton chooseButton;
  /**
   * Managers and providers
   */
  private IEditorWorkingSetCollector workingSetCollector;
  /**
   * Used only in doOk to find an editor already open on the destination file; when null, that
   * check is skipped.
   */
  private DitaMapEditorManager editorRegistry;
  
  /**
   * How the destination stylesheet will be referenced from the current stylesheet:
   * 0 for include, 1 for import. Any other value (2 by default) means that no
   * reference will be added.
   */  
  private int includeMode = 2;
  /**
   * The URL of the source stylesheet.
   */
  private String targetUrl;
  /**
   * Whether the destination status must be refreshed before moving.
   */
  private boolean needsRefresh;

  /**
   * Create a new stylesheet for refactoring dialog.
   */
  private MoveToStylesheetDialog() {
    super(true, 3);
    
    setTitleTag("Move_to_another_stylesheet");
    
    setOkButtonText(messages.getString("Move"));

    JPanel contentPane = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 0);
    // The first row spans both grid columns; later rows change gridwidth to 1 only for the field
    // and its Choose button.
    contentPane.add(new JLabel(messages.getString("Move_the_selected_components_to") + ":"), gbc);

    ButtonGroup bg = new ButtonGroup();
    newStylesheetRadio = new JRadioButton(messages.getString("A_new_stylesheet"));
    newStylesheetRadio.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Switching between new and existing drops the earlier choice, so OK stays disabled until
        // a file is picked with the matching chooser.
        destinationFile = null;
        statusLabel.setText(" ");
        destinationField.setText("");
        updateControls();
      }
    });
    bg.add(newStylesheetRadio);
    gbc.gridy ++;
    // Mutates the shared insets to indent both radio buttons by 5 pixels; row 139 replaces the
    // object so the indent does not leak into later rows.
    gbc.insets.left += 5;
    contentPane.add(newStylesheetRadio, gbc);

    existingStylesheetRadio = new JRadioButton(messages.getString("An_existing_stylesheet"));
    bg.add(existingStylesheetRadio);
    existingStylesheetRadio.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        destinationFile = null;
        statusLabel.setText(" ");
        destinationField.setText("");
        updateControls();
      }
    });
    gbc.gridy ++;
    contentPane.add(existingStylesheetRadio, gbc);
        
    JLabel titleLabel = new JLabel(messages.getString("Select_the_destination_stylesheet") + ":");
    gbc.gridy ++;
    gbc.insets = new Insets(11, 0, 0, 0);
    contentPane.add(titleLabel, gbc);
    
    destinationField = new UndoableTextField();
    // Read-only, so destinationFile can only be set through chooseDestination and the field never
    // disagrees with it.
    destinationField.setEditable(false);
    gbc.gridy ++;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(5, 0, 0, 0);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    contentPane.add(destinationField, gbc);
    
    chooseButton = new HistoryButton(messages.getString("Choose"));
    chooseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        chooseDestination();
        updateControls();
      }
    });
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    contentPane.add(chooseButton, gbc);
    
    // Spaces rather than an empty string keep the label's row height when there is no status to
    // show.
    statusLabel = new JLabel("   ");
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(11, 0, 0, 0);
    contentPane.add(statusLabel, gbc);
    gbc.gridy ++;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);
    // An empty filler panel takes all extra vertical space, so the controls stay packed at the top
    // when the dialog is resized.
    contentPane.add(new JPanel(), gbc);
    
    getContentPane().add(contentPane, BorderLayout.CENTER);
    
   
    super.setMinimumWidthForPack(500);
    this.pack();
    
    updateControls();
    setOkButtonEnabled(false);
  }

  /**
   * Choose another stylesheets path.
   */
  private void chooseDestination() {
    FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setAskForOverWrite(false);
    SimpleFileFilter xslFilter = new SimpleFileFilter(new String[] {"xsl", "xslt"}, "XSL Stylesheets", true);
    fileChooser.addChoosableFileFilter(xslFilter);
    fileChooser.setDialogTitle(messages.getString("Destination_stylesheet"));
    
    boolean selected = false;
    // The radio buttons share a ButtonGroup, so at most one of the two chooser branches runs; if
    // the user cancels, destinationFile keeps its previous value.
    if (newStylesheetRadio.isSelected()) {
      selected = fileChooser.showSaveDialog() == JFileChooser.APPROVE_OPTION;
      if (selected) {
        destinationFile  = fileChooser.getSelectedFile();
      }
    }
    
    if (existingStylesheetRadio.isSelected()) {
      selected = fileChooser.showOpenDialog() == JFileChooser.APPROVE_OPTION;
      if (selected) {
        destinationFile = fileChooser.getSelectedFile();
      }
    }
    
    if (selected && (destinationFile != null)) {
      try {
        // Compares the chosen file's corrected URL string with the source URL, so moving a
        // stylesheet's components into itself is refused and the choice is cleared.
        if ((destinationFile != null) && (targetUrl != null) && 
            targetUrl.equals(URLUtil.correct(destinationFile).toString())) {
          ErrorDisplay.showMessage(messages.getString("Choose_another_stylesheet"),
              JOptionPane.ERROR_MESSAGE);
          destinationFile = null;
          destinationField.setText("");
        }
      } catch (MalformedURLException e) {
        log.warn(e.getMessage(), e);
      }

      if (destinationFile != null) {
        if (destinationFile.exists()) {
          // A file that already exists, even one picked in the save dialog, is treated as an
          // existing stylesheet.
          existingStylesheetRadio.setSelected(true);
        }
        destinationField.setText(destinationFile.getAbsolutePath());
      }
      // Runs even when the choice was just cleared, which resets includeMode to 2 and blanks the
      // status label.
      updateDestinationStatus();
    }
  }

  /**
   * Update the dialog state based on the state of its children.
   */
  private void updateControls() {
    // Choose is usable only once the user has said whether the destination is new or existing,
    // because that decides which chooser opens.
    chooseButton.setEnabled(newStylesheetRadio.isSelected() || existingStylesheetRadio.isSelected());
    setOkButtonEnabled(destinationFile != null);
  }
  
  /**
   * Section in the help to be displayed.
   * 
   * @return the section in the help to be displayed.
   */
  @Override
  public String getHelpPageID() {
    return "xslt-refactoring-actions";
  }
  
  /**
   * Gets the instance for the dialog.
   * @return the instance for the dialog.
   */
  public static MoveToStylesheetDialog getInstance() {
    // Built lazily on first use and then kept, so fields such as targetUrl and destinationFile
    // survive between showings.
    if (instance == null) {
      instance = new MoveToStylesheetDialog();
    }
    return instance;
  }
  
  /**
   * Gets the destination file.
   * @return the destination file.
   */
  public File getDestinationFile() {
    return destinationFile;
  }
  
  /**
   * Get the mode for a reference statement to be inserted in the source stylesheet:
   * 0 for include, 1 for import, other values for none.
   * 
   * @return the mode for a reference statement to be inserted in the source stylesheet.
   */
  public int getIncludeMode() {
    return includeMode;
  }
  
  /**
   * Update the state of the destination stylesheet and the way it will be referenced. 
   */
  public void updateDestinationStatus() {
    // The status is recomputed here, so a pending refresh requested by showFor is no longer
    // needed.
    needsRefresh = false;
    
    // Starts from "no reference"; the branches below only change it to 0 or 1.
    includeMode = 2;
    
    if (destinationFile != null) {
      // A stylesheet that does not exist yet cannot already be referenced, so it is always
      // included.
      if (!destinationFile.exists()) {
        includeMode = 0;
        statusLabel.setText(messages.getString("Destination_stylesheet_will_be_included"));
      } else {
        if (workingSetCollector != null) {        
          try {
            URL destinationUrl = URLUtil.correct(destinationFile);
            // Not referenced from the source stylesheet. Ask the user for include or import.
            if (workingSetCollector.getResourceComponentsForURL(destinationUrl) ==  null) {          
              includeMode = ErrorDisplay.showOptionDialog(
                  MessageFormat.format(messages.getString("Destination_XSLT_module_cannot_be_found"), 
                      URLUtil.extractFileName(destinationUrl)),
                messages.getString("Move_to_another_stylesheet"),  
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new String[]{
                    messages.getString("Include"),
                    messages.getString("Import"),
                    messages.getString("None")
                },
                messages.getString("Include")
                );
              if (includeMode == 0) {
                statusLabel.setText(messages.getString("Destination_stylesheet_will_be_included"));
              } else {
                if (includeMode == 1) {
                  statusLabel.setText(messages.getString("Destination_stylesheet_will_be_imported"));
                } else {
                  // Covers None and any other value returned by the option dialog; includeMode
                  // then stays outside 0 and 1, so no reference is added.
                  statusLabel.setText("  ");
                }
              }
            } else {
              // The destination is already reachable from the source, so includeMode stays 2 and
              // no new include or import is added.
              statusLabel.setText(messages.getString("Destination_stylesheet_is_in_hierarchy"));
            }
          } catch (IOException e) {
            // On failure includeMode stays 2 and the status label keeps its previous text.
            log.warn(e.getMessage(), e);
          }
        } else {
          // Without a collector the hierarchy cannot be checked, so the destination is included.
          includeMode = 0;
          statusLabel.setText(messages.getString("Destination_stylesheet_will_be_included"));
        }
      }
    } else {
      statusLabel.setText("  ");
    }
  }
  
  /**
   * Prepares and shows the dialog. 
   * 
   * @param targetUrl The URL of the source stylesheet.
   * @param workingSetCollector Working set collector to check the include or import status.
   * @param editorRegistry The editor registry to get the destination stylesheet editor.
   */
  public void showFor(String targetUrl, 
      IEditorWorkingSetCollector workingSetCollector, 
      DitaMapEditorManager editorRegistry) {
    this.editorRegistry = editorRegistry;
    needsRefresh = false;
    statusLabel.setText("   ");
    
    // The first call, or a different source stylesheet, discards the previous choice. For the same
    // source the choice is kept, but its status is re-checked in doOk, because the file or the
    // working set may have changed since the last showing.
    if ((this.targetUrl == null) || !this.targetUrl.equals(targetUrl)) {
      destinationFile = null;
      
      includeMode = 2;
      newStylesheetRadio.setSelected(false);
      existingStylesheetRadio.setSelected(false);
      this.destinationField.setText("");
      
      updateControls();
      
    } else {
      if (destinationFile != null) {
        existingStylesheetRadio.setSelected(true);
      }
      needsRefresh = true;
    }
    
    // Stored before the dialog is shown because the Choose and OK handlers read them while it is
    // open.
    this.targetUrl = targetUrl;
    this.workingSetCollector = workingSetCollector;

    this.setVisible(true);
  }
  
  @Override
  public void doOk() {
    if (destinationFile != null) {    
      try {
        // Looks the editor up by the same corrected URL string used in chooseDestination.
        EditorHandle destinationStylesheetEditor = editorRegistry == null ? null : editorRegistry.findEditor(
            URLUtil.correct(destinationFile).toString());
        if ((destinationStylesheetEditor != null) && destinationStylesheetEditor.editor()) {
          String message = messages.getString("Destination_stylesheet_is_modified");
          String fileName = URLUtil.extractFileName(destinationFile.getAbsolutePath());
          int choice = ErrorDisplay.showOptionDialog(
              MessageFormat.format(message, fileName),
              messages.getString("Save"),   
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              new Object[]{messages.getString("Save"), messages.getString("Cancel")},
              messages.getString("Save")
              );  
          // Option 0 is Save. Any other answer returns without calling super.doOk, so the dialog
          // stays open and nothing is moved.
          if (choice == 0) {
            destinationStylesheetEditor.getEditor(false).save();
          } else {
            return;
          }
        }
      } catch (MalformedURLException e) {
        // If the URL cannot be built, the open-editor check is skipped and the move goes on.
        log.warn(e.getMessage(), e);
      }
    }
    
    if (needsRefresh){
      // Only a destination kept from an earlier showing is re-checked here; a freshly chosen one
      // was already checked in chooseDestination.
      updateDestinationStatus();
    }
    
    super.doOk();
  }

  /**
   * Shows the dialog that allows the user to decide the destination of an XSLT refactoring.
   * 
   * @param args Arguments
   */
  public static void showMoveDialog(String[] args) {
    // The theme is applied before getInstance, so a dialog built for the first time here gets its
    // components under that theme. The dialog is shown without showFor, so it keeps targetUrl and
    // the collector from any earlier call, or null.
    ThemeUtil.applyTheme(UiTheme.getCurrent());
    
    MoveToStylesheetDialog dialog = MoveToStylesheetDialog.getInstance();
    
    dialog.setVisible(true);
  }
}
