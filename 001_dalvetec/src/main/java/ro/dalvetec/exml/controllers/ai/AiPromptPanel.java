package ro.dalvetec.exml.controllers.ai;

import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import ro.dalvetec.ui.WrappedTextArea;

/**
 * Container that places the template editor above the AI prompt area.
 *
 */
public class AiPromptPanel extends JPanel implements PromptInput, PromptView {
    /** Identifier of the info card. */
    private static final String INFO_CARD = "INFO_PANEL";

    /** Identifier of the prompt card. */
    private static final String PROMPT_CARD = "PROMPT_PANEL";

    /** AI prompt editor. */
    private PromptEditor promptEditor;

    /** Layout of the stack of prompt and info cards. */
    private CardLayout cardLayout;

    /** Stack of the prompt and info cards. */
    private JPanel cardPanel;

    /** Area showing information messages. */
    private WrappedTextArea infoPanel;

    /** Splitter between the template editor and the card stack below it. */
    private JideSplitPane splitPane;

    /**
     * @param templatePanel    Component of the template editor.
     * @param templHeight      Preferred height for template editor.
     * @param promptHeight     Preferred height for AI prompt area.
     * @param grammarPattern   Value passed to the AI prompt area on creation.
     * @param documentListener Listener notified when the AI prompt text changes.
     */
    public AiPromptPanel(JComponent templatePanel,
                         int templHeight,
                         int promptHeight,
                         String grammarPattern,
                         DocumentListener documentListener) {
        super(new BorderLayout());
        // Only the height is forced; the template panel keeps its own preferred width.
        templatePanel.setPreferredSize(new Dimension(templatePanel.getPreferredSize().width, templHeight));
        
        promptEditor = new PromptEditor(grammarPattern, documentListener);
        // Without a prompt area, only the template panel is added and the card fields and split
        // pane stay null, so showInfo, showPrompt and adjustDivider do nothing.
        if (promptEditor.hasPromptArea()) {
            promptEditor.setPreferredSize(new Dimension(promptEditor.getPreferredSize().width, promptHeight));

            cardLayout = new CardLayout();
            cardPanel = new JPanel(cardLayout);
            infoPanel = new WrappedTextArea("", true);
            cardPanel.add(promptEditor, PROMPT_CARD);
            cardPanel.add(infoPanel, INFO_CARD);

            splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
            splitPane.setDividerSize(5);
            splitPane.setContinuousLayout(true);
            splitPane.setOneTouchExpandable(false);
            splitPane.setBorder(null);
            splitPane.add(templatePanel);
            splitPane.add(cardPanel);
            // The split pane has no height until the panel is first shown, so the divider is
            // placed then, at 90% of the height. For example, 400 px gives 360 px. The listener
            // then removes itself, so later showings keep the divider where the user left it.
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    AiPromptPanel.this.splitPane.setDividerLocation(0, (int) (AiPromptPanel.this.splitPane.getHeight() * 0.9));
                    AiPromptPanel.this.removeComponentListener(this);
                }
            });
            add(splitPane, BorderLayout.CENTER);
            cardLayout.show(cardPanel, PROMPT_CARD);
        } else {
            add(templatePanel, BorderLayout.CENTER);
        }
    }

    @Override
    public String getText() {
        // Still delegates when there is no prompt area; PromptEditor then returns an empty string.
        return promptEditor.getText();
    }

    @Override
    public void clear() {
        promptEditor.clear();
    }

    @Override
    public void showInfo(String info) {
        if (cardLayout != null && cardPanel != null && infoPanel != null) {
            infoPanel.setText(info);
            cardLayout.show(cardPanel, INFO_CARD);
            adjustDivider(infoPanel);
        }
    }

    @Override
    public void showPrompt() {
        if (cardLayout != null && cardPanel != null) {
            cardLayout.show(cardPanel, PROMPT_CARD);
            adjustDivider(promptEditor);
        }
    }

    /**
     * Places the divider so that the bottom component gets its preferred height.
     *
     * @param bottom Component below the divider.
     */
    private void adjustDivider(Component bottom) {
        if (splitPane != null) {
            // Clamped at 0 when the bottom component wants more than the split height. For
            // example, 300 high with 350 preferred gives 0, not -50.
            int location = Math.max(0, splitPane.getHeight() - bottom.getPreferredSize().height);
            splitPane.setDividerLocation(0, location);
        }
    }
}
