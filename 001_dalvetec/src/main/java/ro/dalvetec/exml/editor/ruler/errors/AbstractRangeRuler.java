package ro.dalvetec.exml.editor.ruler.errors;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.ranges.RangeColorScheme;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.navigation.LocationOpener;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.validate.ValidationErrorsListener;
import ro.dalvetec.exml.editor.validate.ValidationStatusPanel;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.SelectionListener;
import ro.dalvetec.json.diagram.JsonSchemaDiagramPanel;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeSelectionListener;
import ro.dalvetec.ui.ranges.RangeType;
import ro.dalvetec.ui.ranges.ValidationRangeList;

/**
 * Links a validation range ruler to a JSON schema diagram: selecting a range selects its node, and
 * selecting a node selects its range. Subclasses supply the layout and line repainting.
 */
public abstract class AbstractRangeRuler {

  /**
   * Logging facility.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractRangeRuler.class.getName());
  
  /** The error ruler. */
  private DiagramRangeRuler rangeRuler;

  /** Range model. */
  private ValidationRangeList rangeModel;

  /** Handler for the error status messages. */
  private ValidationStatusPanel errorHandler;

  /** Colors used to paint the ranges. */
  private RangeColorScheme completionModel;

  /*
   * Flag that signals if the selection begin updated internally. 
   * To avoid recursive updating of the selection 
   */
  private boolean updatingSelection = false;

  /**
   * List of objects that wants to be notified on errors change.
   */
  private List<ValidationErrorsListener> errorListeners = new ArrayList<ValidationErrorsListener>();
  
  /**
   * Locator of the validation problems.
   */
  private ComponentRegistry problemLocator;

  /**
   * Constructor.
   * 
   * @param locationOpener The host editor component.
   * @param diagramPanel Diagram panel.
   * @param problemsLocator Map between diagram components and problems/errors instances.
   */
  public AbstractRangeRuler(
      LocationOpener locationOpener,
      final JsonSchemaDiagramPanel diagramPanel,
      ComponentRegistry problemsLocator) {
    
    // The ruler, the status panel and the color scheme all work on this one rangeModel. The status
    // panel listens to range selection to show the messages.
    problemLocator = problemsLocator;
    rangeModel = new ValidationRangeList();
    rangeRuler = new DiagramRangeRuler(diagramPanel, rangeModel, true);
    completionModel = new RangeColorScheme();
    rangeRuler.setColorScheme(RangeType.VALIDATION, completionModel);
    errorHandler = new ValidationStatusPanel(rangeModel, rangeRuler.getStatusComponent(), new XmlValidator());
    errorHandler.setLocationOpener(locationOpener);
    rangeRuler.addSelectionListener(errorHandler);
    
    // Update graph selection when ruler selection is changed
    rangeRuler.addSelectionListener(new RangeSelectionListener() {

      @Override
      public void rangeSelected(int selectedIndex, int previousIndex, boolean adjusting,
          boolean navigate) {
        // Skips selections made by the diagram listener below. Otherwise selecting the range would
        // reselect the node and the two listeners would loop.
        if (!updatingSelection) {
          int selectionIndex = selectedIndex;
          // Only navigating selections move the diagram; -1 means nothing is selected.
          if (selectionIndex != -1 && navigate) {
            Range range =  rangeModel.getRange(selectionIndex);
            if (range != null) {
              if (range.getTarget() instanceof SchemaNode) {
                diagramPanel.selectNode((SchemaNode)range.getTarget());
              }
              // Focus moves to the canvas even when the range targets a problem rather than a
              // node.
              diagramPanel.getCanvas().requestFocus();
            } else {
              logger.warn("Invalid selection changed event. Cannot find range for index : " + selectionIndex);
            }
          }
        }
      }
    });
    
    // Update ruler selection when graph selection is changed
    diagramPanel.getDiagram().getSelectionModel().addSelectionListener(new SelectionListener<SchemaNode>() {
      @Override
      public void selectionChanged(List<SchemaViewBase<SchemaNode>> oldSelection, SchemaViewBase<SchemaNode> oldLeadSelection,
          List<SchemaViewBase<SchemaNode>> newSelection, SchemaViewBase<SchemaNode> newLeadSelection) {
        if (newLeadSelection != null) {
          Object nodeUserObject = newLeadSelection.getModel().getUserObject();
          if (nodeUserObject != null) {
            // Matching is by identity. This works because ErrorRangeBuilder uses the resolved
            // SchemaNode itself as the target. Only the first matching range is selected.
            int rangesCount = rangeModel.size();
            for (int i = 0; i < rangesCount; i++) {
              Range range = rangeModel.getRange(i);
              if (range.getTarget() == nodeUserObject) {
                // The flag is reset in finally, so an exception cannot leave ruler-driven
                // navigation disabled.
                updatingSelection = true;
                try {
                  rangeRuler.selectRange(range);
                } finally {
                  updatingSelection = false;
                }
                break;
              }
            }
          }
        }
      }
    });
    
    
  }
  
