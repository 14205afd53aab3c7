/*
 * Checks that the newest-file lookups return null for an empty folder, and that they pick a file
 * changed now over one 40 days old.
 */
package torrenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArquivoSerializadoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void maisNovoDeHojeEPastaVazia() throws Exception {
        ArquivoSerializado arquivo = new ArquivoSerializado();
        assertNull(arquivo.getTheNewestFilesAll(tmp.getRoot().getPath()));

        // The 40L keeps the arithmetic in long: 40 * 24 * 3600 * 1000 is 3,456,000,000, which is
        // above Integer.MAX_VALUE and would overflow as int.
        tmp.newFile("velho.txt").setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        File novo = tmp.newFile("novo.txt");
        assertEquals(novo, arquivo.getTheNewestFile(tmp.getRoot().getPath()));
    }
}
