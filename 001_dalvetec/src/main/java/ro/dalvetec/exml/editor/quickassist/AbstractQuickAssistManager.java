package ro.dalvetec.exml.editor.quickassist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Provides inline quick assist support for content completion.
 */
public abstract class AbstractQuickAssistManager  {
  
  /**
   * A list with the registered quick assist proposal processors.
   */
  protected final List<IQuickAssistProcessor> processors = new ArrayList<IQuickAssistProcessor>();

  /**
   * List with registered proposal listeners. 
   */
  private List<ProposalListener> listeners = new ArrayList<ProposalListener>();

  /**
   * A comparator used for comparing quick assist processors.
   */
  Comparator<IQuickAssistProcessor> processorComparator = new Comparator<IQuickAssistProcessor>() {

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(IQuickAssistProcessor cp1, IQuickAssistProcessor cp2) {
      // Sorts in ascending order, so a lower value comes first. Shorts are promoted to int, so the
      // subtraction cannot overflow. For example, HIGH(0) - LOW(2) = -2 puts HIGH before LOW.
      return cp1.getPriority() - cp2.getPriority();
    }
    
  };
  
  /**
   * The maximum number of proposals.
   */
  protected static final int maxProposals = 500;
  
  /**
   * Adds a proposal listener.
   * 
   * @param l the listener to be added.
   */
  public void addProposalListener(ProposalListener l) {
    // There is no duplicate check. A listener added twice is notified twice per change.
    listeners.add(l);
  }

  /**
   * Removes a proposal listener.
   * 
   * @param l the listener to be removed.
   */
  public void removeProposalListener(ProposalListener l) {
    // List.remove drops only the first occurrence of the listener.
    listeners.remove(l);
  }
  
  /**
   * Get the active completion proposals.
   * 
   * @return Active completion proposals.
   */
  public abstract List<IQuickAssistProposal> getProposals();
  
  /**
   * Notify all registered listeners that the proposal list has been changed.
   * 
   * @param start Start offset where changes take place.
   * @param end End offset where changes take place.
   */
  protected void notifyListeners(int start, int end) {
    // Proposals are collected once, and every listener receives the same list instance.
    List<IQuickAssistProposal> completionProposals = collectProposals(start, end);
    for (ProposalListener listener : listeners) {
      listener.onProposalsChanged(completionProposals, start, end);
    }
  }

  /**
   * Collect proposals from all processors.
   * 
   * @param start start offset.
   * @param end end offset.
   * 
   * @return the list of proposals.
   */
  protected final List<IQuickAssistProposal> collectProposals(int start, int end) {
    List<IQuickAssistProposal> completionProposals = new ArrayList<IQuickAssistProposal>();
    Iterator<IQuickAssistProcessor> iterator = processors.iterator();
    while (iterator.hasNext()) {
      IQuickAssistProcessor cp = iterator.next();
      // Each processor gets a fresh context for the same range. Processors are visited in sorted
      // order, so higher-priority proposals come first in the result.
      IQuickAssistProposal[] proposals = cp.computeQuickAssistProposals(createContext(start, end));
      // A null array counts as no proposals instead of an error.
      if (proposals != null) {
        completionProposals.addAll(Arrays.asList(proposals));
      }
    }
    return completionProposals;
  }

  /**
   * Create invocation context.
   * 
   * @param start start offset.
   * @param end end offset.
   * @return the created instance.
   */
  protected abstract IQuickAssistInvocationContext createContext(int start, int end);

  /**
   * Add a quick assist processor.
   * 
   * @param contentCompletionProcessor Quick assist processor.
   */
  public void addProcessor(IQuickAssistProcessor contentCompletionProcessor) {
    processors.add(contentCompletionProcessor);
    // Re-sorting after every add keeps the list in priority order. Collections.sort is stable, so
    // processors with equal priority keep their registration order.
    Collections.sort(processors, processorComparator);
  }

  /**
   * Remove a quick assist processor.
   * 
   * @param contentCompletionProcessor Quick assist processor.
   */
  public void removeProcessor(IQuickAssistProcessor contentCompletionProcessor) {
    // Removing an element keeps the remaining order sorted, so no re-sort is needed.
    processors.remove(contentCompletionProcessor);
  }
  
  /**
   * Clear content. 
   */
  public abstract void clear(); 
}
