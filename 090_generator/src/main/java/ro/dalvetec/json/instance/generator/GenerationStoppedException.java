package ro.dalvetec.json.instance.generator;

/**
 * Generation stopped exception
 */
public class GenerationStoppedException extends JSONGenerationException {
	
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -5498512068633638504L;
	
	/**
	 * Constructs a new exception telling that the generation was canceled by the user.
	 */
	public GenerationStoppedException() {
		// The cause is always null, so callers can tell a user cancel from a failure by type
		// alone, not by a wrapped cause.
		super("Generation canceled by user.", null);
	}
	
}
