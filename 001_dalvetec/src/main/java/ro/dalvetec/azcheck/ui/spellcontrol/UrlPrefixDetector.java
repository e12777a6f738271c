package ro.dalvetec.azcheck.ui.spellcontrol;

import java.util.Arrays;

/**
 * Used to detect the URL prefix.
 */
public class UrlPrefixDetector {
	
	/**
	 * Array of prefixes that can appear in an URL.
	 */
	private static final char[][] URL_PREFIXES = { // 
		{ 'h', 't', 't', 'p', ':' }, { 'f', 'i', 'l', 'e', ':' }, // 
		{ 'h', 't', 't', 'p', 's', ':' }, { 'f', 't', 'p', ':' }, // 
		{ 'g', 'o', 'p', 'h', 'e', 'r', ':' }, { 's', 'o', 'c', 'k', 's', ':' }, // 
		{ 'm', 'a', 'i', 'l', 't', 'o', ':' }, // 
		{ 'z', 'i', 'p', ':' }, { 'j', 'a', 'r', ':' }, { 'w', 'w', 'w', '.' }, // 
		{ 'f', 't', 'p', '.' } //
	};

	/**
	 * Current match positions 
	 */
	private int [] matchPositions = new int[URL_PREFIXES.length];
	
	/**
	 * The flag set by {@link #consume(char)} to indicate a match found.
	 */
	private boolean matched = false;

	/**
	 * Default constructor.
	 */
	public UrlPrefixDetector(){ 
		reset();
	}

	/**
	 * Resets the detector to its initial state to start detection from beginning.
	 */
	public void reset(){
		// All positions back at 0, so every prefix can match again from its first character.
		this.matched = false;
		Arrays.fill(this.matchPositions, 0);
	}

    /**
     * Consumes next text char.
     * 
     * @param ch character to consume.
     */
    public void consume(char ch){
    	if (!this.matched){
    		// Advance for each known prefix, if there are more characters to match
    		for (int i=0; i< URL_PREFIXES.length; i++){
    			char [] prefix = URL_PREFIXES[i];
    			// -1 marks a prefix that already failed on an earlier char. It stays out until
    			// reset. Matching is case-sensitive, so "HTTP:" never matches.
    			if(this.matchPositions[i] > -1 && ch == prefix[matchPositions[i]] && matchPositions[i] < prefix.length){
    				//Prefix no yet matched, characters are yet to to be consumed, advance.
    				matchPositions[i] ++;	
    			} else {
    				//Mark as no match!
    				matchPositions[i] = -1;
    			}
    			if (this.matchPositions[i] == prefix.length){
    			    // At least one prefix matched
    			    this.matched = true;
    			    break;    			    
    			}
    		}
    	}
    }

    /**
     * Return {@code true} if there is a known URL scheme located at the currently consumed position.
     * 
     * @return {@code true} if matched, {@code false} otherwise.
     */
    public boolean isMatched(){
    	return this.matched;
    }
}
