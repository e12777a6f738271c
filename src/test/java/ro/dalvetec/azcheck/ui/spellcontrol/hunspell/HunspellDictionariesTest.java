package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;

/**
 * The dictionaries of a folder are grouped by language, each name a variant; the synchronizer
 * copies the shipped dictionaries that are missing.
 */
public class HunspellDictionariesTest {

  /**
   * Two English variants and one German dictionary give two languages; other files are ignored.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testLoadAndSynchronize() throws Exception {
    File source = Files.createTempDirectory("dicts").toFile();
    File target = Files.createTempDirectory("synced").toFile();
    try {
      for (String name : new String[] {"en_US.dat", "en_US-large.dat", "de_DE.dat", "readme.txt"}) {
        Files.write(new File(source, name).toPath(), new byte[] {1});
      }
      DictionariesSynchronizer synchronizer = new DictionariesSynchronizer() {
        @Override
        protected boolean acceptsFile(String fileName) {
          return fileName.endsWith(".dat");
        }

        @Override
        protected String getPackageProperty() {
          return "test.dictionaries.package.unset";
        }

        @Override
        protected File getTargetFolder() {
          return target;
        }

        @Override
        protected File getSourceFolder() {
          return source;
        }
      };
      assertEquals(target, synchronizer.synchronize());
      assertEquals(3, target.list().length);

      List<LanguageInfo> languages = HunspellDictionaries.loadDictionaries(target.getPath(), null,
          new HunspellDictionaries.DictionaryFilter() {
            @Override
            public boolean accept(File dictSourceFolder, String dictName) {
              return true;
            }

            @Override
            public boolean acceptFileName(String fileName) {
              return fileName.endsWith(".dat");
            }
          });
      assertEquals(2, languages.size());
      HunspellDictionary english = (HunspellDictionary) languages.stream()
          .filter(l -> "en_US".equals(l.getCode())).findFirst().get();
      assertEquals(Arrays.asList("en_US-large", "en_US"), english.getVariants());
      assertTrue(english.getDictionaryPaths().get(1).endsWith("en_US"));
    } finally {
      for (File dir : new File[] {source, target}) {
        for (File f : dir.listFiles()) {
          f.delete();
        }
        dir.delete();
      }
    }
  }
}
