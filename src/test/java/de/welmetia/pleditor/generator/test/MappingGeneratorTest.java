/*
 * JUnit 3 test case. setUp parses an XML rule set from a fixed path into a MetaPlausibilisierung
 * before each test method, so each test gets a freshly parsed model, and the tests only run where
 * that file exists. test_01 walks the model with a DSB structure builder, then generates and
 * prints four mapping programs from one generator. test_02 splits a WENN ... DANN ... ENDE text
 * into two parts; it does not use the model but still needs setUp to succeed.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.codegen.doku.PruefungStat;
import de.welmetia.pleditor.generator.codegen.mapping.MappingProgramCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileReader;

import junit.framework.TestCase;

public class MappingGeneratorTest extends TestCase {

    /**
     * Absolute path read in setUp. If the file is absent, FileReader throws FileNotFoundException
     * and every test in the class errors before its body runs.
     */
    public static final String TEST_FILE = "E:/temp/Plausi_Warenmengen_test.xml";

    /**
     * Assigned anew by each setUp call.
     */
    private MetaPlausibilisierung plausi = null;

    /**
     * Main-Methode
     * 
     * @param args
     */
    public static void main(String[] args) {
        // The Double constructor accepts a trailing d as a type suffix. "1234a" is not a valid
        // number, so the second call throws NumberFormatException and ends main.
        System.out.println(new Double("1234d"));
        System.out.println(new Double("1234a"));
    }

    /**
     * Test
     */
    public void test_01_plausi() {
        // Fails early unless the parser returned the custom subclass; the cast in the final
        // assertion depends on that.
        assertTrue(plausi instanceof MetaCustomPlausibilisierung);
        DSBStructureBuilder dsbStructureBuilder = new DSBStructureBuilder();
        // The builder visits the model before any mapping code is generated.
        plausi.accept(dsbStructureBuilder);

        //Generieren
        MappingProgramCodeGenerator mapGen = new MappingProgramCodeGenerator();
        // The same generator instance is called with 100 to 103, and each output is printed under
        // its own banner.
        String code = mapGen.createMappingProgram(plausi, 100);
        System.out.println("------------------------------------------------------");
        System.out.println(" Mapping RAW -> TB ");
        System.out.println("------------------------------------------------------");
        System.out.println(code);
        System.out.println("------------------------------------------------------");
        String code2 = mapGen.createMappingProgram(plausi, 101);
        System.out.println("------------------------------------------------------");
        System.out.println(" Mapping TB -> RAW ");
        System.out.println("------------------------------------------------------");
        System.out.println(code2);
        System.out.println("------------------------------------------------------");

        String code3 = mapGen.createMappingProgram(plausi, 102);
        System.out.println("------------------------------------------------------");
        System.out.println(" Mapping DSB -> TB ");
        System.out.println("------------------------------------------------------");
        System.out.println(code3);
        System.out.println("------------------------------------------------------");

        String code4 = mapGen.createMappingProgram(plausi, 103);
        System.out.println("------------------------------------------------------");
        System.out.println(" Mapping TB -> DSB ");
        System.out.println("------------------------------------------------------");
        System.out.println(code4);
        System.out.println("------------------------------------------------------");

        // Checks identity, not equality: rootThemenbereich() must return the very object found at
        // index 0 by getFromThemenbereiche.
        assertSame(((MetaCustomPlausibilisierung) plausi).rootThemenbereich(), plausi.getFromThemenbereiche(0));
    }

    /**
     * Test
     */
    public void test_02_plausi() {

        PruefungStat pruefungStat = new PruefungStat();
        String bedingung = "WENN\n"
                + "ZK_31_Abschnitt_V.C0055 = 1\n"
                + " UND\n"
                + "(\n"
                + "\"auch Abschnitt W ist nicht auszuf\u00fcllen, wenn das Urteil nicht rechtskr\u00e4ftig ist (vgl. Anordnung S. 23)\"\n"
                + "ZK_31_Abschnitt_W.C0056 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_X.C0057 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_X.C0058 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_Y.C0059 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_Z.C0060 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_ZA.C0061 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_ZB.C0062 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_ZB.C0063 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_ZC.C0064 /= LEER\n"
                + " ODER\n"
                + "ZK_31_Abschnitt_ZC.C0065 /= LEER"
                + ") \n"
                + "DANN\n"
                + "\nFEHLER\n"
                + "ENDE";

        // The statement holds a quoted remark and a parenthesised ODER chain spread over many
        // lines, yet the split must give exactly two parts. Both parts are printed before the
        // check, so if fewer come back, reading str[1] throws ArrayIndexOutOfBoundsException
        // before the assertion is reached.
        String str[] = pruefungStat.splitConditionalStatement(bedingung);
        System.out.println(str[0]);
        System.out.println(str[1]);
        assertTrue("Beingung und Anweisung nicht getrennt.", str.length == 2);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Create MetaPlausibilisierung
        IntermediateLanguageParser parser = new IntermediateLanguageParser();
        // The reader is closed in finally so a failed parse does not leave the file open. The
        // exception still propagates and fails the test.
        FileReader fin = new FileReader(TEST_FILE);
        try {
            plausi = (MetaPlausibilisierung) parser.parse(fin);
        } finally {
            fin.close();
        }
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public MappingGeneratorTest(String arg0) {
        super(arg0);
    }

}
