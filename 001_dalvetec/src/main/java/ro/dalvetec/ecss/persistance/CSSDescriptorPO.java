/*
 * Describes one stylesheet reference: its href, an optional title, an alternate flag and an origin
 * byte. The origin is transient and listed by getNotPersistentFieldNames, so it is not persisted.
 * checkValid requires a non-blank href. equals and hashCode both use alternate, title and href and
 * leave out origin, so two descriptors that differ only in origin are equal. toString passes the
 * href through URLUtil.filterPasswords.
 */
package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Support for CSS.
 * 
 */
@SkipObfuscate (classes = SkipLevel.PRIVATE,
                fields = SkipLevel.PRIVATE,
                methods = SkipLevel.PRIVATE)
public class CSSDescriptorPO implements PersistentObject{
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CSSDescriptorPO.class.getName());
	/**
	 * Link to css. 
	 */
	@PersistentObjectField(hasEditorVariables=true, isIDTypeVariables=true)
	private String href;
	
	/**
	 * Title. Used for choosing the style.
	 */
	@PersistentObjectField(hasEditorVariables=false)
	private String title;	
	
	/**
	 * <code>true</code> if this is an alternate css and has a title.
	 */
	private boolean alternate;
	
	/**
	 * The Origin of the CSS usage.
	 */
	private transient byte origin = 0;
	
	public CSSDescriptorPO(
			String href, 
			String title, 
			boolean isAlternate, 
			byte origin){
		this.href = href;
		this.title = title;
		this.alternate = isAlternate;
		this.origin = origin;
	}
	
	public CSSDescriptorPO(){
	}

	public String getHref() {
		return href;
	}

	public String getTitle() {
		// Callers never get an empty title; "" is reported as null, while equals and hashCode
		// still use the raw field.
		if(title == null || title.length() == 0){
			return null;
		}
		return title;
	}

	public boolean isAlternate() {
		return alternate;
	}

	public void checkValid() throws InvalidPersistentObjException {
		// Trimming also rejects an href made only of whitespace, such as "  ".
		if(href == null || href.trim().length() == 0){
			throw new InvalidPersistentObjException("Null CSS url.");
		}
	}

	// A shallow copy is enough here because all fields are strings or primitives. If super.clone
	// throws, the error is logged and null is returned.
	public Object clone() {
		Object cloned = null;
		try {
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		boolean equals = false;
		if(obj instanceof CSSDescriptorPO){
			CSSDescriptorPO other = (CSSDescriptorPO)obj;
			equals = alternate == other.alternate && 
				Equaler.verifyEquals(title, other.title) &&
				Equaler.verifyEquals(href, other.href);
		}
		return equals;
	}
	
	// Adds the Boolean hash to the hashes of title and href, skipping the null ones; like equals,
	// it leaves origin out.
	public int hashCode() {
		int hashCode = Boolean.valueOf(alternate).hashCode();
		if(title != null){
			hashCode += title.hashCode();
		}
		if(href != null){
			hashCode += href.hashCode();
		}
		return hashCode;
	}

	public String[] getNotPersistentFieldNames() {
		return new String[]{"origin"};
	}
	
	public String toString() {
		StringBuilder strBuil = new StringBuilder();
		// The href is filtered first, so the text can be logged or shown without the raw URL.
		strBuil.append("href: ")
				.append(URLUtil.filterPasswords(href))
				.append(", title: ")
				.append(title)
				.append(", alternate: ")
				.append(alternate);
		return strBuil.toString();
	}

	/**
	 * Gets the Origin.
	 * 
	 * This field does not need to be persistent.
	 * 
	 * @return Origin
	 */
	public byte getOrigin() {
		return origin;
	}

	/**
	 * Set if the stylesheet is alternate or not.
	 */
	public void setAlternate(boolean isAlt) {
		alternate = isAlt;
	}
}
