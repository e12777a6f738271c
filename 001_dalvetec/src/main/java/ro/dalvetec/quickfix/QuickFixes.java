/*
 * Chooses one quick fix per validation problem, for applying fixes in bulk. getFixesForUrl finds
 * the opened editor for a URL, reads its validation markers, sorts them, and keeps the targets
 * that are ValidationProblemDPI. It then passes them to selectFixes. selectFixes keeps only
 * problems whose fix list passes hasApplicableFix. For each, it picks the fix matching the
 * problem's default fix id, falling back to the first fix.
 */
package ro.dalvetec.quickfix;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.markers.MarkersManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.markers.Marker;
import ro.dalvetec.ui.markers.MarkerType;

/**
 * Static methods for quick fixes.
 */
public class QuickFixes {

  /**
   * Fix ids starting with this prefix are treated as AI fixes, and hasApplicableFix never counts
   * them as applicable.
   */
  public static final String aiFixActionNamePrefix = "Ai_Fix_Action_Name_";

  private QuickFixes() {
    // nothing
  }

  public static List<IQuickFix> selectFixes(List<ValidationProblemDPI> dpis) {
    List<IQuickFix> fixList = new ArrayList<>();
    for (ValidationProblemDPI dpi : dpis) {
      List<IQuickFix> fixes = dpi.getQuickFixes();
      if (fixes != null && !fixes.isEmpty() && hasApplicableFix(fixes)) {
        IQuickFix bestFix = fixes.get(0);
        String defaultQuickFixId = dpi.getDefaultQuickFixId();
        if (defaultQuickFixId != null) {
          for (IQuickFix fix : fixes) {
            // The default id must be followed by an underscore. For example, default "fix1"
            // matches "fix1_0" but not "fix10". The first matching fix wins.
            if (fix.getFixId().startsWith(defaultQuickFixId + "_")) {
              bestFix = fix;
              break;
            }
          }
        }
        // When only fixes marked as default may be applied, skip problems without a default fix
        if (!(Options.getInstance().getBooleanProperty("sqf.quick.fix.support.enabled") &&
            Options.getInstance().getBooleanProperty("bulk.apply.only.quick.fixes.marked.via.default.fix.attribute") &&
            defaultQuickFixId == null)) {
          // Inserting at index 0 reverses the order. Problems A, B, C yield their fixes in the
          // order C, B, A.
          fixList.add(0, bestFix);
        }
      }
    }
    return fixList;
  }

  /**
   * Whether the list has at least one typed fix that is neither an ignore nor an AI fix,
   * and no unignore fix.
   * 
   * @param fixes    The fixes.
   * @return true if the list has an applicable fix.
   */
  public static boolean hasApplicableFix(List<IQuickFix> fixes) {
    boolean hasApplicableFix = false;
    if (fixes != null && !fixes.isEmpty()) {
      for (IQuickFix fix : fixes) {
        QuickFixType quickFixType = fix.getQuickFixType();
        // One unignore fix makes the whole list inapplicable, wherever it sits. For example,
        // [REPLACE_QF, UNIGNORE_QF] gives false even though REPLACE_QF was already counted.
        if (quickFixType == QuickFixType.UNIGNORE_QF) {
          hasApplicableFix = false;
          break;
        }
        else {
          // Fixes with a null type are never counted, so a list of only untyped, ignore or AI
          // fixes gives false.
          if (!hasApplicableFix && quickFixType != null && !fix.getFixId().startsWith(aiFixActionNamePrefix) && quickFixType != QuickFixType.IGNORE_QF) {
            hasApplicableFix = true;
          }
        }
      }
    }
    return hasApplicableFix;
  }

  public static List<IQuickFix> getFixesForUrl(URL inputURL) {
    List<IQuickFix> quickfixList = new ArrayList<>();
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    boolean validationNotRun = true;
    if (editorManager != null) {
      Editor editor = editorManager.findEditor(inputURL.toExternalForm());

      if (editor != null && editor.isOpened()) {
        IEditor editWindow = editor.getEditorComponent(false);
        if (editWindow instanceof EditorPageHost) {
          EditorPageHost editorHost = (EditorPageHost) editWindow;
          MarkersManager manager = editorHost.getCurrentPage().getMarkersManager();
          if (manager != null) {
            List<Marker> dpis = manager.getMarkers(MarkerType.VALIDATION);
            if (dpis != null && !dpis.isEmpty()) {
              // Sorting by the markers' natural order here fixes the order that selectFixes then
              // reverses.
              Collections.sort(dpis);
              List<ValidationProblemDPI> markers = dpis.stream().map(Marker::getTarget).filter(it -> it instanceof ValidationProblemDPI).map(it -> (ValidationProblemDPI) it).collect(Collectors.toList());
              quickfixList = QuickFixes.selectFixes(markers);
              validationNotRun = false;
            }
          }
        }
      }
    }

    // Null means no validation markers were read. This covers no manager, no open editor, a host
    // of another type, or an empty marker list. A caller can tell this apart from an empty list,
    // which means markers existed but none had an applicable fix.
    if (validationNotRun) {
      return null;
    }
    return quickfixList;
  }

}
