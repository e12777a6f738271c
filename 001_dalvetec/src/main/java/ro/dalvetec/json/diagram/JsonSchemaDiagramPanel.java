package ro.dalvetec.json.diagram;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.exml.TaskCallback;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.DefaultViewRenderer;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeDecoration;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewHost;
import ro.dalvetec.exml.schemadiagram.abstracts.SearchResult;
import ro.dalvetec.exml.schemadiagram.abstracts.ValueSize;
import ro.dalvetec.exml.schemadiagram.abstracts.ViewRendererLayout;
import ro.dalvetec.exml.schemadiagram.actions.CollapseAllAction;
import ro.dalvetec.exml.schemadiagram.actions.ExpandAllAction;
import ro.dalvetec.exml.schemadiagram.actions.PrintSelectionAction;
import ro.dalvetec.exml.schemadiagram.actions.SaveAsImageAction;
import ro.dalvetec.exml.schemadiagram.actions.SchemaDiagramContext;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaVersion;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.actions.SchemaDiagramContextMenu;
import ro.dalvetec.json.diagram.dnd.JsonDndHandler;
import ro.dalvetec.json.diagram.dnd.JsonUndoDndHandler;
import ro.dalvetec.json.diagram.editing.DiagramEditorEvent;
import ro.dalvetec.json.diagram.editing.DiagramEditorHandler;
import ro.dalvetec.json.diagram.editing.DiagramInputHandler;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.print.ComponentPrinter;
import ro.dalvetec.print.PrintAreaFilter;
import ro.dalvetec.print.PrintSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.EditableScrollPane;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.dnd.CompositeDropTargetListener;
import ro.dalvetec.ui.dnd.DropHandler;
import ro.dalvetec.ui.theme.ColorScheme;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.DefaultThemeColorProvider;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Panel rendering JSON schema as diagram.
 */
