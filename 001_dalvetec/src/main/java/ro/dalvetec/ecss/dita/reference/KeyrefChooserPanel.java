/*
 * Builds an auto-completing key combo box and a choose button for picking a key reference.
 * configure fills the combo with KeyInfo entries resolved for the controller's document and
 * installs the browse listener. Until configure has run, the choose action does nothing. Each edit
 * of the combo text passes the trimmed text to every registered KeyValueListener. A reference
 * chosen in the browse dialog is written back into the combo and then forwarded to the caller's
 * task. findKeyInfo and getKeyInfos read the combo model directly and expect every item in it to
 * be a KeyInfo.
 */
package ro.dalvetec.ecss.dita.reference;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.ecss.dita.IKeyInfoFilter;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ButtonFactory;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.ui.AutoCompleteComboBox;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * A panel used to choose a keyref
 */
public class KeyrefChooserPanel {
	/**
	 * The logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(KeyrefChooserPanel.class.getName());
	/**
	 * Translator.
	 */
	protected static final Translator TRANSLATOR = I18nSupport.getTranslator();
	
	/**
	 * Each time the combo text changes, the listeners are called in the order they were added.
	 */
	private List<KeyValueListener> filterListeners = new ArrayList<KeyValueListener>();
	/**
	 * Shows a KeyInfo by its key name, so the editor text holds names such as "k1" rather than
	 * object strings; any other item falls back to the default conversion.
	 */
	private AutoCompleteComboBox keyCombo = new AutoCompleteComboBox(null) {
		@Override
		protected String itemToString(Object selectedItem) {
			if(selectedItem instanceof KeyInfo) {
				KeyInfo keyInfo = (KeyInfo) selectedItem;
				return keyInfo.getKeyName();
			}
			
			return super.itemToString(selectedItem);
		}
	};
	private ActionListener browseListener;
	private JButton chooseButton;
	private EditorAction chooseAction;
	
