package ro.dalvetec.ecss.highlightactions;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightActionsProvider;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightActionsRenderingStyle;
import ro.dalvetec.exml.view.ScrollColoringView;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.AnchoredPopupPanel;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.ui.toolbar.ToolBarButton;
import ro.dalvetec.ui.ActionWrapper;
import ro.dalvetec.ui.DropDownButton;

/**
 * Widget that shows the actions available for a highlight, either as a popup button
 * whose menu contains the actions or as a toolbar with a button for each action.
 */
public class HoverActionsWidget extends AnchoredPopupPanel {

  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  /**
   * The popup button. Null if toolbar rendering is selected.
   */
  private DropDownButton dropdownButton;
  /**
   * Flag showing that the popup menu is displayed.
   */
  private boolean menuShowing = false;
  /**
   * The highlight over which this panel is shown.
   */
  private Highlight highlight;
  /**
   * Access to some infos about the current document type.
   */
  private AuthorAccessProvider authorAccess;
  /**
   * The actions provider used to build the UI for this panel.
   */
  private HighlightActionsProvider actionsProvider;
  /**
   * Flag showing that next action performed is hiding the panel must be ignored.
   */
  private boolean skipNextHide = false;

  /**
   * Constructor.
   *
   * @param panelOwner The holder of this panel.
   * @param authorAccess Access to some infos about the current document type
   */
  public HoverActionsWidget(JComponent panelOwner, AuthorAccessProvider authorAccess) {
    super(panelOwner);
    this.authorAccess = authorAccess;

    // Zero gaps make the preferred size equal to the buttons alone, which the
    // setSize(getPreferredSize()) calls on hover depend on.
    setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
    // Registered so the panel itself can show tooltips, not only its buttons.
    ToolTipManager.sharedInstance().registerComponent(this);
    setOpaque(true);
  }

