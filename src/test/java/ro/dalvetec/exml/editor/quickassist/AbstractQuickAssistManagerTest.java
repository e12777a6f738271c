package ro.dalvetec.exml.editor.quickassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The quick assist manager asks its processors for proposals, the high priority ones first, and
 * tells its listeners.
 */
public class AbstractQuickAssistManagerTest {

  /**
   * A processor giving fixed proposals.
   *
   * @param priority The priority.
   * @param proposals The proposals, or <code>null</code>.
   * @return The processor.
   */
  private static IQuickAssistProcessor processor(short priority, IQuickAssistProposal... proposals) {
    return new IQuickAssistProcessor() {
      @Override
      public short getPriority() {
        return priority;
      }

      @Override
      public boolean canAssist(IQuickAssistInvocationContext context) {
        return true;
      }

      @Override
      public IQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context) {
        return proposals;
      }
    };
  }

  /**
   * A manager that gives the proposals of its processors.
   */
  private static class Manager extends AbstractQuickAssistManager {
    @Override
    public List<IQuickAssistProposal> getProposals() {
      return collectProposals(0, 0);
    }

    @Override
    protected IQuickAssistInvocationContext createContext(int start, int end) {
      return null;
    }

    @Override
    public void clear() {
      // Nothing kept.
    }

    /**
     * Tells the listeners.
     */
    void changed() {
      notifyListeners(3, 7);
    }
  }

  /**
   * Proposals come in priority order; a processor with no proposals adds none.
   */
  @Test
  public void testProposalsByPriority() {
    IQuickAssistProposal low = mock(IQuickAssistProposal.class);
    IQuickAssistProposal high = mock(IQuickAssistProposal.class);
    IQuickAssistProposal normal = mock(IQuickAssistProposal.class);
    Manager manager = new Manager();
    manager.addProcessor(processor(IQuickAssistProcessor.PRIORITY_LOW, low));
    manager.addProcessor(processor(IQuickAssistProcessor.PRIORITY_NORMAL, (IQuickAssistProposal[]) null));
    IQuickAssistProcessor highProcessor = processor(IQuickAssistProcessor.PRIORITY_HIGH, high);
    manager.addProcessor(highProcessor);
    manager.addProcessor(processor(IQuickAssistProcessor.PRIORITY_NORMAL, normal));
    List<IQuickAssistProposal> proposals = manager.getProposals();
    assertEquals(3, proposals.size());
    assertSame(high, proposals.get(0));
    assertSame(normal, proposals.get(1));
    assertSame(low, proposals.get(2));

    manager.removeProcessor(highProcessor);
    assertEquals(2, manager.getProposals().size());
  }

  /**
   * Listeners get the proposals and the changed range until they are removed.
   */
  @Test
  public void testListeners() {
    Manager manager = new Manager();
    IQuickAssistProposal proposal = mock(IQuickAssistProposal.class);
    manager.addProcessor(processor(IQuickAssistProcessor.PRIORITY_NORMAL, proposal));
    List<String> calls = new ArrayList<>();
    ProposalListener listener = (proposals, start, end) -> calls.add(proposals.size() + ":" + start + "-" + end);
    manager.addProposalListener(listener);
    manager.changed();
    manager.removeProposalListener(listener);
    manager.changed();
    assertEquals(1, calls.size());
    assertEquals("1:3-7", calls.get(0));
  }
}
