package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * DITA Key Info Filter.
 *
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface IKeyInfoFilter {

  /**
   * Returns <code>true</code> if the given key info should be accepted.
   * 
   * @param keyInfo The key info to check.
   * 
   * @return <code>true</code> if the given key info should be accepted.
   */
  boolean accept(KeyInfo keyInfo);
  
}