  /**
   * Builds the popup button that will be displayed always when this panel is shown.
   */
  private void buildPopupButton() {
    // Clears any buttons left by an earlier toolbar rendering so the popup button is the only
    // child.
    removeAll();
    String overlayButtonTooltip = actionsProvider.getWidgetTooltipMessage();
    dropdownButton = new DropDownButton(null, (Icon)actionsProvider.getCollapsedWidgetIcon(), true, false, true, false) {
      @Override
      public void setPopupMenuVisible(boolean b) {
        if (b) {
          // Rebuild the contained actions each time the menu is shown.
          setActions(createMenuActions());
          // Set before the menu opens so a mouse exit caused by the menu appearing does not
          // collapse the button back to its small icon.
          menuShowing = true;
          // The tooltip is cleared while the menu is open and restored when it closes.
          dropdownButton.setToolTipText(null);

          // A new listener is attached each time the menu opens and removes itself when the menu
          // closes, so only one is active per opening.
          getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
              // The first hidePanel call after the menu appears is ignored, so opening the menu
              // does not close the panel that holds it.
              skipNextHide = true;
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
              getPopupMenu().removePopupMenuListener(this);

              // Runs after the menu callback returns; the panel is hidden only if its owner is no
              // longer on screen.
              ClipboardUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                  if (!owner.isShowing()) {
                    hidePanel();
                  }
                }
              });
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
            }
          });
        } else {
          // Menu closed: put back the tooltip that was cleared when it opened.
          menuShowing = false;
          dropdownButton.setToolTipText(overlayButtonTooltip != null
              ? overlayButtonTooltip
              : translator.getString("Click_for_more_options") + "...");
        }
        super.setPopupMenuVisible(b);
      }

      @Override
      public JToolTip createToolTip() {
        return ToolTipFactory.createToolTip(this);
      }
    };
    // Falls back to the translated default text when the provider gives no tooltip.
    dropdownButton.setToolTipText(overlayButtonTooltip != null
        ? overlayButtonTooltip :
        translator.getString("Click_for_more_options") + "...");
    // The collapsed button is transparent; mouseEntered makes the panel opaque while expanded.
    setOpaque(false);

    add(dropdownButton);
  }

  /**
   * Creates the list of actions that will be displayed in the popup menu displayed if the circle is clicked.
   *
   * @return The list of actions.
   */
  protected List createMenuActions() {
    // Actions are read from the highlight's "hoverActionsData" on each call, so a rebuilt menu
    // reflects the provider's current list. Null entries keep their positions in the returned
    // list; the toolbar skips them.
    List<Action> actions = ((HighlightActionsProvider)highlight.getAdditionalData("hoverActionsData")).getActions(authorAccess.getAuthorAccess());
    List menuActions = new ArrayList(actions.size());
    for (Action action : actions) {
      if (action != null) {
        menuActions.add(new ActionWrapper(action) {
          @Override
          public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);

            // Every menu action closes the panel after it runs.
            hidePanel();
          }
        });
      } else {
        menuActions.add(null);
      }
    }
    return menuActions;
  }

  /**
   * Calculate the place where to display the hover action widget and make it visible.
   *
   * @param location Location where to display the widget.
   * @param highlight The active highlight.
   */
  public void showActions(Point location, Highlight highlight) {
    this.highlight = highlight;
    // The highlight must carry a HighlightActionsProvider under this key, otherwise the cast or
    // the next line fails.
    actionsProvider = (HighlightActionsProvider) this.highlight.getAdditionalData("hoverActionsData");
    HighlightActionsRenderingStyle renderingStyle = actionsProvider.getRenderingStyle();
    if (renderingStyle == HighlightActionsRenderingStyle.POPUP) {
      // The button and its mouse listener are created only once; switching to the toolbar nulls
      // the button, so coming back to POPUP builds it again.
      if (dropdownButton == null) {
        buildPopupButton();

        dropdownButton.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseEntered(MouseEvent mouseEvent) {
            Icon expandedIcon = (Icon) actionsProvider.getExpandedWidgetIcon();
            dropdownButton.setIcon(expandedIcon);
            // Adapt container size and visibility.
            setSize(getPreferredSize());
            setOpaque(true);

            // Keep the scroll coloring.
            if (owner instanceof ScrollColoringView) {
              ((ScrollColoringView) owner).keepScrollColoring();
            }
          }

          @Override
          public void mouseExited(MouseEvent mouseEvent) {
            // While the menu is open the button keeps its expanded icon even when the mouse leaves
            // it.
            if (!isMenuShowing()) {
              // Button is smaller now.
              dropdownButton.setIcon((Icon) actionsProvider.getCollapsedWidgetIcon());
              // Adapt container size and visibility.
              setSize(getPreferredSize());
              setOpaque(false);
            }
          }
        });
      } else {
        // A reused button may have been left expanded by the previous showing, so reset it to the
        // collapsed state and size.
        dropdownButton.setIcon((Icon) actionsProvider.getCollapsedWidgetIcon());
        setSize(getPreferredSize());
        setOpaque(false);
        // The provider may have changed since the button was built, so its tooltip is read again.
        String overlayButtonTooltip = actionsProvider.getWidgetTooltipMessage();
        dropdownButton.setToolTipText(overlayButtonTooltip != null
            ? overlayButtonTooltip :
            translator.getString("Click_for_more_options") + "...");
      }
    } else if (renderingStyle == HighlightActionsRenderingStyle.TOOLBAR){
      buildToolbar();
    }

    super.showAt(location);
  }

  /**
   * Build the toolbar widget.
   */
  private void buildToolbar() {
    // Remove the old button.
    removeAll();
    // A null button marks toolbar mode; hidePanel and showActions check for it.
    dropdownButton = null;

    if (getComponentCount() == 0) {
      List actions = createMenuActions();
      for (Object actionObj : actions) {
        if (actionObj != null) {
          Action action = (Action) actionObj;
          // An action counts as iconless only if it has neither a large nor a small icon.
          boolean iconless = action.getValue(Action.LARGE_ICON_KEY) == null && action.getValue(Action.SMALL_ICON) == null;
          add(new ToolBarButton(action, iconless));
        }
      }
    }
  }

  /**
   * Hide the widget, unless the next hide request was marked to be skipped.
   */
  @Override
  public void hidePanel() {
    // Skip this hide request once if it was marked so.
    if (skipNextHide) {
      // Consumes the single skip set when the menu became visible.
      skipNextHide = false;
    } else {
      if (isMenuShowing()) {
        // Closing the menu first resets menuShowing, so the synthetic exit below is not blocked by
        // the mouseExited check.
        getPopupButton().setPopupMenuVisible(false);
      }

      // A synthetic mouse exit collapses the button and makes the panel transparent, so the next
      // showing starts collapsed.
      if (isVisible() && dropdownButton != null) {
        // Send a mouse exit event to the popup button.
        dropdownButton.dispatchEvent(new MouseEvent(dropdownButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
      }

      super.hidePanel();
    }
  }

  @Override
  @Deprecated
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
  }

  /**
   * Check if the popup menu is showing.
   *
   * @return <code>true</code> if popup menu is showing.
   */
  public boolean isMenuShowing() {
    return menuShowing;
  }

  /**
   * Get the popup button.
   *
   * @return The pop-up button or <code>null</code>.
   */
  public DropDownButton getPopupButton() {
    return dropdownButton;
  }
}
