/*
 * Shows a description of the current multi-node selection for an editor location, with Previous
 * and Next buttons that step through it. The panel registers itself with the application's
 * selection interactor, and the interactor calls refresh when the selection changes. refresh only
 * restarts a delay timer. When the timer fires, the label text and the buttons' enabled state and
 * visibility are recomputed from the interactor for the descriptor's editor location. The buttons
 * ask the interactor for the neighbouring node and pass it to the subclass's selectNode. dispose
 * unregisters the panel from the interactor.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.toolbar.ToolBarButton;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

public abstract class AuthorReferenceNavigator extends JPanel implements Refreshable {

	private static final Translator translator = I18nSupport.getTranslator();

	public final JLabel messageLabel = new JLabel();
	/**
	 * The label and button update runs in this timer's action rather than directly in refresh. The
	 * timer is created with a delay of 500.
	 */
	private final DelayedActionTimer updateDebouncer = new DelayedActionTimer(500);

	public final ToolBarButton previousButton = new ToolBarButton(new EditorAction(translator.getString("Previous"), Icons.getIcon("/images/PreviousReference16.png")) {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The node is read before refresh, and refresh only schedules the button update
			// through the timer, so the update does not run before selectNode.
			AuthorNode previousNode = selectionInteractor.getPreviousSelectionNode(descriptor.getEditorLocation());
			// Make sure the button state is up to date after the selection changed.
			refresh();
			// Select the node.
			selectNode(previousNode);
		}
	});

	public final ToolBarButton nextButton = new ToolBarButton(new EditorAction(translator.getString("Next"), Icons.getIcon("/images/NextReference16.png")) {
		@Override
		public void actionPerformed(ActionEvent e) {
			AuthorNode nextNode = selectionInteractor.getNextSelectionNode(descriptor.getEditorLocation());
			// Make sure the button state is up to date after the selection changed.
			refresh();
			// Select the node.
			selectNode(nextNode);
		}
	});

	/**
	 * May be null. In that case no listener is registered and the timer action always hides the
	 * buttons.
	 */
	private DitaMapSelectionInteractor selectionInteractor = ApplicationContext.getInstance().getDITAMapSelectionInterractor();
	/**
	 * Null until setDescriptor is called; while it is null, the timer action hides the buttons.
	 */
	private Descriptor descriptor;

	/**
	 * Select the given node.
	 * 
	 * @param nextNode Node to select.
	 */
	protected abstract void selectNode(AuthorNode nextNode);

	/**
	 * Constructor.
	 */
	public AuthorReferenceNavigator() {

		if (selectionInteractor != null) {
			// The interactor will inform us when something happens and we need to refresh the buttons.
			selectionInteractor.addSelectionListener(this);
		}

		// Use GridBagLayout for this panel.
		setLayout(new GridBagLayout());
		setOpaque(true);
		setBackground(ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The label sits in column 0 with weightx 1 and a WEST anchor, so it takes all extra width
		// and stays left, which pushes the buttons to the right.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 0.0D;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0 , 0, 0);

		// Message
		add(messageLabel, gridBagConstraints);
		messageLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getTextForegroundColor()));
		
		// One constraints object is reused for every column and only the changed fields are set.
		// GridBagLayout copies the constraints, including the insets, when a component is added,
		// so later changes do not affect components already placed.
		gridBagConstraints.gridx = gridBagConstraints.gridx + 1;
		gridBagConstraints.weightx = 0.0D;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// A left inset of 11 separates the label from the Previous button.
		gridBagConstraints.insets.left = 11;
		// Previous reference button
		add(previousButton, gridBagConstraints);

		gridBagConstraints.gridx = gridBagConstraints.gridx + 1;
		// The Next button gets a left inset of 5 from Previous and a right inset of 1 from the
		// panel edge.
		gridBagConstraints.insets.left = 5;
		gridBagConstraints.insets.right = 1;
		// Next reference button
		add(nextButton, gridBagConstraints);

		// The panel starts with blank text and hidden buttons until the first timer run decides
		// what to show.
		messageLabel.setText(" ");
		nextButton.setVisible(false);
		previousButton.setVisible(false);
		updateDebouncer.setAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Navigation appears only when the selection for this location has more than one
				// node. A count of 0 or 1 clears the label and hides both buttons.
				if (selectionInteractor != null
						&& descriptor != null
						&& selectionInteractor.getSelectionCount(descriptor.getEditorLocation()) > 1) {

					// Update the state of the buttons.
					updateButtonStates();

					String description = selectionInteractor.getSelectionDescription(descriptor.getEditorLocation());
					if (description != null) {
						messageLabel.setText(description);
					} else {
						messageLabel.setText(" ");
					}

					// Both buttons are shown together when either one can move, so at the end of
					// the range the disabled button stays visible.
					if (nextButton.isEnabled() || previousButton.isEnabled()) {
						nextButton.setVisible(true);
						previousButton.setVisible(true);
					} else {
						// We don't have a next or previous to go to.
						nextButton.setVisible(false);
						previousButton.setVisible(false);
					}
				} else {
					messageLabel.setText(" ");
					nextButton.setVisible(false);
					previousButton.setVisible(false);
				}
			}
		});

	}

	/**
	 * @param descriptor The descriptor.
	 */
	public void setDescriptor(Descriptor descriptor) {
		this.descriptor = descriptor;
		// Setting a new descriptor schedules an update for its editor location.
		refresh();
	}

	@Override
	public void refresh() {
		// Called by the interactor as a selection listener, by setDescriptor and by both button
		// actions; it only schedules the update.
		updateDebouncer.restart();
	}

	/**
	 * Update the state of the buttons.
	 */
	private void updateButtonStates() {
		// Requires a non-null interactor and descriptor, which the timer action checks before
		// calling this.
		previousButton.setEnabled(selectionInteractor.canSelectPrevious(descriptor.getEditorLocation()));
		nextButton.setEnabled(selectionInteractor.canSelectNext(descriptor.getEditorLocation()));
	}

	/**
	 * Dispose.
	 */
	public void dispose() {
		// Unregisters this panel so the interactor no longer calls refresh on it.
		if (selectionInteractor != null) {
			selectionInteractor.removeSelectionListener(this);
		}
	}

}
