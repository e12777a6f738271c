package ro.dalvetec.ecss.dita.topic.proposals;

/**
 * The topic proposal.
 */
public interface TopicProposal {
}
