/*
 * Builds the YAML options section of a new-document dialog and turns its choices into the starting
 * YAML text. createOptionsPanel must run first: it creates the schema path field, three check
 * boxes and the property-value combo, and seeds them from the stored options. generateInstance
 * reads those widgets, resolves the schema path against the base URL of the primary or fallback
 * system id provider, and hands the result to YamlInstanceGenerator. saveOptions writes the widget
 * states back under the same four option keys that createOptionsPanel reads.
 */
package ro.dalvetec.exml.editor.yaml;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.newfile.EditorExtension;
import ro.dalvetec.exml.editor.newfile.TransformationException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UrlResolver;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.util.SimpleFileFilter;

public class SchemaGenerationOptionsPanel implements EditorExtension {
	protected final static Translator MESSAGES = I18nSupport.getTranslator();

	/**
	 * The logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SchemaGenerationOptionsPanel.class.getName());
	private JCheckBox associateSchemaCheckBox;
	private JCheckBox optionalPropsCheckBox;
	private JCheckBox additionalContentCheckBox;
	private JComboBox<String> imposedValuesCombo;
	private FileChooserField schemaUrlChooser;
	/**
	 * Last path text typed in the chooser, captured by generateInstance and put back into the
	 * field when the panel is rebuilt.
	 */
	private String schemaUrl;
	private SystemIdProvider fallbackSystemIdProvider;
	private SystemIdProvider primarySystemIdProvider;
	
	/**
	 * Returns null until createOptionsPanel has created the field.
	 */
	protected FileChooserField getSchemaUrlChooser() {
		return schemaUrlChooser;
	}