  /**
   * Refresh validation errors ranges.
   * 
   * @param diagramModel Diagram model.
   * @param listDPI The validation error messages.
   * @param keepSelection <code>true</code> if it should add the other rulers errors to the list.
   * @param errorsCount Errors count.
   */
  public void refreshErrors(
      DiagramDataSource diagramModel,
      List<DocumentPositionedInfo> listDPI,
      boolean keepSelection,
      int errorsCount) {  

    // beginUpdate and endUpdate bracket the problem registrations made while the ranges are built.
    // finally keeps the two calls balanced if building fails.
    problemLocator.beginUpdate();
    try {
      List<Range> errorList = ErrorRangeBuilder.createErrorRanges(
          diagramModel,
          listDPI,
          problemLocator,
          RangeType.VALIDATION);
      
      // Passes the full problem count, not the number of ranges, which validate.max.errors.number
      // may cap.
      int errorsSize = listDPI != null ? listDPI.size() : 0;
      applyRanges(errorList, RangeType.VALIDATION, errorsSize, errorsCount);
    } finally {
      problemLocator.endUpdate();
    }

    updateLayout();
    // Listeners get the unfiltered list, including ignored problems and those beyond the limit.
    notifyErrorListeners(listDPI);
  }

  /**
   * Add ranges to the model and lay out and repaint the ruler.
   *
   * @param ranges
   *          Ranges to add. Must not be <code>null</code>.
   * @param type
   *          The new type of ranges at the ranges list.
   * @param invalidCount
   *          Number of invalid nodes.
   * @param docInfoSize
   *          The DPI size.
   */
  public void applyRanges(final List ranges, final RangeType type, final int invalidCount, final int docInfoSize) {
    // The model is changed only inside the Runnable passed to invokeLater. The ranges and counts
    // are captured from the final parameters.
    ClipboardUtil.invokeLater(new Runnable() {

      @Override
      public void run() {
        // Only ranges of the given type are replaced; ranges of other types stay in the model.
        rangeModel.removeByType(type);
        rangeModel.updateProblems(ranges, invalidCount, docInfoSize);
        // An empty model clears the selection. Otherwise the validation ranges are activated,
        // whatever type was passed.
        if (rangeModel.size() == 0) {
          // inactivate the ruler
          rangeRuler.selectRange(null);
        } else {
          rangeRuler.activateRanges(RangeType.VALIDATION, false);
        }
      }
    });
  }

  /**
   * Returns the error ruler.
   * 
   * @return Error ruler.
   */
  public DiagramRangeRuler getRuler() {
    return rangeRuler;
  }

  /**
   * Get error status message handler
   * 
   * @return error status message handler
   */
  public ValidationStatusPanel getErrorHandler() {
    return errorHandler;
  }

  /**
   * Clears the ranges in the ruler.
   *
   */
  public void clearRanges() {
    rangeModel.complete();
  }

