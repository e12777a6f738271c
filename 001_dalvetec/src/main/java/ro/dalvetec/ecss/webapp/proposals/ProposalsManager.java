package ro.dalvetec.ecss.webapp.proposals;

/**
 * The proposals manager.
 */
public class ProposalsManager {
  /** The proposals provider. */
  private Object proposalsProvider;

  /**
   * Sets the proposals provider.
   */
  public void setProposalsProvider(Object value) {
    this.proposalsProvider = value;
  }
}
