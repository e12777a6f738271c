/*
 * Builds the file comparison page of the preferences dialog and moves its values between the
 * widgets and the stored options. The constructor runs a static check of the application
 * descriptor that sets two static flags. initPanel, loadValues and saveValues all branch on those
 * flags, so the page's layout and stored keys differ between the SVN client, the XML Developer and
 * other applications. initPanel lays out the widgets, registers listeners and ends by calling
 * loadValues, which copies the DiffInfo stored under "diff.info.v12" and a few plain properties
 * into the widgets. saveValues builds a fresh DiffInfo from the widgets and writes it back under
 * the same key.
 */
package ro.dalvetec.exml.options;

import ro.dalvetec.options.FormOptionsNode;

import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import ro.dalvetec.diff.factory.DiffAlgorithms;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.svn.util.ExternalComparatorUtil;
import ro.dalvetec.syntaxhighlight.textfield.SyntaxHighlightTextField;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.toolbar.ToolbarBuilder;
import ro.dalvetec.ui.toolbar.ToolbarPanel;

/**
 * The <code>Options -> Diff Files </code> page
 * from Preferences dialog. Contains options about comparison.
 */
public class DiffOptionPane extends FormOptionsNode {

	/**
	 * The combobox for default algorithm.
	 */
	private JComboBox defaultAlgorithm = new JComboBox(DiffAlgorithms.getAlgorithms());
	
	/**
	 * The combobox for the 3way comparison algorithm.
	 */
	private JComboBox defaultAlgorithm3Way = new JComboBox(DiffAlgorithms.getAlgorithms3Way());
	
	/**
	 * Enable the file comparison in author mode.
	 */
	private JCheckBox enableFileComparisonInAuthorMode = new JCheckBox(messages.getString("Enable_File_Comparison_In_Author_Mode"));
	
	/**
	 * Ignore white spaces.
	 */
	private final JCheckBox ignoreWhitespaces = new JCheckBox(messages.getString("Ignore_whitespaces") + "*");

	/**
	 * Ignore processing instructions.
	 */
	private final JCheckBox ignoreProcessingInstructions = new JCheckBox(messages.getString("Processing_Instruction") + "*");
	
	/**
	 * Ignore comments.
	 */
	private final JCheckBox ignoreComments = new JCheckBox(messages.getString("Comments") + "*");

	/**
	 * Ignore CDATA sections.
	 */
	private final JCheckBox ignoreCDATA = new JCheckBox("CDATA*");
	
	/**
	 * Ignore DOCTYPE.
	 */
	private final JCheckBox ignoreDOCTYPE = new JCheckBox("DOCTYPE*");
	
	/**
	 * Ignore text.
	 */
	private final JCheckBox ignoreText = new JCheckBox(messages.getString("Text") + "*");

	/**
	 * The order of attributes is not important.
	 */
	private JCheckBox ignoreAttributesOrder = new JCheckBox(messages.getString("Attribute_order"));

	/**
	 * Ignore prefixes.
	 */
	private JCheckBox ignorePrefixes = new JCheckBox(messages.getString("Prefixes"));

	/**
	 * Ignore namespace declarations.
	 */
	private JCheckBox ignoreNamespaceDeclarations = new JCheckBox(messages.getString("Namespace_declarations"));

	/**
	 * Ignore namespaces.
	 */
	private JCheckBox ignoreNamespaces = new JCheckBox(messages.getString("Namespaces"));
	
	/**
	 * The merge adjacent difference.
	 */
	private final JCheckBox mergeAdjacentDifferences = new JCheckBox(messages.getString("Merge_adjacent_differences") + "*");
	
	/**
	 * The trailing asterisk ties this option to the footnote added at the end of initPanel, which
	 * limits starred options to text comparison mode.
	 */
	private final JCheckBox markEndTagsAsDifferent = new JCheckBox(messages.getString("Mark_end_tags_as_different_for_modified_elements") + "*");
	
	/**
	 * Starred like the other text-mode-only options; its state is stored as the
	 * ignoreStateOfEmptyElements field of DiffInfo.
	 */
	private final JCheckBox  ignoreEmptyElementsExpansionState=new JCheckBox(messages.getString("Ignore_expansion_state_for_empty_elements") + "*");
	
