/*
 * Edits a single code template in a dialog that is kept as one shared instance. A caller passes
 * the template and the full template list to populate, which fills the fields, decides whether the
 * name and content type may be changed, and shows the dialog. On confirmation, doOk checks that
 * the caret variable appears at most once. It then builds a CTItem from the fields through
 * buildItem and rejects a blank name, or a name and content type already in the stored list,
 * before closing. buildItem can be called again afterwards to obtain the result; its enabled and
 * built-in flags come from populate, since the form has no controls for them.
 */
package ro.dalvetec.exml.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import ro.dalvetec.contentcompletion.CTItem;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlEditorKeyHandler;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.PopupMenuInstaller;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ButtonFactory;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.WorkspaceAccess;
import ro.dalvetec.ui.application.action.KeyStrokeField;
import ro.dalvetec.util.UniqueNameUtil;
import ro.dalvetec.util.editorvars.IntValueSupplier;

/**
 * Dialog for editing a code template.
 */
public class CodeTemplateOptionPane extends BaseDialog {
	/**
	 * Link to instance of this singleton.
	 */
	private static CodeTemplateOptionPane instance;

	/**
	 * Name of the code template
	 */
	private final UndoableTextField nameField = new UndoableTextField();

	/**
	 * Description
	 */
	private final UndoableTextField descriptionField = new UndoableTextField();

	/**
	 * The insert string for the template.
	 */
	private final ContentCompletionSupport contentEditor = 
			new ContentCompletionSupport(null, null, null) {
		// The content editor takes its completion handler from XmlEditorKeyHandler bound to this
		// editor, which pairs with the XML completion processor set in the constructor.
		@Override
		protected CompletionHandler createCompletionHandler() {
			return new XmlEditorKeyHandler(this);
		}
	};

	/**
	 * The schema association.
	 */
	private final JComboBox associationCombo = new JComboBox(ContentTypes.getContentTypes());
	
	/**
	 * The enabled state of the code template.
	 */
	private boolean enabled = true;
	
	/**
	 * Flag for built in templates
	 */
	private boolean builtinTemplate = false;
	
	/**
	 * The shortcut field.
	 */
	private KeyStrokeField shortcutField;

	/**
	 * The existing templates (must not contain two templates with the same name and type)
	 */
	private List templates;

	/**
	 * Get link to code template dialog singleton.
	 * 
	 * @return instance. 
	 */
	public static CodeTemplateOptionPane getInstance() {
		// Created on the first request and reused afterwards, so field values from one populate
		// call stay until the next populate overwrites them.
		if (instance == null) {
			instance = new CodeTemplateOptionPane();
		}

		return instance;
	}