	/**
	 * Constructor
	 */
	public KeyrefChooserPanel() {
		super();
		
		DocumentListener docListener = new DocumentListener() {
			String lastText = null;
			@Override
			public void removeUpdate(DocumentEvent e) {
				// Removals and insertions both go through changedUpdate, so every kind of edit is
				// handled the same way.
				changedUpdate(e);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// The text is trimmed before listeners receive it, so "  k1 " reaches them as
				// "k1".
				String text = keyCombo.getText2().trim();
				if(!Equaler.verifyEquals(lastText, text)) {
					for (int i = 0; i < filterListeners.size(); i++) {
						KeyValueListener listener = filterListeners.get(i);
						listener.setKeyValue(text);
					}
				}
			}
		};
		
		// The listener is attached to the combo's editor document, so typed edits reach the filter
		// listeners, not only selections from the list.
		keyCombo.getDocument2().addDocumentListener(docListener);
		
		ToolBarBuilder buttonBuilder = new ToolBarBuilder("Choose Keyref");
		// The action delegates to browseListener, which stays null until configure runs; clicking
		// before that does nothing.
		chooseAction = new EditorAction(null, Icons.getIcon("/images/ChooseKeyref16.png")) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(browseListener != null) {
					browseListener.actionPerformed(e);
				}
			}
		};
		chooseAction.setTooltipText(TRANSLATOR.getString("Choose_key_reference"));
		buttonBuilder.addButtonAction(chooseAction, false, true);
		
		// getChooseButton returns this button, and it shares chooseAction with the tool bar entry.
		chooseButton = ButtonFactory.createButton(chooseAction);
		
		ClipboardUtil.installContextMenu(keyCombo, TRANSLATOR.getString("Choose_key"), null);
	}

	/**
	 * Prepares the panel to allow users to choose a keyref
	 */
	public void configure(
			final XmlContentCompletionHandler handler, 
			final AuthorDocumentControllerImpl controller, 
			final int position, 
			final Object value, 
			final int length, 
			final boolean filterAutoSelected, 
			final TopicRefTask task,
			final IKeyInfoFilter filter,
			final boolean showNavigateToTopic) {
		
		// keyInfo stays null when there is no controller or no document, and the combo then gets
		// an empty model.
		List<KeyInfo> keyInfo = null;
		try {
			if(controller != null) {
				AuthorDocumentImpl doc = controller.getDocument();
				if(doc != null) {
					// If the document's system ID is not a valid URL, the exception skips the
					// model update below, so the combo keeps its previous items and the error is
					// only logged at debug level.
					keyInfo = KeyInfoResolver.getKeyInfos(KeyRefContext.getResolver(), filter,
							new URL(doc.getSystemID()), KeyInfoResolver.createKeyScopeContextProvider(doc));
				}
			}
			
			// toArray copies the list, so later changes to keyInfo do not reach the model.
			DefaultComboBoxModel<Object> setModel = new DefaultComboBoxModel<Object>(keyInfo != null ? keyInfo.toArray() : new Object[0]);
			keyCombo.setModel(setModel);
		} catch (MalformedURLException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
		
		// Mirrors itemToString so the drop-down list also shows key names instead of KeyInfo
		// objects.
		DelegatingListCellRenderer renderer = new DelegatingListCellRenderer(keyCombo.getRenderer()) {

			@SuppressWarnings("rawtypes")
			@Override
			public Component getListCellRendererComponent(
					JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if(value instanceof KeyInfo) {
					value = ((KeyInfo)value).getKeyName();
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		};
		keyCombo.setRenderer(renderer);
		
		
		// Each configure call replaces the listener; the dialog it opens receives the same
		// arguments that configure was given.
		browseListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					DITAAccess.showInsertReferenceDialog(
							handler, 
							controller, 
							position, 
							value, 
							length, 
							filterAutoSelected, 
							new TopicRefTask() {
						
						@Override
						public void process(ReferenceSpec referenceSpec) throws AuthorOperationException {
							// Setting the text fires the document listener, so filter listeners
							// see the chosen reference before the caller's task runs; focus
							// returns to the combo afterwards.
							keyCombo.setText2(referenceSpec.getReference());
							
							// Forward to user defined task
							if (task != null) {
								task.process(referenceSpec);
							}
							
							keyCombo.requestFocus();
						}
					}, filter, showNavigateToTopic);
				} catch (AuthorOperationException e1) {
					// A failure to open the dialog is shown to the user as an error message and is
					// not rethrown.
					ApplicationContext.getInstance().showErrorMessage(e1.getMessage());
				}
			}
		};
	}

	/**
	 * @param keyName The key name to search.
	 */
	public void selectKey(String keyName) {
		// A null or unknown name makes findKeyInfo return null, which clears the selection.
		keyCombo.setSelectedItem(findKeyInfo(keyName));
	}
	
	/**
	 * Get the key-ref combo.
	 * @return combo
	 */
	public AutoCompleteComboBox getKeyCombo() {
		return keyCombo;
	}
	
	/**
	 * Get choose button.
	 * @return the button
	 */
	public JButton getChooseButton() {
		return chooseButton;
	}
	
	/**
	 * Duplicates are not checked, so a listener added twice is called twice per change.
	 */
	public void addFilterListener(KeyValueListener listener) {
		filterListeners.add(listener);
	}

	/**
	 * Set the choose button enable
	 * @param enable the enable flag
	 */
	public void setChooseEnabled(boolean enable) {
		// The action and the button are both switched so the tool bar entry and the standalone
		// button stay in step.
		chooseAction.setEnabled(enable);
		chooseButton.setEnabled(enable);
	}
	
	/**
	 * Get the key info for the key with the given name.
	 * @param keyName The key name.
	 * @return The key info or null.
	 */
	public KeyInfo findKeyInfo(String keyName) {
		ComboBoxModel model = keyCombo.getModel();
		KeyInfo result = null;
		if(keyName != null) {
			// Linear scan in which the first matching name wins; each element is cast to KeyInfo,
			// so the model must hold only KeyInfo items.
			for (int i = 0; i < model.getSize(); i++) {
				KeyInfo keyInfo = (KeyInfo)model.getElementAt(i);
				if(keyInfo.getKeyName().equals(keyName)) {
					result = keyInfo;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @return The key infos.
	 */
	public List<KeyInfo> getKeyInfos() {
		List<KeyInfo> result = new ArrayList<KeyInfo>();
		ComboBoxModel model = keyCombo.getModel();
		// The result is a new list, so changing it does not alter the combo model.
		IntStream.range(0, model.getSize()).forEach(i -> result.add((KeyInfo)model.getElementAt(i)));
		return result;
	}
	
}