  /**
   * Sets the color used to repaint the lines for the errors.
   *
   * @param color The color.
   */
  public void setErrorColor(Color color) {
    completionModel.setErrorColor(color);
    rangeRuler.repaint();
    repaintErrorLines(color);
    updateLayout();
  }

  /**
   * Sets the color used to repaint the lines for the warnings.
   *
   * @param color The color.
   */
  public void setWarningColor(Color color) {
    completionModel.setWarningColor(color);
    rangeRuler.repaint();
    // Warnings reuse repaintErrorLines; there is no separate hook for warning lines.
    repaintErrorLines(color);
    updateLayout();
  }

  /**
   * Notify the listeners about the change.
   * 
   * @param color The color.
   */
  public abstract void repaintErrorLines(Color color);
  
  /**
   * Sets the color used to repaint the lines for the infos.
   *
   * @param color The color.
   */
  public void setInfoColor(Color color) {
    completionModel.setInfoColor(color);
    rangeRuler.repaint();
    repaintInfoLines(color);
    updateLayout();
  }
  /**
   * Sets the color used to repaint the lines for the notes.
   *
   * @param color The color.
   */
  public void setNoteColor(Color color) {
    completionModel.setNoteColor(color);
    rangeRuler.repaint();
    repaintNoteLines(color);
    updateLayout();
  }

  /**
   * Notify the listeners about the change.
   * 
   * @param color The color.
   */
  public abstract void repaintInfoLines(Color color);

  /**
   * Notify the listeners about the change.
   * 
   * @param color The color.
   */
  public abstract void repaintNoteLines(Color color);
  
  /**
   * Select the next range in the ruler.
   * 
   * @return The result given by the ruler, <code>false</code> if there is no ruler.
   */
  public boolean selectNextRange() {
    boolean selected = false;
    if (rangeRuler != null) {
      selected = rangeRuler.selectNext();
    } else {
      logger.warn("Cannot select next range because range ruler is not created.");
    }
    return selected;
  }
  
  /**
   * Select the previous range in the ruler.
   * 
   * @return The result given by the ruler, <code>false</code> if there is no ruler.
   */
  public boolean selectPreviousRange() {
    boolean selected = false;
    if (rangeRuler != null) {
      selected = rangeRuler.selectPrevious();
    } else {
      logger.warn("Cannot select previous range because range ruler is not created.");
    }
    return selected;
  }
  
  /**
   * Update the rulers layout.
   */
  public abstract void updateLayout();
  
  /**
   * Add an error listener.
   * 
   * @param listener The listener.
   */
  public void addErrorListener(ValidationErrorsListener listener) {
    // Duplicates are ignored, so each listener is notified once per refresh.
    if (!errorListeners.contains(listener)) {
      errorListeners.add(listener);
    }
  }

  /**
   * Remove an error listener.
   * 
   * @param listener The listener.
   */
  public void removeErrorListener(ValidationErrorsListener listener) {
    if (errorListeners != null) {
      errorListeners.remove(listener);
    }
  }

  /**
   * Notify the registered error listeners about a change on errors.
   * 
   * @param errorList The new errors.
   */
  private void notifyErrorListeners(List<DocumentPositionedInfo> errorList) {
    for (ValidationErrorsListener listener : errorListeners) {
      listener.updateErrors(errorList, 3, errorList != null ? errorList.size() : 0);
    }
  }
  
  /**
   * Scroll to a range with a certain index.
   * 
   * @param index Range index.
   */
  public void scrollToRange(final int index) {
    ClipboardUtil.invokeLater(new Runnable() {
      
      @Override
      public void run() {
        if (rangeModel != null) {
          rangeModel.setShownCount(index);
        }
      }
    });
  }
  
  /**
   * Set the color used to highlight selected line in errors, warnings, notes, infos ruler.
   *
   * @param color The color.
   */
  public void setSelectionColor(Color color) {
    completionModel.setSelectionColor(color);
    rangeRuler.repaint();
  }
}