	/**
	 * The strength for comparison algorithm.
	 */
	private ro.dalvetec.ui.application.ApplicationComboBox twoWayStrength = new ro.dalvetec.ui.application.ApplicationComboBox(DiffInfo.Strength.values());
	
	/**
	 * The strength for the 3way comparison algorithm.
	 */
	private ro.dalvetec.ui.application.ApplicationComboBox threeWayStrength = new ro.dalvetec.ui.application.ApplicationComboBox(DiffInfo.Strength.values());

	/**
	 * Show pseudo conflicts.
	 */
	private final JCheckBox showPseudoConflicts = new JCheckBox(messages.getString("Show_pseudo_conflicts"));

	/**
	 * Use external comparator application.
	 */
	private final JCheckBox useExternalComparator = new JCheckBox(messages.getString("Use_external_comparator"));
	
	/**
	 * External comparator browse action.
	 */
	private ro.dalvetec.ui.application.action.ApplicationAction browseAction;
	
	/**
	 * External comparator path field.
	 */
	private UndoableTextField externalComparatorPathField;

	/**
	 * True when the application is the SVN client.
	 */
	private static boolean svnClient = false;
	
	/**
	 * True when the application is the XML Developer.
	 */
	private static boolean oxygenDeveloper = false;
	
	/**
	 * The ignore nodes according to the set XPath filter. 
	 */
	private final JCheckBox ignoreNodesByXPath = new JCheckBox(messages.getString("Ignore_nodes_by_xpath") + ":*");
	
	/**
	 * The XPath filter
	 */
	private SyntaxHighlightTextField ignoreNodesXPathField = new SyntaxHighlightTextField();
	
	/**
	 * The diff option pane key.
	 */
	public static final String diffPaneKey = "key.diff.option.pane";
	
