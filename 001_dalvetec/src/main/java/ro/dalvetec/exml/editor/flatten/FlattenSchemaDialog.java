package ro.dalvetec.exml.editor.flatten;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.json.JSONObject;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.HintPopup;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.exml.editor.xsdeditor.flatten.FileNameValidator;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.json.diagram.DiagramSupport;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.DirectoryChooserField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.SwingTasks;

/**
 * Dialog to flatten a JSON schema.
 */
public class FlattenSchemaDialog extends BaseDialog {

	/**
	 * Sub folder name for flatten files.
	 */
	private static final String FLATTEN_DIR = "flatten";

	/**
	 * Dialog instance.
	 */
	private static FlattenSchemaDialog instance = null;
	/**
	 * Schema URL.
	 */
	private String schemaUrl;
	/**
	 * Text field to specify destination file name.
	 */
	private UndoableTextField fileNameField;
	/**
	 * File picker for the destination directory.
	 */
	private DirectoryChooserField outputDirField;
	/**
	 * Checkbox to open edited flatten file.
	 */
	private JCheckBox openInEditorCheckBox;
	/**
	 * Hint popup.
	 */
	private final HintPopup hintPopup = new HintPopup(false);

	/**
	 * Constructor.
	 */
	private FlattenSchemaDialog() {
		super(true, 3);
		setTitle(messages.getString("Flatten_schema"), "Flatten_schema");
		setOkButtonText(messages.getString("Flatten_schema"));
		getContentPane().add(buildContentPanel());
		DocumentListener docListener = new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateOkButtonState();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateOkButtonState();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateOkButtonState();
			}
		};
		// Disable OK button if file name or output directory is not valid
		outputDirField.getEditor().getTextDocument().addDocumentListener(docListener);
		Document doc = fileNameField.getDocument();
		if (doc != null) {
			doc.addDocumentListener(docListener);
		}
	}

	/**
	 * Get dialog instance.
	 *
	 * @return Dialog instance.
	 */
	public static FlattenSchemaDialog getInstance() {
		if (instance == null) {
			instance = new FlattenSchemaDialog();
		}
		return instance;
	}

	/**
	 * Build panel components.
	 *
	 * @return The content panel.
	 */
	private JPanel buildContentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		// Make components stay to top
		c.weightx = 1;
		c.weighty = 0;
		c.insets = getDefaultInsetsLastOnLine();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel editSchemaLabel = new JLabel(
				MessageFormat.format(messages.getString("Specify_the_flatten_schema_and_output_dir"), "JSON") + ":");
		panel.add(editSchemaLabel, c);

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.insets = getDefaultInsetsMiddleOfLine();
		c.insets.right = 5;
		c.fill = GridBagConstraints.NONE;
		JLabel fileNameLabel = new JLabel(messages.getString("File_name") + ":");
		panel.add(fileNameLabel, c);
		c.gridx++;
		c.weightx = 1;
		c.insets = getDefaultInsetsLastOnLine();
		c.fill = GridBagConstraints.HORIZONTAL;
		fileNameField = new UndoableTextField();
		panel.add(fileNameField, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.insets = getDefaultInsetsMiddleOfLine();
		c.insets.right = 5;
		c.fill = GridBagConstraints.NONE;
		JLabel outputDirLabel = new JLabel(messages.getString("Output_directory") + ":");
		panel.add(outputDirLabel, c);
		c.gridx++;
		c.weightx = 1;
		c.insets = getDefaultInsetsLastOnLine();
		c.fill = GridBagConstraints.HORIZONTAL;
		outputDirField =
				new DirectoryChooserField(true, true) {

					@Override
					public void fileSelected(File selectedFile) {
						updateOkButtonState();
					}
				};
		panel.add(outputDirField, c);

		c.gridx = 0;
		c.gridwidth = 2;
		// When opening in the editor is disabled, the checkbox row is left out and the glue takes
		// its grid row.
		if (!DiagramSupport.isOpenInEditorDisabled()) {
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			openInEditorCheckBox = new JCheckBox(
					MessageFormat.format(messages.getString("Open_the_flattened_schema_in_editor"), "JSON"));
			openInEditorCheckBox.setBorder(PanelBorders.getCheckBoxBorder());
			panel.add(openInEditorCheckBox, c);
			openInEditorCheckBox.setSelected(true);
		}

		c.gridy++;
		// The glue takes all extra vertical space, which keeps the rows above it pinned to the
		// top.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		Component glue = Box.createVerticalGlue();
		panel.add(glue, c);

		return panel;
	}

	/**
	 * Set state of the OK button depending on the file name and output directory.
	 */
	protected void updateOkButtonState() {
		// With the && short-circuit, the file name is not checked while the directory is invalid.
		// Because both use the same hint popup, the directory hint is the one shown.
		getOkButton().setEnabled(isOutputDirValid() && isFileNameValid());
	}

	/**
	 * Return <code>true</code> if file name is valid.
	 *
	 * @return <code>true</code> if file name is valid.
	 */
	private boolean isFileNameValid() {
		String msg = FileNameValidator.getErrorMessage(fileNameField.getText().trim());
		showValidationHint(msg, fileNameField);
		return msg == null;
	}

	/**
	 * Return <code>true</code> if output directory is valid.
	 *
	 * @return <code>true</code> if output directory is valid.
	 */
	private boolean isOutputDirValid() {
		// Output directory is valid if is not empty and all directories
		// to the file system root are valid.
		boolean result = true;
		String message = null;
		String outputDir = outputDirField.getEditor().getEditedText();
		// An empty directory disables OK but leaves the message null, so any hint is hidden rather
		// than shown.
		if (outputDir == null || outputDir.isEmpty()) {
			result = false;
		} else {
			File currentDir = new File(outputDir);
			String dirName = currentDir.getName();
			// Checks each path element from the leaf up to the root, whose name is empty and ends
			// the loop. For "/a/b" it checks "b", then "a", then stops at "/". The first invalid
			// name gives the hint.
			while (dirName != null && dirName.length() > 0) {
				message = FileNameValidator.getErrorMessage(dirName);
				if (message != null) {
					result = false;
					break;
				}
				currentDir = currentDir.getParentFile();
				dirName = null;
				if (currentDir != null) {
					dirName = currentDir.getName();
				}
			}
		}
		showValidationHint(message, outputDirField);
		return result;
	}

	/**
	 * Show validation hint.
	 *
	 * @param message Message to display.
	 * @param component Invalid component.
	 */
	private void showValidationHint(String message, JComponent component) {
		// While the dialog is hidden, such as when initDefaultNames() sets the fields and fires
		// the listeners, no hint is shown.
		if (message == null || !isVisible()) {
			hintPopup.hideHint();
		} else {
			JRootPane ownerRootPane = component != null ? ClipboardUtil.getRootPane(component) : null;
			Rectangle positionRect = computeHintBounds(component, ownerRootPane);
			if (ownerRootPane != null && positionRect != null) {
				hintPopup.showHint(message, ownerRootPane, null, positionRect, false);
			}
		}
	}

	/**
	 * Compute bounds for aligning the hint popup over <code>component</code>.
	 *
	 * @param component     Component to align the hint over.
	 * @param copmoRootPane Component root pane.
	 *
	 * @return The bounds for aligning the hint below the specified component, or
	 *     <code>null</code> if they cannot be computed.
	 */
	private Rectangle computeHintBounds(JComponent component, JRootPane copmoRootPane) {
		Rectangle positionRect = null;
		if (component != null) {
			Rectangle compBounds = component.getBounds();
			// Align the hint one pixel below the component
			if (copmoRootPane != null && compBounds != null) {
				Point position = ClipboardUtil.convertPoint(getContentPane(), compBounds.x,
						compBounds.y, copmoRootPane);
				if (position != null) {
					// A zero-size rectangle marks the point one pixel below the component's bottom
					// edge, in root pane coordinates.
					positionRect = new Rectangle(position.x, position.y + compBounds.height + 1, 0, 0);
				}
			}
		}
		return positionRect;
	}

	/**
	 * Set schema URL.
	 *
	 * @param schemaUrl Schema URL.
	 */
	public void setSchemaUrl(String schemaUrl) {
		// The dialog is a reused singleton, so this must be called before each showing to reset
		// the defaults for the new schema.
		this.schemaUrl = schemaUrl;
		// Initialize destination file name and directory
		initDefaultNames();
	}

	/**
	 * Initialize destination filed name and output directory.
	 */
	private void initDefaultNames() {
		String fileName = "";
		File dir = null;
		try {
			// For "file:/x/y/s.json" this gives the name "s.json" and the directory
			// "/x/y/flatten". A malformed URL leaves the name empty and the directory null, so OK
			// stays disabled.
			File schemaFile = URLUtil.getCanonicalFileFromFileUrl(new URL(schemaUrl));
			fileName = schemaFile.getName();
			File parentDir = schemaFile.getParentFile();
			// Use a "flatten" subfolder.
			if (parentDir != null) {
				dir = new File(parentDir, FLATTEN_DIR);
			}
		} catch (MalformedURLException e) {
		}
		fileNameField.setText(fileName);
		outputDirField.setSelectedFile(dir);
	}

	/**
	 * Check if resulted file already exist and show a confirmation dialog.
	 *
	 * @return <code>true</code> if resulted file already exists and user does not
	 *     approve its overwriting.
	 */
	private boolean confirmOverwrite() {
		boolean result = false;
		URL targetFileUrl = URLUtil.convertToURL(
				new File(outputDirField.getSelectedFile(), fileNameField.getText()).getAbsolutePath());
		File targetFile = URLUtil.getFileFromFileUrl(targetFileUrl, true, false, false);
		if (targetFile.exists()) {
			String overwriteFileMsg = messages.getString("Overwrite_existing_file");
			String fileNameSubstitute = "";
			String[] msgParts = new String[2];
			boolean trimLastChar = false;
			int delimPosFirst = overwriteFileMsg.indexOf('.');
			int delimPosLast = overwriteFileMsg.lastIndexOf('.');
			// The message is split only when it holds exactly one '.', as a statement then a
			// question. When the second part ends in '?', the text becomes "statement:", the path,
			// a blank line, then the question. Otherwise the path just follows the whole message
			// on a new line.
			if (delimPosFirst != -1 && (delimPosFirst == delimPosLast)) {
				msgParts[0] = overwriteFileMsg.substring(0, delimPosLast).trim();
				msgParts[1] = overwriteFileMsg.substring(delimPosLast + 1).trim();
				trimLastChar = msgParts[1].charAt(msgParts[1].length() - 1) == '?';
			}
			int confirm = ApplicationContext.getInstance().showComplexWarnDialog(
					messages.getString("Overwrite"),
					new StringBuilder(trimLastChar ? msgParts[0] : overwriteFileMsg)
							.append(trimLastChar ? ':' : fileNameSubstitute).append('\n').append(targetFile.getAbsolutePath())
							.append(trimLastChar ? "\n\n" : fileNameSubstitute)
							.append(trimLastChar ? msgParts[1] : fileNameSubstitute).toString(),
					new String[] {messages.getString("Cancel"), messages.getString("Overwrite")},
					new int[] {0, 1}, null, 0)[0];
			// Button index 0 is Cancel in the options array above, so a result of 0 means the user
			// kept the existing file.
			result = confirm == 0;
		}
		return result;
	}

	@Override
	public void doOk() {
		// confirmOverwrite() returns true only when the target exists and the user picks Cancel,
		// so the flattening and writing run only when there is no conflict or the user chose
		// Overwrite.
		if (!confirmOverwrite()) {
			super.doOk();
			JSONObject obj = SchemaFlattener.flatten(schemaUrl);
			if (obj != null) {
				String objStr = obj.toString();
				String formatObjStr = null;
				// Format JSON
				boolean sortOptValue = Options.getInstance().getBooleanProperty("json.format.sort.keys");
				// Do not sort JSON keys.
				Options.getInstance().setBooleanProperty("json.format.sort.keys", false);
				// Get formatted string
				try {
					formatObjStr = XmlFormatting.formatJson(new NonCloseableStringReader(objStr), null);
				} catch (PrettyPrintException2 e1) {
					// Nothing to do
				} finally {
					// Restore sort elements option
					Options.getInstance().setBooleanProperty("json.format.sort.keys", sortOptValue);
				}
				// Write flatten file to absolute path
				File outputDirFile = outputDirField.getSelectedFile();
				if (!outputDirFile.exists()) {
					outputDirFile.mkdir();
				}
				URL destURL = URLUtil.convertToURL(
						new File(outputDirFile, fileNameField.getText()).getAbsolutePath());
				try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						URLUtil.openOutputStream(destURL), StandardCharsets.UTF_8))) {
					// If formatting failed, the unformatted JSON from toString() is written
					// instead.
					bw.write(formatObjStr == null ? objStr : formatObjStr);
					// Open in editor
					if (openInEditorCheckBox != null && openInEditorCheckBox.isSelected()) {
						// Deferred to a later event so the editor opens the file after this
						// handler returns.
						SwingTasks.invokeLater(() -> {
							ApplicationContext.getInstance().openInEditor(destURL);
						});
					}
				} catch (IOException e) {
					ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"),
							DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(e));
				}
			}
		}
	}

	@Override
	public String getHelpPageID() {
		return "json-schema-flatten";
	}

}
