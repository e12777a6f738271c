/*
 * Supplies quick-assist proposals for validation problems at the caret offset. canAssist and
 * computeQuickAssistProposals both ask the ProblemProvider for validation ranges at the context
 * offset; the first only checks whether any ProblemRange carries a quick fix list, the second
 * wraps each fix in a QuickFixProposal with the problem's severity. Once proposals exist, a
 * GenericQuickFixProposal is appended if QuickFixes selects fixes across all validation problems
 * of the document.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.problems.ProblemProvider;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixes;
import ro.dalvetec.quickfix.generic.GenericQuickFixProposal;
import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Quick assist processor for validation problems.
 *
 */
public class ValidationQuickAssistProcessor implements IQuickAssistProcessor {
  /**
   * The provider for validation problems.
   */
  private ProblemProvider problemProvider;
  
  /**
   * Constructor.
   * 
   * @param problemProvider The problem provider.
   */
  public ValidationQuickAssistProcessor(ProblemProvider problemProvider) {
    this.problemProvider = problemProvider;
  }

  @Override
  public boolean canAssist(IQuickAssistInvocationContext context) {
    boolean isValid = false;
    List<Range> problemAtCurentOffset = problemProvider.getRangesAtOffset(
        context.getOffset(), RangeType.VALIDATION);
    for (Range range : problemAtCurentOffset) {
      // A range with an empty but non-null fix list still counts, so canAssist can be true when no
      // per-problem proposal results.
      if (range instanceof ProblemRange && 
          ((ProblemRange) range).getQuickFixes2() != null) {
        isValid = true;
        break;
      }
    }
    return isValid;
  }

  @Override
  public IQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context) {
    List<Range> problemAtCurentOffset = problemProvider.getRangesAtOffset(
        context.getOffset(), RangeType.VALIDATION);
    
    List<IQuickAssistProposal> proposals = null;
    List<String> uniqueIDs = new ArrayList<String>();
    for (Range range2 : problemAtCurentOffset) {
      if (range2 instanceof ProblemRange) {
        ProblemRange problemRange = (ProblemRange) range2;
        
        // Problems are told apart by the message of their DocumentPositionedInfo target; targets
        // of other types share the null key, so only the first of them contributes. Two problems
        // with the same message at this offset yield one set of proposals.
        String sourceProblemID = null;
        Object presentationTarget = problemRange.getTarget();
        if(presentationTarget instanceof DocumentPositionedInfo) {
          sourceProblemID = ((DocumentPositionedInfo)presentationTarget).getMessage();
        }
        if (!uniqueIDs.contains(sourceProblemID)) {
          uniqueIDs.add(sourceProblemID);
          List<IQuickFix> quickFixes = problemRange.getQuickFixes2();
          if (quickFixes != null) {
            // The list is created for the first non-null fix list, even an empty one, so null is
            // returned only when no range here has fixes; otherwise the result may be an empty
            // array.
            if(proposals == null) {
              proposals = new ArrayList<>();
            }
            for (IQuickFix quickFix : quickFixes) {
              proposals.add(new QuickFixProposal(quickFix, problemRange.getSeverity()));
            }
          }
        }
      }
    }
    
    if(proposals == null) {
      return null;
    }

    // Add the generic proposal if quick fixes can be selected for the validation problems.
    List<Range> problems = problemProvider.getProblems(RangeType.VALIDATION);
    final List<ValidationProblemDPI> problemList;

    if (problems == null) {
      problemList = Collections.emptyList();
    } else {
      // Null ranges and targets that are not ValidationProblemDPI are dropped before fixes are
      // selected.
      problemList = problems.stream()
        .filter(Objects::nonNull)
        .map(Range::getTarget)
        .filter(ValidationProblemDPI.class::isInstance)
        .map(ValidationProblemDPI.class::cast)
        .collect(Collectors.toList());
    }

    if (! QuickFixes.selectFixes(problemList).isEmpty()) {
      proposals.add(new GenericQuickFixProposal());
    }

    return proposals.toArray(new IQuickAssistProposal[0]);
  }

  @Override
  public short getPriority() {
    return 0;
  }
}