	/**
	 * Constructor.
	 */
	public DiffOptionPane() {
		// getPaneTitleKey is static and runs here before any instance initializer, so the
		// svnClient and oxygenDeveloper flags are already set when initPanel, loadValues and
		// saveValues read them. The flags are only ever set to true, never cleared.
		super(messages.getString(getPaneTitleKey()), diffPaneKey);
		
		// If you ignore namespaces, you must ignore also prefixes and namespace declarations.
		ignoreNamespaces.addItemListener(new ItemListener() {
			
			// ItemListener also fires when setSelected changes the state in code, so this rule
			// applies while loadValues runs as well as on user clicks.
			public void itemStateChanged(ItemEvent e) {
				// Checking the namespaces box forces both dependent boxes on and locks them, so a
				// namespace-insensitive comparison can never be saved with prefixes or
				// declarations still compared.
				if(ignoreNamespaces.isSelected()) {
					ignorePrefixes.setSelected(true);
					ignorePrefixes.setEnabled(false);
					ignoreNamespaceDeclarations.setSelected(true);
					ignoreNamespaceDeclarations.setEnabled(false);
				} else {
					ignorePrefixes.setEnabled(true);
					ignoreNamespaceDeclarations.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Compute the pane title key and detect the running application.
	 */
	private static String getPaneTitleKey() {
		// The descriptor may be null; in that case both flags stay false and the default title key
		// is returned.
		ApplicationMainFrameDescriptor applicationMainFrameDescriptor = AppFeatureSupport.getApplicationDescriptor();
		String paneTitleKey = "Files_comparison";
		if (applicationMainFrameDescriptor != null) {
			// Matches the exact application name string; only the SVN client gets the shorter
			// "Diff" title.
			if ("Syncro SVN Client".equals(applicationMainFrameDescriptor.getApplicationName())) {
				svnClient = true;
				paneTitleKey = "Diff";
			} else if ("<oXygen/> XML Developer".equals(applicationMainFrameDescriptor.getApplicationName())) {
				oxygenDeveloper = true;
			}
		}
		
		return paneTitleKey;
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#initPanel()
	 */
	@Override
	protected void initPanel() {
		
		/*
		 * Shown only when the application is neither the SVN client nor the XML Developer.
		 */
		if(!oxygenDeveloper && !svnClient){
			// The author-mode checkbox exists in the layout only outside both named applications;
			// loadValues and saveValues guard it with the same test.
			addComponent(enableFileComparisonInAuthorMode);
		}
		
		/* 
		 * The "Ignore whitespaces" option is available for both text and xml comparison mode and it is used
		 * for the 2way comparison only.
		 */
		if ( !svnClient) {
			// Outside the SVN client the whitespace box sits at the top. In the SVN client it is
			// added after the pseudo-conflicts box instead, so it appears exactly once either way.
			addComponent(ignoreWhitespaces);
		}
		
		/*
		 * ********* 2 way diff options **********
		 */
		if(!svnClient){
			/* 2way diff options.*/
			addSectionTitle(messages.getString("Two_way_diff_options"));
			
			// Algorithm.
			addLabeledComponent(messages.getString("Default_algorithm") + ":", defaultAlgorithm);

			// Algorithm strength.
			addLabeledComponent(messages.getString("Algorithm_strength") + ":", twoWayStrength);
			// The combo items are DiffInfo.Strength values; this renderer swaps each one for its
			// localized name before delegating. The list therefore shows translated text while
			// getSelectedItem still returns the enum value that saveValues casts back.
			twoWayStrength.setRenderer(new ro.dalvetec.ui.application.DelegatingListCellRenderer(twoWayStrength.getRenderer()){

				/**
				 * @see ro.dalvetec.ui.application.DelegatingListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
				 */
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					
					// The cast holds because the combo was built from DiffInfo.Strength.values()
					// and nothing else is added to it.
					Component rendComp = super.getListCellRendererComponent(list, messages.getString(((DiffInfo.Strength)value).getNameKey()), index, isSelected, cellHasFocus);

					return rendComp;
				}
			});
			
			/**
			 * ********* 3 way diff options **********
			 */
			/* 3way diff options.*/
			addSectionTitle(messages.getString("Three_way_diff_options"));
		}
		
		// Algorithm.
		addLabeledComponent(messages.getString("Default_algorithm") + ":", defaultAlgorithm3Way);

		// Algorithm strength.
		addLabeledComponent(messages.getString("Algorithm_strength") + ":", threeWayStrength);
		// The three-way algorithm and strength are laid out in every application. In the SVN
		// client they appear without any section title because the two-way block is skipped.
		threeWayStrength.setRenderer(new ro.dalvetec.ui.application.DelegatingListCellRenderer(threeWayStrength.getRenderer()){

			/**
			 * @see ro.dalvetec.ui.application.DelegatingListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				
				Component rendComp = super.getListCellRendererComponent(list, messages.getString(((DiffInfo.Strength)value).getNameKey()), index, isSelected, cellHasFocus);

				return rendComp;
			}
		});
		
		/*
		 * Show pseudo conflict option.
		 */
		addComponent(showPseudoConflicts);
		
		/*
		 * ********* XML diff options **********
		 */
		/* XML diff options.*/
		
		/* For the SVN client the "Ignore whitespaces" option is placed here.
		 */
		if ( svnClient) {
			addComponent(ignoreWhitespaces);
		}
		
		// From here on, every application gets the same XML ignore options.
		addSectionTitle(messages.getString("XML_Diff_Options"));
		
		// Ignore label.
		addComponent(new JLabel(messages.getString("Ignore") + ":"));

		// Namespaces and prefixes panel.
		JPanel namespacesAndPrefixesPanel = new JPanel(new GridLayout(3, 1));
		// Three rows, one for each namespace-related checkbox, under a combined
		// "Namespaces/Prefixes" title.
		namespacesAndPrefixesPanel.setBorder(PanelBorders.createTitledBorder(messages.getString("Namespaces")
				+ "/" + messages.getString("Prefixes")));
		namespacesAndPrefixesPanel.add(ignoreNamespaces);
		namespacesAndPrefixesPanel.add(ignorePrefixes);
		// Fixes this checkbox at 150 by 16 pixels, which through the one-column GridLayout sets
		// the width of the whole namespaces panel.
		ignorePrefixes.setPreferredSize(new Dimension(150, 16));
		namespacesAndPrefixesPanel.add(ignoreNamespaceDeclarations);

		// Attribute order panel.
		JPanel attributeOrderPanel = new JPanel(new GridLayout(1, 1));
		attributeOrderPanel.setBorder(PanelBorders.createTitledBorder(messages.getString("Order")));
		attributeOrderPanel.add(ignoreAttributesOrder);

		// Node type panel.
		final JPanel nodeTypePanel = new JPanel(new GridLayout(5, 1));
		nodeTypePanel.setBorder(PanelBorders.createTitledBorder(messages.getString("Node")
				+ "/" + messages.getString("Type")));
		nodeTypePanel.add(ignoreProcessingInstructions);
		nodeTypePanel.add(ignoreComments);
		nodeTypePanel.add(ignoreCDATA);
		nodeTypePanel.add(ignoreDOCTYPE);
		nodeTypePanel.add(ignoreText);

		// Create all option groups panel.
		JPanel ignoreOptionsPanel = new JPanel(new GridBagLayout());
		// Lays out a two-column grid: the five-row node type panel on the left spans two rows, and
		// the namespaces and attribute-order panels stack on the right.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridheight = 2;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		// Fill BOTH lets the node type panel stretch to the combined height of the two right-hand
		// panels.
		gridConstraints.fill = GridBagConstraints.BOTH;
		ignoreOptionsPanel.add(nodeTypePanel, gridConstraints);

		// The right column uses single-row cells: namespaces in row 0 and attribute order in row
		// 1.
		gridConstraints.gridheight = 1;
		gridConstraints.gridx++;
		ignoreOptionsPanel.add(namespacesAndPrefixesPanel, gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The order panel keeps its own height and sits at the bottom of its cell, so its lower
		// edge lines up with the node type panel.
		gridConstraints.anchor = GridBagConstraints.SOUTH;
		ignoreOptionsPanel.add(attributeOrderPanel, gridConstraints);

		addPanel(ignoreOptionsPanel, 0, 0);
		

		ignoreNodesByXPath.addItemListener(new ItemListener() {
			
			
			public void itemStateChanged(ItemEvent e) {
				// The XPath filter field can be edited only while its checkbox is selected.
				ignoreNodesXPathField.setEnabled(ignoreNodesByXPath.isSelected());;
				
			}
		});

		// Starts disabled to match the unchecked box. When loadValues later selects the checkbox,
		// the listener above enables the field.
		ignoreNodesXPathField.setEnabled(false);
		
		ignoreNodesXPathField.setDocument(new SyntaxDocument(
				// There is no dedicated XPath lexer token marker, so the
				// XQueryXPathLexerTokenMarker is used
				new XQueryXPathLexerTokenMarker(), true));
		// Caps the field's width at 300.
		ignoreNodesXPathField.setWidthLimit(300);
		/*
		 * Ignore nodes using XPath filter.
		 */
		addComponentPair( ignoreNodesByXPath, ignoreNodesXPathField, 0);	
		
		addComponent(mergeAdjacentDifferences);
		addComponent(markEndTagsAsDifferent);
		addComponent(ignoreEmptyElementsExpansionState);
		
		
		/*
		 * Keep the whitespace option in sync with the stored diff info.
		 */
		options.addPropertyListener(new ro.dalvetec.options.KeyedOptionListener(
				"diff.info.v12") {

					@Override
					public void update() {
						// Whenever the stored DiffInfo is updated, this re-reads it and refreshes
						// only the whitespace checkbox; every other widget keeps its current
						// state. The update runs after saveValues writes the key too.
						DiffInfo diffInfo = (DiffInfo) options
								.getObjectProperty("diff.info.v12");
						ignoreWhitespaces.setSelected(diffInfo.ignoreWhitespaces);
					}
				});
		
		/*
		 * External diff application.
		 */
		if(svnClient) {
			// The external comparator section is built only for the SVN client, so its widgets and
			// browseAction stay null elsewhere. Every later use is guarded by the same flag.
			addSectionTitle(messages.getString("External_diff"));

			JPanel mainPanel =  new JPanel(new GridBagLayout());
			
			// Use external comparator application option.
			useExternalComparator.addItemListener(new ItemListener() {
				
				
				// This listener uses the path field and browseAction, which are created further
				// down. It first runs when loadValues changes the checkbox state, after both
				// exist.
				public void itemStateChanged(ItemEvent e) {
					boolean isSelected = useExternalComparator.isSelected();
					externalComparatorPathField.setEditable(isSelected);
					browseAction.setEnabled(isSelected);
				}
			});
	
			addComponent(useExternalComparator);
	
			// Path to external comparator's command line.
			externalComparatorPathField = new UndoableTextField();
	
			// Caps the field's width at 300.
			externalComparatorPathField.setWidthLimit(300);
			
			// Setting the externalComparatorPathField to have a preferred width of 400
			Dimension preferredSize = externalComparatorPathField.getPreferredSize();
			// Only the width is replaced; the height computed from the field's font is kept.
			preferredSize.width = 400;
			externalComparatorPathField.setPreferredSize(preferredSize);
	
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			// The path field takes all spare horizontal space, and the right inset leaves a
			// 3-pixel gap before the browse button.
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(0, 0, 0, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			
			mainPanel.add(externalComparatorPathField, gridBagConstraints);
			
			// External comparator browse action.
			browseAction = new ro.dalvetec.ui.application.action.ApplicationAction(messages.getString("Browse"),
					Icons.getIcon("/images/Open16.png"),
					null,
					"Browse"){
				
				/**
				 * @see ro.dalvetec.ui.application.action.ApplicationAction#performAction(java.awt.event.ActionEvent)
				 */
				@Override
				protected void performAction(ActionEvent e) {
					// Show file chooser.
					FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
					
					// Directories cannot be picked. Only one file may be selected.
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// Only one file can be picked, since the path field holds a single command.
					fileChooser.setMultiSelectionEnabled(false);
					fileChooser.setDialogTitle(actionMessages.getString("Choose"));
					
					// Show open dialog.
					int returnedOption = fileChooser.showOpenDialog();
					// A cancelled or closed dialog leaves the field unchanged, and so does a null
					// selection.
					if(returnedOption == JFileChooser.APPROVE_OPTION){
						File result = fileChooser.getSelectedFile();
						if(result != null){
							// Replaces the whole field text with the chosen file's absolute path
							// followed by the default arguments supplied by
							// ExternalComparatorUtil.
							externalComparatorPathField.setText(result.getAbsolutePath() + ExternalComparatorUtil.getDefaultArguments());
						}
					}
				}
			};
			
			// The browse button goes in the next column with no fill or weight, so it keeps its
			// natural size while the path field grows.
			gridBagConstraints.gridx ++;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.weightx = 0;
			// The action is wrapped in a toolbar panel through a ToolbarBuilder rather than added
			// as a plain button.
			ToolbarBuilder actionRegistry = new ToolbarBuilder(null);
			actionRegistry.addAction(browseAction);
			mainPanel.add(new ToolbarPanel(0,actionRegistry.getToolbarItems()), gridBagConstraints);
			addComponent(mainPanel);
		}
		

		// Footnote for every label ending in an asterisk.
		addComponent(new ro.dalvetec.ui.NoteLabel(
				"* " + messages.getString("Only_available_for_text_comparison_mode"))
		);

		// Load the values from preferences.
		loadValues();
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#loadValues()
	 */
	@Override
	protected void loadValues() {
		// The cast and the field reads that follow require a DiffInfo to be stored under this key;
		// a null value would fail on the first field access.
		DiffInfo diffInfo = (DiffInfo) options.getObjectProperty("diff.info.v12");

		// Stored algorithm ids are turned back into display names so that they match the combo
		// items.
		defaultAlgorithm.setSelectedItem(DiffAlgorithms.getAlgorithmName(diffInfo.algorithm));
		defaultAlgorithm3Way.setSelectedItem(DiffAlgorithms.getAlgorithmName(diffInfo.algorithm3Way));
		
		if(!(oxygenDeveloper) && !svnClient){
			// Guarded like the layout, because the checkbox is not shown in either named
			// application.
			enableFileComparisonInAuthorMode.setSelected(options.getBooleanProperty("diff.enable.file.comparison.in.author.mode"));
		}
		
		ignoreWhitespaces.setSelected(diffInfo.ignoreWhitespaces);
		ignoreAttributesOrder.setSelected(diffInfo.ignoreAttributesOrder);
		ignoreCDATA.setSelected(diffInfo.ignoreCDATA);
		ignoreComments.setSelected(diffInfo.ignoreComments);
		ignoreDOCTYPE.setSelected(diffInfo.ignoreDOCTYPE);
		// Setting this first fires the namespace listener. The stored prefix and declaration
		// values are then applied over its forced selection.
		ignoreNamespaces.setSelected(diffInfo.ignoreNamespaces);
		ignoreProcessingInstructions.setSelected(diffInfo.ignorePI);
		ignorePrefixes.setSelected(diffInfo.ignorePrefixes);
		ignoreNamespaceDeclarations.setSelected(diffInfo.ignoreNamespaceDeclarations);
		ignoreText.setSelected(diffInfo.ignoreText);
		mergeAdjacentDifferences.setSelected(diffInfo.mergeAdjacentDifferences);
		// Selecting this box fires its listener, which enables the XPath field. An unchanged false
		// state fires nothing, and the field stays disabled from initPanel.
		ignoreNodesByXPath.setSelected(diffInfo.ignoreNodesByXPath);
		// defaultXPath may be null, since saveValues stores empty text as null.
		ignoreNodesXPathField.setText(diffInfo.defaultXPath);
		markEndTagsAsDifferent.setSelected(diffInfo.markEndTagsAsDifferent);
		ignoreEmptyElementsExpansionState.setSelected(diffInfo.ignoreStateOfEmptyElements);

		/*
		 * Load the strength for 2 way comparison.
		 */
		DiffInfo.Strength highestStrength = DiffInfo.Strength.VERY_HIGH;
		for (DiffInfo.Strength strength : DiffInfo.Strength.values()) {
			// Picks the first constant, in declaration order, whose limit is at least the stored
			// maximum, and keeps VERY_HIGH when none qualifies. Example: with limits declared as
			// 100 then 1000, a stored 500 skips the first and selects the second.
			if (diffInfo.maxNoOfDiffs <= strength.getMaxNumberOfDiffs()) {
				highestStrength = strength;
				break;
			}
		}

		// Set the 2way strength.
		twoWayStrength.setSelectedItem(highestStrength);

		/*
		 * Load the strength for 3 way comparison.
		 */
		DiffInfo.Strength highestStrength3Way = DiffInfo.Strength.VERY_HIGH;
		for (DiffInfo.Strength strength : DiffInfo.Strength.values()) {
			// Same lookup for the three-way maximum, so both combos map a raw number back to the
			// nearest strength at or above it.
			if (diffInfo.maxNoOfDiffs3Way <= strength.getMaxNumberOfDiffs()) {
				highestStrength3Way = strength;
				break;
			}
		}

		// Set the 3way strength.
		threeWayStrength.setSelectedItem(highestStrength3Way);
		showPseudoConflicts.setSelected(options
				.getBooleanProperty("diff.show.pseudo.conflicts"));
		
		if (svnClient) {
			// Loads the external comparator state only in the SVN client, where these widgets
			// exist.
			boolean isExternalComparator = options.getBooleanProperty("svn.use.external.diff.application");
			useExternalComparator.setSelected(isExternalComparator);
			externalComparatorPathField.setText(options.getStringProperty("svn.external.comparator.path"));
			// Set explicitly because setSelected fires no ItemListener when the box already has
			// the stored state, so the listener alone could leave the button and field out of
			// step.
			browseAction.setEnabled(isExternalComparator);
			externalComparatorPathField.setEditable(isExternalComparator);
		}
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#saveValues()
	 */
	@Override
	protected void saveValues() {
		// Read before anything is written, so the check at the end can tell whether the
		// author-mode setting actually changed.
		boolean previousValue = options.getBooleanProperty("diff.enable.file.comparison.in.author.mode");
		// Three-way values are read in every application, because their widgets are always shown.
		DiffInfo.Strength strength3Way = (DiffInfo.Strength) threeWayStrength.getSelectedItem();
		int algorithm3Way = DiffAlgorithms.getAlgorithmId((String) defaultAlgorithm3Way
				.getSelectedItem());
		
		DiffInfo diffInfo = null;
		if ( !svnClient) {
			// Outside the SVN client the full constructor receives both algorithms and both
			// strengths. The SVN branch uses the shorter constructor that takes only the three-way
			// ones.
			DiffInfo.Strength strength2Way = (DiffInfo.Strength) twoWayStrength.getSelectedItem();
			int algorithm = DiffAlgorithms.getAlgorithmId((String) defaultAlgorithm
					.getSelectedItem());

			/*
			 * Save 2way diff info configuration.
			 */
			diffInfo = new DiffInfo(algorithm,
				algorithm3Way,
				ignoreProcessingInstructions.isSelected(),
				ignoreComments.isSelected(), 
				ignoreCDATA.isSelected(),
				ignoreWhitespaces.isSelected(),
				ignoreDOCTYPE.isSelected(), 
				ignoreText.isSelected(),
				ignoreAttributesOrder.isSelected(),
				ignorePrefixes.isSelected(), 
				ignoreNamespaces.isSelected(),
				ignoreNamespaceDeclarations.isSelected(),
				true,
				mergeAdjacentDifferences.isSelected(),
				markEndTagsAsDifferent.isSelected(),
				ignoreEmptyElementsExpansionState.isSelected(),
				strength2Way,
				strength3Way,
				ignoreNodesByXPath.isSelected(),
				ignoreNodesXPathField.getText().isEmpty()? null : ignoreNodesXPathField.getText());
		} else {
			/*
			 * Save 3way diff info configuration.
			 */
			diffInfo = new DiffInfo(algorithm3Way,
				ignoreProcessingInstructions.isSelected(),
				ignoreComments.isSelected(), 
				ignoreCDATA.isSelected(),
				ignoreWhitespaces.isSelected(),
				ignoreDOCTYPE.isSelected(), 
				ignoreText.isSelected(),
				ignoreAttributesOrder.isSelected(),
				ignorePrefixes.isSelected(), 
				ignoreNamespaces.isSelected(),
				ignoreNamespaceDeclarations.isSelected(),
				true,
				mergeAdjacentDifferences.isSelected(),
				markEndTagsAsDifferent.isSelected(),
				ignoreEmptyElementsExpansionState.isSelected(),
				strength3Way,
				ignoreNodesByXPath.isSelected(),
				ignoreNodesXPathField.getText().isEmpty()? null : ignoreNodesXPathField.getText());
		}
		
		// Replaces the stored DiffInfo as a whole, which also fires the whitespace listener
		// registered in initPanel.
		options.setObjectProperty(
				"diff.info.v12",
				diffInfo);
		
		/*
		 * Save enable comparison in author mode
		 */
		if(!oxygenDeveloper && !svnClient) {
			// Written only where the checkbox is shown, so elsewhere the stored value is left
			// untouched.
			options.setBooleanProperty("diff.enable.file.comparison.in.author.mode", enableFileComparisonInAuthorMode.isSelected());
		}
		

		// Stored as a plain property, separate from the DiffInfo object.
		options.setBooleanProperty("diff.show.pseudo.conflicts", showPseudoConflicts.isSelected());
		
		if (svnClient) {
			// External comparator application path.
			if(useExternalComparator.isSelected() && externalComparatorPathField.getText().trim().length() == 0){
				useExternalComparator.setSelected(false);
			}
			
			String path = externalComparatorPathField.getText().trim();
			// The path is trimmed, and a blank path is stored as null rather than as an empty
			// string.
			options.setStringProperty("svn.external.comparator.path", path.length() > 0 ? path : null);
			options.setBooleanProperty("svn.use.external.diff.application", useExternalComparator.isSelected());
		}

		// Compares the checkbox with the value read at the start of saveValues; the message is
		// shown only when they differ.
		if (enableFileComparisonInAuthorMode.isSelected() != previousValue) {
			// The info message is queued through ClipboardUtil.invokeLater instead of being shown
			// inside saveValues.
			ClipboardUtil.invokeLater(new Runnable() {
				@Override
				public void run() {
					ApplicationContext.getInstance().showInfoMessage(messages.getString("High_contrast_restart_message"));
				}
			});
		}
	}
	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		// Help page identifier for this preferences page.
		return "preferences-diff-files";
	}
}