public class JsonSchemaDiagramPanel extends AbstractJsonDiagramPanel implements SchemaDiagramContext,
SchemaViewHost<SchemaNode> {
  /**
   * Save as image action.
   */
  private BaseAction editAction = new SaveAsImageAction(this);

  /**
   * Print selection action.
   */
  private final PrintSelectionAction insertAction = new PrintSelectionAction(this);

  /**
   * The components ID's associated with the diagram component.
   */
  private final SystemIdProvider systemIdProvider;

  /**
   * Printer.
   */
  private final PrintSupport printer;

  /**
   * The contributor for the context menu.
   */
  private SchemaDiagramContextMenu contextMenuContributor;

  /**
   * The scroll pane which contains the main component rendering the schema diagram
   */
  private TableScrollPane scrollPane;

  /**
   * Drop target listener.
   */
  private CompositeDropTargetListener dropTargetListener;

  /**
   * Options action.
   */
  private EditorAction optionsAction = new EditorAction(JsonSchemaDiagramPanel.messages
      .getString("Options") + "...", Icons
      .getIcon("/images/OptionsShortcut16.png")) {

        /**
         * Shows the JSON schema editor options.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
          // Show the options directly on the JSON page.
          OptionsDialogOpener.showOptionPages(new String[] {
              "key.schema.editor.option.pane",
              "key.json.schema.editor.properties.option.pane", },
              "key.json.schema.editor.properties.option.pane");
        }
      };

      /**
       * The schema manager provider.
       */
      private JsonSchemaListener schemaManagerProvider;
      /**
       * Constructor.
       * @param contentPaneOwner The component selector.
       * 
       * @param systemIdProvider An instance of the {@link SystemIdProvider}
       * @param editorContext The diagram's editor context.
       * @param schemaListener The {@link JsonSchemaListener} for the schema.
       */
      public JsonSchemaDiagramPanel(final ContentPaneOwner contentPaneOwner, 
          SystemIdProvider systemIdProvider, ComponentRegistry editorContext, 
          JsonSchemaListener schemaListener) {
        super(contentPaneOwner);
        this.systemIdProvider = systemIdProvider;
        this.schemaManagerProvider = schemaListener;
        // The scroll pane must exist before createDiagramComponent, which takes its viewport.
        scrollPane = new DiagramScrollPane();
        scrollPane.setFocusable(false);

        // §1 The scroll pane
        ColorScheme currentColorScheme = ThemeUtil.getColorScheme();

        // Without a color scheme the scroll pane keeps its default border.
        if (currentColorScheme != null) {
          // Has theme.
          scrollPane.setBorder(PanelBorders.createMatteBorder(
              1, 1, 1, 1, ColorUtil.toAwtColor(currentColorScheme.getBorderColor())));
        }

        diagramViewport = new JSONSchemaViewport(editorContext) {

          /**
           * Shifts the editor bounds down by the font leading.
           */
          @Override
          protected Rectangle computeEditorBounds(ViewRendererLayout nodeDecoration, int vertMargin, int fontHeight, 
              final ValueSize searchResult) {
            // Example: with a font leading of 2 the editor box is drawn 2 pixels lower than the
            // base bounds. The leading comes from the diagram component's current font.
            Rectangle textBounds = super.computeEditorBounds(nodeDecoration, vertMargin, fontHeight, searchResult);
            FontMetrics fontMetrics = JsonSchemaDiagramPanel.this.getDiagramComponent().getFontMetrics(
                JsonSchemaDiagramPanel.this.getDiagramComponent().getFont());
            int yLead = fontMetrics.getLeading();
            textBounds.y += yLead;
            return textBounds;
          }
        };
        // §3 The context diagram
        DiagramComponent<SchemaNode> diagramComponent_ = createDiagramComponent(diagramViewport);
        // getDiagramComponent returns this field, so it must be set before the handlers and
        // printer below use it.
        diagramComponent = diagramComponent_;
        // §6 Schema renderer
        JsonKeywordRenderers keywordRenderers = new JsonKeywordRenderers(diagramComponent, schemaListener);
        // Keyword renderers get the schema listener, so they render with the same schema context
        // as the viewport.
        diagramViewport.setViewRenderer(new DefaultViewRenderer<>(
            diagramComponent, keywordRenderers));
        // §7 Inter-component cooperation
        diagramViewport.setHostComponent(diagramComponent_);
        diagramViewport.setComponentSelector(contentPaneOwner);
        diagramViewport.setSchemaManagerProvider(schemaListener);
        // §2 Bind them
        scrollPane.setViewportView(diagramComponent_);
        // The scroll pane is not focusable, so keyboard focus goes to the diagram component.
        diagramComponent_.setFocusable(true);

        // Input events handler used for editing.
        DiagramInputHandler inputEventsHandler = new DiagramInputHandler(((JComponent) diagramComponent));
        // The input handler is installed on the component before the editor handler that wraps it
        // is created.
        getDiagramComponent().setInputHandler(inputEventsHandler);
        DiagramEditorHandler editorEventHandler = new DiagramEditorHandler(inputEventsHandler, diagramComponent) {
          @Override
          public void handleEvent(DiagramEditorEvent editorEvent) {
            // No additional handling.
          }
        };
        // The editor handler adds no handling of its own for editor events.
        diagramViewport.setEditorHandler(editorEventHandler);

        // §5 Popping above at popup trigger
        getDiagramComponent().addMouseListener(
            new PopupMouseListener());


        // § Configure the printer
        printer = new ComponentPrinter(getDiagramComponent(),
            new PrintAreaFilter() {
          /**
           * Checks if the given area contains no view, ignoring the padding.
           */
          @Override
          public boolean isEmptyArea(Rectangle printRectangle) {
            // Ignore padding
            Rectangle exactRectangle = new Rectangle(
                printRectangle.x,
                printRectangle.y + getScaledRootPadding(),
                printRectangle.width,
                printRectangle.height);
            // The rectangle is moved down by the scaled root padding with the same height. An area
            // counts as empty only when no view lies in the shifted rectangle.
            return !JsonSchemaDiagramPanel.this.diagramViewport.containsView(exactRectangle);
          }
        }) {
          /**
           * The theme in use before printing.
           */
          private ThemeManager savedTheme;

          /**
           * Prepares the diagram for printing.
           */
          @Override
          public void beforePrint() {
            // These steps are undone in afterPrint, which must follow each beforePrint. Until then
            // centering is off, selection is locked and the go-to-schema icons are hidden.
            JsonSchemaDiagramPanel.this.diagramViewport.setCenterRootViewOnScreen(false);
            JsonSchemaDiagramPanel.this.diagramViewport.getSelectionModel().setLocked(true);
            JsonSchemaDiagramPanel.this.diagramViewport.setShowGoToSchemaIcon(false, false);
            JsonSchemaDiagramPanel.this.diagramViewport.setPrintingMode(true);

            // Save the initial theme 
            savedTheme = ThemeManager.getInstance();
            // Use the DefaultThemeColorProvider
            ThemeManager.setInstance(new DefaultThemeColorProvider());
          }

          /**
           * Restores the diagram after printing.
           */
          @Override
          public void afterPrint() {
            JsonSchemaDiagramPanel.this.diagramViewport.setCenterRootViewOnScreen(true);
            JsonSchemaDiagramPanel.this.diagramViewport.getSelectionModel().setLocked(false);
            JsonSchemaDiagramPanel.this.diagramViewport.setShowGoToSchemaIcon(true, false);
            JsonSchemaDiagramPanel.this.diagramViewport.setPrintingMode(false);

            // Restore the initial theme
            ThemeManager.setInstance(savedTheme);

            // Update the UI
            JsonSchemaDiagramPanel.this.getDiagramComponent().repaint();
          }
          /**
           * Exclude root view padding before computing the actual drawing bounds.
           */
          @Override
          protected Dimension getPrintSize() {
            Dimension cb = super.getPrintSize();
            int topPadding = getScaledRootPadding();
            // Remove the padding from the top and the bottom.
            topPadding = cb.height - 2 * topPadding + 1;
            return new Dimension( 
                cb.width + 1, topPadding);
          }
          /**
           * Compensate for the removal of the unprintable top.
           */
          @Override
          protected void paintContent(Graphics g) {
            // Content is shifted up by the same scaled padding that getPrintSize removed, so the
            // top padding is left off the page.
            g.translate(0, -getScaledRootPadding());
            super.paintContent(g);
          }
        };


        // §8 Install listeners 
        installListeners();
      }

      /**
       * Install  different types of listeners for the schema diagram panel.
       */
      protected void installListeners() {
        // addDropListener and removeDropListener use this listener, so they must run only after
        // installListeners.
        dropTargetListener = new CompositeDropTargetListener();
        // Add a listener to handle the drop operation.
        dropTargetListener.addDropHandler(new JsonDndHandler(this));
        // Actual registration of the listener (with no display, as the image generator runs,
        // there are no drops).
        if (!GraphicsEnvironment.isHeadless()) {
          new DropTarget((Component)diagramComponent, dropTargetListener);
        }
        new JsonUndoDndHandler(this);
      }

      /**
       * Adds a drop listener to the schema drop target.
       * 
       * @param handler The handler of the drop operation.
       */
      public void addDropListener(DropHandler handler) {
        dropTargetListener.addDropHandler(handler);
      }
      
      /**
       * Removes a drop listener of the schema drop target.
       * 
       * @param handler The handler of the drop operation.
       */
      public void removeDropListener(DropHandler handler) {
        dropTargetListener.removeDropHandler(handler);
      }
      
      /**
       * Sets the scale factor of the diagram.
       */
      @Override
      public void setScaleFactor(double scaleFactor) {
        ((DiagramComponent)diagramComponent).setScale(scaleFactor);
        // The component scale is set before the superclass records the new factor.
        super.setScaleFactor(scaleFactor);
      }

      /**
       * Returns new components.
       * @param schemaViewport The schema viewport.
       * 
       * @return The schema diagram component. 
       */
      protected DiagramComponent<SchemaNode> createDiagramComponent(JSONSchemaViewport schemaViewport) {
        // The viewport is passed twice, serving as both of the component's collaborators.
        return new DiagramComponent<>(scrollPane.getViewport(), schemaViewport,
          schemaViewport);
      }

      /**
       * Return the scroll pane containing the diagram. 
       */
      public JComponent getScrollComponent() {
        return scrollPane;
      }

      /**
       * Obtains the schemaManagerProvider.
       * 
       * @return The schema manager provider.
       */
      @Override
      public JsonSchemaListener getSchemaManagerProvider() {
        return schemaManagerProvider;
      }

      /**
       * @return The scroll pane containing the diagram.
       */
      @Override
      public TableScrollPane getScrollPane() {
        // The cast always holds, because getScrollComponent returns the TableScrollPane field.
        return (TableScrollPane) getScrollComponent();
      }

      /**
       * Get the diagram component.
       * 
       * @return The DiagramComponent.
       */
      @Override
      public DiagramComponent<SchemaNode> getDiagramComponent() {
        return (DiagramComponent) diagramComponent;
      }
      
      /**
       * @return The diagram component.
       */
      @Override
      public Object getMainComponent() {
        return getDiagramComponent();
      }


      /**
       * Scroll pane showing the context menu on request.
       */
      private class DiagramScrollPane extends EditableScrollPane
      implements TaskCallback {
        /**
         * Shows the context menu.
         */
        @Override
        public void execute() {
          // Running this callback opens the same context menu as a popup click.
          showContextMenu();
        }
      }

      /**
       * Constructs the popup menu.
       * @return - The popupmenu.
       */
      public PopupMenu buildContextMenu() {
        List positions = diagramViewport.getSelectedPaths();
        PopupMenu popupMenu = new PopupMenu(null);
        // Contributed items appear only when a contributor is set and something is selected. The
        // contributor's menu then replaces the empty one.
        if (contextMenuContributor != null
            && positions != null && !positions.isEmpty()) {
          // First add items to the popup menu 
          //  contributed by the diagram context menu contributor.
          popupMenu = contextMenuContributor
          .buildContextMenu(this.getSchemaVersion());
          popupMenu.addSeparator();
        }
        // With no selected view the menu holds at most the contributed items and may be empty. The
        // options entry is left out in restricted mode.
        if (diagramViewport.getSelectedView() != null) {
          popupMenu.add(new ExpandAllAction(diagramViewport, diagramComponent));
          popupMenu.add(new CollapseAllAction(diagramViewport));
          popupMenu.addSeparator();
          popupMenu.add(insertAction);
          popupMenu.add(editAction);
          popupMenu.addSeparator();
          // Add the options page.
          if(!DiagramSupport.isRestricted()) {
            popupMenu.add(optionsAction);
          }
        }
        return popupMenu;
      }

      /**
       * Get the schema version.
       */
      @Override
      public JsonSchemaVersion getSchemaVersion() {
        JsonSchemaVersion schemaVersion = 
          diagramViewport.getSchemaVersion();
        return schemaVersion;
      }

      /**
       * Print the text specified by the argument.
       *
       * @param text    The text to be printed.
       */
      public void printText(String text, boolean isXPath) {
        printer.print(text, isXPath);
      }

      /**
       * Get the printer.
       */
      @Override
      public PrintSupport getPrinter() {
        return printer;
      }

      /**
       * @return The diagram viewport.
       */
      @Override
      public JSONSchemaViewport getViewport() {
        return diagramViewport;
      }

      /**
       * Get the print name.
       */
      @Override
      public String getPrintName() {
        // With no system ID provider the print name is null.
        return systemIdProvider != null ? systemIdProvider.getSystemId() : null;
      }

      /**
       * @return The system ID provider.
       */
      @Override
      public SystemIdProvider getSystemIdProvider() {
        return systemIdProvider;
      }

      /**
       * Shows or hides the annotations in the diagram.
       */
      public void setShowAnnotations(boolean showAnnotations) {
        diagramViewport.setShowAnnotationsInSchemaDiagram(showAnnotations);
      }

      /**
       * @return The root view padding, scaled.
       */
      private int getScaledRootPadding() {
        // Example: padding 10 at scale 1.25 is 12.5, which the cast truncates to 12.
        return (int)(diagramViewport.getRootViewPadding() *
            diagramViewport.getScaleFactor());
      }

      /**
       * Show the context menu as a result of user click.
       */
      protected void showContextMenu() {
        // Give the viewport a chance to first stop any edit operation of any view
        getJsonViewport().stopEditing();

        // With nothing selected the menu opens at (5, 0) of the diagram component.
        int menuX = 0;
        int menuY = 0;
        JsonSchemaNodeView selectedView = (JsonSchemaNodeView) diagramViewport.getSelectedView();
        if (selectedView != null) {
          // Place the popup below the header of the selected node.
          Rectangle viewHeaderToRectangle = diagramViewport.viewHeaderToRectangle(selectedView);
          menuX = viewHeaderToRectangle.x;
          menuY = viewHeaderToRectangle.y + viewHeaderToRectangle.height;
        }
        PopupMenu popupMenu = buildContextMenu();
        if (popupMenu != null) {
          Component parent = (DiagramComponent)diagramComponent;
          // The menu is shifted 5 pixels right of the header's left edge.
          popupMenu.show(parent, menuX + 5, menuY);
        }

      }

      /**
       * Selects the view of a node, expanding the views above it, and scrolls to it.
       *
       * @param node A node of the diagram's schema.
       */
      public void selectNode(SchemaNode node) {
        List<SchemaNode> path = new ArrayList<>();
        for (SchemaNode n = node; n != null; n = n.getParent()) {
          path.add(0, n);
        }
        SchemaViewBase<SchemaNode> view = diagramViewport.getRootView();
        if (view != null && !path.isEmpty() && view.getNode() == path.get(0)) {
          for (int i = 1; i < path.size() && view != null; i++) {
            view.setExpanded(true);
            SchemaViewBase<SchemaNode> next = null;
            for (int c = 0; c < view.getChildCount() && next == null; c++) {
              if (view.getChildAt(c).getNode() == path.get(i)) {
                next = view.getChildAt(c);
              }
            }
            view = next;
          }
          if (view != null) {
            diagramViewport.getSelectionModel().select(view);
            diagramViewport.scrollViewToVisible(view, false);
          }
        }
      }

      /**
       * Selects the view of the node a JSON pointer of the schema leads to.
       *
       * @param pointer The JSON pointer, such as "#/definitions/address".
       */
      public void selectNode(String pointer) {
        if (diagramViewport.getRootView() != null) {
          selectNode(JsonSchemaPointerResolver.resolvePointer(pointer,
              diagramViewport.getRootView().getNode()));
        }
      }

      /**
       * @return The viewport of the diagram, with its selection model.
       */
      public JSONSchemaViewport getDiagram() {
        return diagramViewport;
      }

      /**
       * Sets a contributor for the diagram's context menu.
       * 
       * @param contributor The contributor for the context menu.
       */
      public void setContextMenuContributor(SchemaDiagramContextMenu contributor) {
        this.contextMenuContributor = contributor;
      }

      /**
       * @return Always <code>null</code>.
       */
      @Override
      public Object getAlternateComponent() {
        return null;
      }

      /**
       * Shows the context menu on popup trigger.
       */
      private class PopupMouseListener extends MouseAdapter {

        /**
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent event) {
          // Presses go through the same check, because some platforms flag the popup trigger on
          // press and others on release.
          mouseReleased(event);
        }

        /**
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent event) {
          if (event.isPopupTrigger()) {
            SchemaViewBase view = JsonSchemaDiagramPanel.this.diagramViewport.viewToView(event.getX(), event.getY());
            // Right-clicking an unselected view selects only that view. Right-clicking a selected
            // view keeps the current multi-selection.
            if (view != null && !JsonSchemaDiagramPanel.this.diagramViewport.getSelectionModel().getSelectedViews().contains(view)) {
              JsonSchemaDiagramPanel.this.diagramViewport.getSelectionModel().select(view);
            }
            Component parent = (Component)JsonSchemaDiagramPanel.this.diagramComponent;
            PopupMenu popupMenu = JsonSchemaDiagramPanel.this.buildContextMenu();
            if (popupMenu != null) {
              popupMenu.show(parent, event.getX(), event.getY());
            }
          }
        }
      }
}
