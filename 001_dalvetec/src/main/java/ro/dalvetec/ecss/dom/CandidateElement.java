package ro.dalvetec.ecss.dom;

/**
 * The candidate element.
 */
public interface CandidateElement {
}
