package ro.dalvetec.ecss.webapp.proposals;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

/**
 * The proposals manager.
 */
public class ProposalsManager {
  /** The proposals context. */
  private ProposalsContext proposalsContext;

  /** The editing session context. */
  private EditingSessionContext editingSessionContext;

  /**
   * Constructor.
   */
  public ProposalsManager(ProposalsContext proposalsContext, EditingSessionContext editingSessionContext) {
    this.proposalsContext = proposalsContext;
    this.editingSessionContext = editingSessionContext;
  }

  /** The proposals provider. */
  private Object proposalsProvider;

  /**
   * Sets the proposals provider.
   */
  public void setProposalsProvider(Object value) {
    this.proposalsProvider = value;
  }
}