	/**
	 * The primary provider wins whenever it reports a non-null system id; if that id is not a
	 * valid URL, the exception is logged and null is returned without trying the fallback. With no
	 * usable provider the result is null too.
	 */
	private URL getSystemIdUrl() {
		URL baseUrl = null;
		try {
			if (primarySystemIdProvider != null && primarySystemIdProvider.getSystemId() != null) {
				String systemId = primarySystemIdProvider.getSystemId();
				baseUrl = new URL(systemId);
			} else if (fallbackSystemIdProvider != null && fallbackSystemIdProvider.getSystemId() != null) {
				String systemId = fallbackSystemIdProvider.getSystemId();
				baseUrl = new URL(systemId);
			}
		} catch (MalformedURLException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
		return baseUrl;
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#generateInstance()
	 */
	@Override
	public String generateInstance() {
		String instance = null;
		final URL baseUrl = getSystemIdUrl();
		// The resolver captures the base URL computed once here, so a relative path typed in the
		// field resolves against the current document's system id.
		schemaUrlChooser.setUrlResolver(new UrlResolver() {
			
			@Override
			public URL getBaseUrl() {
				return baseUrl;
			}
		});
		URL url = null;
		try {
			// A path that cannot form a URL leaves url null, which sends the code to the raw-text
			// branch below.
			url = schemaUrlChooser.getSelectedUrl();
		} catch (MalformedURLException e1) {
			if (LOGGER.isDebugEnabled()) {
      	LOGGER.debug(e1.getMessage(), e1);
			}
		}
		if (url != null) {
			String relativeUrl = url.toExternalForm();
			// Stores what the user typed rather than the resolved URL, so a rebuilt panel shows
			// the same text.
			schemaUrl = schemaUrlChooser.getPathText();
			if (baseUrl != null) {
				// Without a base URL the absolute external form is kept. The relative string is
				// what YamlInstanceGenerator writes after "$schema:" when association is checked.
				relativeUrl = URLUtil.makeRelative(baseUrl, url);
			}
			if (URLUtil.isRelativePath(relativeUrl)) {
				relativeUrl = URLUtil.uncorrect(relativeUrl);
			}
			// Both the resolved URL and its relative form are passed, along with each check box
			// state and the selected combo value.
			instance = YamlInstanceGenerator.generateYaml(url, relativeUrl, associateSchemaCheckBox.isSelected(),
					optionalPropsCheckBox.isSelected(), additionalContentCheckBox.isSelected(),
					(String) imposedValuesCombo.getSelectedItem());
		} else if (schemaUrlChooser.getPathText() != null) {
			// No URL could be resolved, so the raw text goes on with a null resolved URL; empty
			// text produces nothing here.
			String relativeUrl = schemaUrlChooser.getPathText();
			if (!relativeUrl.isEmpty()) {
				instance = YamlInstanceGenerator.generateYaml(null, relativeUrl, associateSchemaCheckBox.isSelected(),
						optionalPropsCheckBox.isSelected(), additionalContentCheckBox.isSelected(),
						(String) imposedValuesCombo.getSelectedItem());
				
			}
		}
		// Covers both an empty path field and a null result from the generator, so the dialog
		// always gets some YAML, the fixed sample document.
		if (instance == null) {
			instance = YamlInstanceGenerator.getSampleYaml();
		}

		return instance;
	}

	/**
	 * Create the document type specific panel
	 * 
	 * @return The options panel
	 */
	@SuppressWarnings("serial")
	@Override
	public JPanel createOptionsPanel() {
		// The grid has six rows: label and chooser, three full-width check boxes, label and combo,
		// then a glue row.
		JPanel schemaAssociationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		int gridx = 0;
		int gridy = 0;

		// Schema URL
		gridBagConstraints.gridx = gridx;
		gridBagConstraints.gridy = gridy;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		schemaAssociationPanel.add(new JLabel(MESSAGES.getString("Schema_url") + ":"), gridBagConstraints);

		// Now the file Chooser
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.left = 5;
		// The filter accepts "json" and "jschema" files.
		schemaUrlChooser = new FileChooserField(
				new SimpleFileFilter(new String[] { "json", "jschema" }, "JSON files"),
				null, false, "new_json_schemas") {
			/**
			 * @see ro.dalvetec.ui.FileChooserField#allowsUrls()
			 */
			@Override
			protected boolean allowsUrls() {
				// Turning this off limits the field to local file paths.
				return false;
			}
		};
		// Restores the path captured by the last generateInstance call; it is null on first use.
		schemaUrlChooser.setPathText(schemaUrl);
		schemaAssociationPanel.add(schemaUrlChooser, gridBagConstraints);

		gridBagConstraints.gridx = gridx;
		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = 7;
		gridBagConstraints.insets.left = 0;
		// The check boxes span both columns and use no fill, so they keep their natural width.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		
		// Associate schema in document
		associateSchemaCheckBox = new JCheckBox(MESSAGES.getString("Associate_schema_in_document"));
		// Each check box starts from a boolean option that saveOptions writes under the same key.
		associateSchemaCheckBox.setSelected(
				Options.getInstance().getBooleanProperty("yaml.instance.generated.with.schema.association"));
		schemaAssociationPanel.add(associateSchemaCheckBox, gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = 0;
		
		// Generate optional properties.
		optionalPropsCheckBox = new JCheckBox(MESSAGES.getString("Generate_optional_properties"));
		optionalPropsCheckBox.setSelected(
				Options.getInstance().getBooleanProperty("yaml.instance.generated.with.optional.props"));
		schemaAssociationPanel.add(optionalPropsCheckBox, gridBagConstraints);
		
		gridBagConstraints.gridy++;
		
		// Generate additional content.
		additionalContentCheckBox = new JCheckBox(MESSAGES.getString("Generate_additional_content"));
		additionalContentCheckBox.setSelected(
				Options.getInstance().getBooleanProperty("yaml.instance.generated.with.additional.props"));
		schemaAssociationPanel.add(additionalContentCheckBox, gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets.top = 7;
		// The left inset equals the check box's own left inset, so the label lines up with the
		// check box row above.
		gridBagConstraints.insets.left = additionalContentCheckBox.getInsets().left;
		JLabel label = new JLabel(MESSAGES.getString("Property_value") + ":");
		schemaAssociationPanel.add(label, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.left = 5;
		// The items are the untranslated values stored in the options. A stored value that is not
		// one of these three leaves the non-editable combo on its first item.
		imposedValuesCombo = new JComboBox<String>(new String[] { "None", "Default", "Random" });
		imposedValuesCombo.setSelectedItem(
				Options.getInstance().getStringProperty("yaml.instance.generated.with.imposed.prop.values"));
		// The renderer swaps each of the three stored items for its translated label only when
		// drawing, so getSelectedItem still returns the plain value that saveOptions stores.
		imposedValuesCombo.setRenderer(new DelegatingListCellRenderer(imposedValuesCombo.getRenderer()) {
			@SuppressWarnings("rawtypes")
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value == "None") {
					value = MESSAGES.getString("None");
				} else if (value == "Default") {
					value = MESSAGES.getString("Default");
				} else if (value == "Random") {
					value = MESSAGES.getString("Random");
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		schemaAssociationPanel.add(imposedValuesCombo, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The glue takes all extra vertical space, keeping the rows above pinned to the top of the
		// panel.
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		schemaAssociationPanel.add(Box.createGlue(), gridBagConstraints);
		
		return schemaAssociationPanel;
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#setFallbackSystemIdProvider(ro.dalvetec.basic.io.SystemIdProvider)
	 */
	@Override
	public void setFallbackSystemIdProvider(SystemIdProvider systemIdProvider) {
		fallbackSystemIdProvider = systemIdProvider;
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#setPrimarySystemIdProvider(ro.dalvetec.basic.io.SystemIdProvider)
	 */
	@Override
	public void setPrimarySystemIdProvider(SystemIdProvider systemIdProvider) {
		primarySystemIdProvider = systemIdProvider; 
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#saveOptions()
	 */
	@Override
	public void saveOptions() throws TransformationException {
		// Uses the same keys createOptionsPanel reads, so the next dialog opens with these
		// choices. It relies on the widgets having been created.
		Options.getInstance().setBooleanProperty("yaml.instance.generated.with.schema.association",
				associateSchemaCheckBox.isSelected());
		Options.getInstance().setBooleanProperty("yaml.instance.generated.with.optional.props",
				optionalPropsCheckBox.isSelected());
		Options.getInstance().setBooleanProperty("yaml.instance.generated.with.additional.props",
				additionalContentCheckBox.isSelected());
		Options.getInstance().setStringProperty("yaml.instance.generated.with.imposed.prop.values",
				(String) imposedValuesCombo.getSelectedItem());
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#setDialogListener(ro.dalvetec.ui.ActionCallback)
	 */
	@Override
	public void setDialogListener(ActionCallback actionCallback) {
		// Nothing	
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		// Help page shown for this dialog section.
		return "new-dialog-sa";
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#onDialogVisibilityChanged(boolean)
	 */
	@Override
	public void onDialogVisibilityChanged(boolean visible) {
		// Nothing for now.
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#onDialogShown()
	 */
	@Override
	public void onDialogShown() {
		// Nothing.	
	}

	/**
	 * @see ro.dalvetec.exml.editor.newfile.EditorExtension#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// The section is always available.
		return true;
	}

}
