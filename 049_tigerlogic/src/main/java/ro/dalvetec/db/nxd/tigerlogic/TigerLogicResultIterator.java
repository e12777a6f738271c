package ro.dalvetec.db.nxd.tigerlogic;

import com.rdta.tlapi.xql.QueryOption;
import com.rdta.tlapi.xql.ResultSet;
import com.rdta.tlapi.xql.XQLException;

import ro.dalvetec.db.nxd.c.d;
import ro.dalvetec.db.nxd.c.f;
import ro.dalvetec.db.nxd.c.i;

/**
 * 
 * Results iterator.
 * 
 */
public class TigerLogicResultIterator extends d {

  /**
   * TigerLogic result set.
   */
  private ResultSet resultSet;

  /**
   * {@link #b()} needs to advance in the result set
   */
  private boolean needsAdvance = true;

  /**
   * {@link #b()} found the end of the result set
   */
  private boolean exhausted = false;

  /**
   * Constructor.
   * 
   * @param resultSet TigerLogic result set.
   */
  public TigerLogicResultIterator(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  /**
   * Checks whether another result is available.
   */
  public boolean b() throws i {
    // The result set is advanced only once per c(), so repeated calls to b() without c() do not
    // skip results.
    if (needsAdvance) {
      try {
        exhausted = !resultSet.next();
        needsAdvance = false;
      } catch (XQLException e) {
        throw new i(e);
      }
      return !exhausted;
    }
    return !exhausted;
  }

  /**
   * Returns the current result.
   */
  public f c() throws i {
    // The next b() call moves to the following result; c() reads the current one without checking
    // that b() returned true.
    needsAdvance = true;
    try {
      return new f((short) 0, resultSet.getString());
    } catch (XQLException e) {
      throw new i(e);
    }
  }

  /**
   * Returns the character encoding of the results.
   */
  public String j() {
    // "UTF8" is the default whenever the metadata cannot be read or gives no encoding.
    String encoding = "UTF8";
    try {
      encoding = (String) resultSet.getMetaData().getQueryOptions().get(QueryOption.CHARACTER_ENCODING);
    } catch (XQLException e) {
      // Assume UTF-8 in case of exception.
    }
    if (encoding == null) {
      encoding = "UTF8";
    }
    return encoding;
  }

}
