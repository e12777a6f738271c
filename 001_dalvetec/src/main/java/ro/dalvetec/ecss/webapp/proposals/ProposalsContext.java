package ro.dalvetec.ecss.webapp.proposals;

/**
 * The proposals context.
 */
public class ProposalsContext {
}