	/**
	 * Constructor.
	 */
	private CodeTemplateOptionPane() {
		super(true, 3);
		setTitleTag("Code_template");

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// All rows share this constraints object, so each row resets width, fill, weight, anchor
		// and insets; labels use middle-of-line insets and editors use last-on-line insets.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = getDefaultInsetsMiddleOfLine();

		constraints.gridwidth = 1;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		panel.add(new JLabel(messages.getString("Name") + ":"), constraints);
		constraints.gridx ++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		// Spanning two columns lets each text field cover both the content editor column and the
		// column of the editor-variables button below it.
		constraints.gridwidth = 2;
		constraints.insets = getDefaultInsetsLastOnLine();
		
		nameField.setWidthLimit(350);		
		panel.add(nameField, constraints);

		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.gridwidth = 1;
		constraints.insets = getDefaultInsetsMiddleOfLine();
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		panel.add(new JLabel(messages.getString("Description") + ":"), constraints);
		constraints.gridx ++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		constraints.insets = getDefaultInsetsLastOnLine();
		
		descriptionField.setWidthLimit(350);		
		panel.add(descriptionField, constraints);

		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.gridwidth = 1;

		constraints.insets = getDefaultInsetsMiddleOfLine();
		panel.add(new JLabel(messages.getString("Associate_with") + ":"), constraints);
		constraints.gridx ++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		constraints.insets = getDefaultInsetsLastOnLine();

		// Combo items are raw content type strings and the renderer only swaps in their display
		// names, so getSelectedItem still returns the raw string that buildItem stores.
		associationCombo.setRenderer(new DelegatingListCellRenderer(associationCombo.getRenderer()) {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ContentTypes.getDisplayName((String) value), index, isSelected, cellHasFocus);
			}
		});
		panel.add(associationCombo, constraints);
		
        constraints.gridx = 0;
        constraints.gridy ++;
        constraints.insets = getDefaultInsetsMiddleOfLine();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        
        JLabel shortcutKeyLabel = new JLabel(messages.getString ("Shortcut_key") + ":");
        shortcutKeyLabel.setToolTipText(messages.getString ("Press_the_shortcut_keys"));
        panel.add(shortcutKeyLabel, constraints);
        
        constraints.gridx ++;
        constraints.insets = getDefaultInsetsLastOnLine();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
    	constraints.weightx = 1;
    	constraints.gridwidth = 2;
    	shortcutField = new KeyStrokeField(true, false);
    	panel.add(shortcutField, constraints);

		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 1;
		constraints.insets = getDefaultInsetsMiddleOfLine();
		panel.add(new JLabel(messages.getString("Content") + ":"), constraints);
		constraints.gridx ++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		// Only the content row gets vertical weight, so any extra dialog height goes to the
		// template editor.
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = getDefaultInsetsLastLineMiddle();
		contentEditor.setVisibleLineHighlight(false);
		// Markup complete manager
		contentEditor.setCCManager(new XmlContentCompletionProcessor(null));
		// Tab inserts spaces unless the editor.use.tabs option is set, and the tab width follows
		// the shared indent size option.
		contentEditor.setUseSpacesInsteadTab(!Options.getInstance().getBooleanProperty("editor.use.tabs"));
		contentEditor.setTabSize(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"));
		contentEditor.setLineWrap(false);
		contentEditor.setWrapStyleWord(false);
		contentEditor.setEnabledDefaultUndoShortcuts();

		PopupMenuInstaller.getInstance().installListener(contentEditor);
		TableScrollPane scroll = new TableScrollPane(contentEditor);
		scroll.setPreferredSize(new Dimension(400, 150));
		panel.add(scroll, constraints);
		// The editor-variables button goes in the third column beside the content editor, anchored
		// top-left and not stretched.
		constraints.gridx ++;
		constraints.insets = getDefaultInsetsLastOnLine();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;

		// The button's action inserts editor variables into the content editor; the supplier
		// returns a fixed value that is passed through to that action.
		JButton insertFileReferenceButton = ButtonFactory.createButton(
				FileChooserField.createEditorVariablesAction(contentEditor, 
						new IntValueSupplier() {
					@Override
					public int getValue() {
						return 29;
					}
				}, true, null, false));	
		insertFileReferenceButton.setToolTipText(messages.getString("Insert_editor_variables"));
		panel.add(insertFileReferenceButton, constraints);

		getContentPane().add(panel);
		// pack sizes the dialog once from the preferred sizes, including the 400 by 150 content
		// area.
		pack();
	}

	/**
	 * Populate the dialog with the data from provided content completion item.
	 * 
	 * @param ctItem Content completion item. Can be <code>null</code>.
	 * @param allTemplates The list of all templates.
	 * @param isNew <code>true</code> if a new template is created from the given item.
	 */
	public void populate(CTItem ctItem, List<CTItem> allTemplates, boolean isNew) {
		// The list is kept for isUniqueName, so populate has to run before doOk.
		this.templates = allTemplates;
		if (ctItem != null) {
		  String name = ctItem.getRenderString();
		  // For a new template, UniqueNameUtil derives the name from the item's name while
		  // comparing against the render strings of all templates, so a copy does not keep a name
		  // that is already taken.
		  if (isNew) {
		    // Derive the name from the names of the existing templates
		    name = UniqueNameUtil.generateUniqueName(name, allTemplates, 
		          new UniqueNameUtil.NameProvider<CTItem>() {
                @Override
                public String getName(CTItem item) {
                  return item.getRenderString();
                }
              });
		  }
			nameField.setText(name);
			descriptionField.setText(ctItem.getDescription());
			contentEditor.setText(ctItem.getUnparsedInsertString());

			String association = ctItem.getContentType();
			
			// For a non-editable combo, a content type that is not among its items leaves the
			// current selection unchanged.
			associationCombo.setSelectedItem(association);
			
			enabled = ctItem.isEnabled();
			// A new template made from a built-in one is never marked built-in, so its name and
			// content type stay editable.
			builtinTemplate = isNew ? false : ctItem.isBuiltinTemplate();
			shortcutField.setAccelerator(ctItem.getAccelerator());
		} else {
			nameField.setText("");
			descriptionField.setText("");
			contentEditor.setText("");
			// With no item the form is cleared and the first content type is selected.
			associationCombo.setSelectedIndex(0);
			enabled = true;
			builtinTemplate = false;
			shortcutField.setAccelerator(null);
		}
		nameField.setCaretPosition(0);
		descriptionField.setCaretPosition(0);
		
		// This local flag is separate from the enabled field. Name and content type are editable
		// for a blank form, a user template or a new copy; only an existing built-in template
		// keeps them fixed.
		boolean enabled = ctItem == null || !ctItem.isBuiltinTemplate() || isNew;
		nameField.setEditable(enabled);
		associationCombo.setEnabled(enabled);		
		
		// Focus goes to the first field the user is allowed to change.
		if (enabled) {
			nameField.requestFocus();
		} else {
			contentEditor.requestFocus();
		}
		// The dialog is shown only after every field has been set.
		super.setVisible(true);
	}

	/**
	 * Obtain the code template item.
	 * 
	 * @return the code template, <code>null</code> if data is not properly provided.
	 */
	public CTItem buildItem() {
		CTItem toReturn = null;
		// Without a selected content type nothing is built and the result is null.
		String docType = (String) associationCombo.getSelectedItem();
		if (docType != null) {
			String name = nameField.getText();
			String associateType = docType;

			String description = descriptionField.getText();
			String content = contentEditor.getText();
			// A template needs a non-blank name and content type, but its content may be empty; a
			// name of three spaces fails the trim test and null is returned.
			if (name != null && (name.trim().length() > 0) && (associateType.trim().length() > 0)) {
				toReturn = new CTItem(docType, name, content, description, shortcutField.getAccelerator(), enabled);
				// The built-in and enabled flags are not edited by the form; they come from the
				// last populate call.
				toReturn.setBuiltinTemplate(builtinTemplate);
			}
		}
		return toReturn;
	}

	/**
	 * Display the dialog in standalone mode.
	 * 
	 * @param args Command line args.
	 */
	public static void showStandalone(String[] args) {
		// If the system look and feel cannot be set, the default one stays in use.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {
			// No standalone error handling.
		} catch (InstantiationException ex) {
			// No standalone error handling.
		} catch (IllegalAccessException ex) {
			// No standalone error handling.
		} catch (UnsupportedLookAndFeelException ex) {
			// No standalone error handling.
		}
		
		// A parent frame is registered before the dialog is built; the dialog made here is a
		// separate instance from the shared one returned by getInstance, and populate is not
		// called on it.
		WorkspaceAccess.getInstance().setParentFrame(new JFrame());
		CodeTemplateOptionPane dlg = new CodeTemplateOptionPane();
		dlg.setVisible(true);
	}

	/**
	 * Checks if the content has at most one occurrence of the editor variable.
	 * @param editroVar The editor variable.
	 * @return <code>true</code> if the variable occurs at most once.
	 */
	private boolean hasSingleOccurrence(String editroVar) {
		// Compares the first and last match positions, which are equal both when the variable is
		// absent (both -1) and when it occurs once; for "${caret}a${caret}", indexOf gives 0 and
		// lastIndexOf gives 9, so the result is false.
		String content = contentEditor.getText();
		int last = content.lastIndexOf(editroVar);
		int first = content.indexOf(editroVar);
		return (last == first);
	}

	/**
	 * @see ro.dalvetec.ui.application.BaseDialog#doOk()
	 */
	@Override
	public void doOk() {
		// Checks run in order: caret count, then blank name or content type, then duplicate name.
		// super.doOk closes the dialog only when all of them pass; otherwise a warning is shown
		// and the dialog stays open.
		if (contentEditor.getText() != null && hasSingleOccurrence("${caret}")) {
			CTItem item = buildItem();
			
			if (item == null) {
				ErrorDisplay.showMessage(messages.getString("Empty_name_not_allowed"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (!isUniqueName(item)) {
			  showDuplicateError(item);
			  return;
			}
			
			super.doOk();			

		} else if(!hasSingleOccurrence("${caret}")) {
			// Reached when the caret variable occurs more than once; the message is formatted with
			// the variable text itself.
			ErrorDisplay.showMessage(MessageFormat.format(
					messages.getString("Code_template_has_multiple_editor_variables"), 
					"${caret}"), JOptionPane.WARNING_MESSAGE);
		}
	}

  /**
   * Linear scan over the list given to populate; the first template with the same name and content
   * type marks the item as a duplicate.
   */
  private boolean isUniqueName(CTItem item) {
    boolean unique = true;
    for (Iterator i = templates.iterator(); i.hasNext(); ) {
      CTItem ctitem = (CTItem) i.next();
      if (ctitem.hasSameNameAndContentType(item)) { 
        // found a template with same name and content type
        unique = false;
        break;
      }
    }
    return unique;
  }

  /**
   * Shows an error message indicating that a template with the same name
   * and content type already exists.
   * @param item The template for which to show the error.
   */
  private void showDuplicateError(CTItem item) {
    // The warning names the content type by its display name, as the combo shows it.
    String docType = item.getContentType();
    docType = ContentTypes.getDisplayName(docType);
    ErrorDisplay.showMessage(messages.getString("Found_a_template_with_the_same_name_for") + 
    		": " + docType + ".", JOptionPane.WARNING_MESSAGE);
  }

	/**
	 * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-editor-code-templates";
	}
}
