package ro.dalvetec.exml.controllers.ai;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * AI prompt entry point shown in the "New File" dialog.
 *
 */
public class PromptEditor extends JPanel implements PromptInput {
	/** Logger instance.*/
	private static final Logger LOG = LoggerFactory.getLogger(PromptEditor.class.getName());
	
	/** AI prompt area, created through the Positron plugin. */
	private JComponent promptArea = null;
	/** Translator instance. */
	protected static final Translator MESSAGES = I18nSupport.getTranslator();
	/** When {@code true}, a plain text area is used if the Positron prompt area cannot be created. */
	public static boolean plainTextFallback = false;
	
	/**
	 * @param grammarPattern   Value passed to the Positron prompt area constructor.
	 * @param documentListener Listener notified when the prompt text changes.
	 */
	public PromptEditor(String grammarPattern, DocumentListener documentListener) {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// 5 px top gap above the label and the area.
		gbc.insets = new Insets(5, 0, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		add(new JLabel(MESSAGES.getString("AI_prompt_label")), gbc);
		
		// The plain text area is used only when the static flag is set. Otherwise hasPromptArea
		// returns false and AiPromptPanel shows just the template panel.
		promptArea = createAttachmentsArea(grammarPattern, documentListener);
		if (promptArea == null && plainTextFallback) {
			promptArea = new JTextArea();
			if (documentListener != null) {
				((JTextArea) promptArea).getDocument().addDocumentListener(documentListener);
			}
		}
		if (promptArea != null) {
			// The prompt area sits below the label and takes all extra space.
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			add(promptArea, gbc);
		}
	}

	/**
	 * @return {@code true} when an AI prompt area is available.
	 */
	public boolean hasPromptArea() {
		return promptArea != null;
	}
	
	/**
	 * Creates the AI prompt area.
	 *
	 * @param grammarPattern   Value passed to the Positron prompt area constructor.
	 * @param documentListener Listener notified when the prompt text changes.
	 *
	 * @return The created prompt area, or {@code null} when it is unavailable.
	 */
	private static JPanel createAttachmentsArea(String grammarPattern, DocumentListener documentListener) {
		JPanel panel = null;
		try {
			Plugin positronPlugin = PluginUtil.getPlugin("oxygen.ai.positron.addon", "oxygen.ai.positron.enterprise.addon");
			if (positronPlugin != null) {
				// The class belongs to the plugin, so it must be loaded through the plugin's own
				// class loader.
				Class<?> clazz = positronPlugin.getClass()
						.getClassLoader()
						.loadClass("com.valtevik.positron.plugin.chat.attachments.TextAreaWithAttachmentsSupport");
				Constructor<?> constructor = clazz.getConstructor(String.class);
				// Requires a public constructor taking a single String; the result must be a
				// JPanel.
				panel = (JPanel) constructor.newInstance(grammarPattern);
				if (documentListener != null) {
					Object document = clazz.getMethod("getDocument").invoke(panel);
					// The listener is attached only when getDocument returns a Swing Document;
					// otherwise text changes are not reported.
					if (document instanceof Document) {
						((Document) document).addDocumentListener(documentListener);
					}
				}
				// Has its own try block, so a failure here keeps the already created panel.
				try {
					clazz.getMethod("setDefaultFocusOwner", boolean.class).invoke(panel, false);
				} catch (Throwable t) {
					LOG.error(t.getMessage(), t);
				}
			}
		} catch (Throwable t) {
			LOG.error(t.getMessage(), t);
		}
		return panel;
	}
	
	@Override
	public String getText() {
		String text = "";
		if (promptArea != null) {
			try {
				// Reflection covers both the plugin component and the JTextArea fallback; on
				// failure the empty string is returned.
				text = (String) promptArea.getClass().getMethod("getText").invoke(promptArea);
			} catch (Throwable t) {
				LOG.error(t.getMessage(), t);
			}
		}
		return text;
	}
	
	@Override
	public void clear() {
		if (promptArea != null) {
			try {
				// Clearing means setting empty text through the component's setText.
				promptArea.getClass().getMethod("setText", String.class).invoke(promptArea, "");
			} catch (Throwable t) {
				LOG.error(t.getMessage(), t);
			}
		}
	}
}
