package ro.dalvetec.exml.editor.notifications.content;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Represents an {@link Product} with an ID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
@XmlEnum(String.class)
public enum Product {
	/**
	 * The id of the editor.
	 */
	EDITOR("editor"),
	/**
	 * The id of the JSON editor.
	 */
	JSON_EDITOR("jsonEditor"),
	/**
	 * The id of the author product.
	 */
	AUTHOR("author"),
	/**
	 * The id of the developer product.
	 */
	DEVELOPER("developer"),
	/**
	 * The id of the diff.
	 */
	DIFF("diff");
	
	/**
	 * The product id.
	 */
	public final String id;
	
	/**
	 * Constructor of an enum value.
	 * @param id The id of the product.
	 */
	private Product(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the enum value that corresponds to the given product id.
	 *  
	 * @param productID The given product id.
	 * @return The enum value of product. Return null if no such product.
	 */
	public static Product getProduct(String productID){
		// The linear scan over the five constants allocates a fresh values() array on each call.
		Product[] products = Product.values();
		// linear search
		for (int i = 0; i < products.length; i++) {
			Product product = products[i];
			// Matching ignores case, so "jsoneditor" gives JSON_EDITOR. A null or unknown id
			// returns null, which the callers building product lists add as a null element.
			if(product.id.equalsIgnoreCase(productID)){
				return product;
			}
		}
		return null;
	}
}
