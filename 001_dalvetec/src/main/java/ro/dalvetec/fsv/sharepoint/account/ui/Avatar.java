/*
 * Holds one string, read by the account panels as a color for Color.decode, with equality and
 * hashing based on that string alone.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

public class Avatar {

	  private String value;

	  public Avatar() {
	  }

	  public Avatar(String value) {
	    this.value = value;
	  }

	  /**
	   * Copying null leaves value null instead of throwing.
	   */
	  public Avatar(Avatar another) {
	    if (another != null) {
	      this.value = another.value;
	    }
	  }

	  public String getValue() {
	    return value;
	  }

	  public void setValue(String value) {
	    this.value = value;
	  }

	  @Override
	  public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((value == null) ? 0 : value.hashCode());
	    return result;
	  }

	  /**
	   * Two avatars are equal when both values are null or the strings match; a subclass instance
	   * never equals a plain Avatar because the classes are compared.
	   */
	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj)
	      return true;
	    if (obj == null)
	      return false;
	    if (getClass() != obj.getClass())
	      return false;
	    Avatar other = (Avatar) obj;
	    if (value == null) {
	      if (other.value != null)
	        return false;
	    } else if (!value.equals(other.value))
	      return false;
	    return true;
	  }

	  @Override
	  public String toString() {
	    return "Avatar [color=" + value + "]";
	  }

	}
