package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacadeTest;
import de.welmetia.pleditor.generator.common.GeneratorInvocation;
import de.welmetia.pleditor.generator.data.DefaultSatzImpl;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.mapping.MappingBase;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Erzeugt mit GeneratorInvocation die DSB- bzw. RAW-Mappings der Beispiel-EDT, uebersetzt sie und
 * bildet einen Satz auf den Themenbereich und wieder zurueck ab.
 */
public class PlausiMappingGeneratorTest extends TestCase {

	private static final String GENERATED = "de.welmetia.plausi.generated.";

	/** Generiert mit der Option (eigener Prozess, da System.exit), uebersetzt und laedt. */
	private ClassLoader generate(File edt, String option, String[] classes) throws Exception {
		File dir = Files.createTempDirectory("mapping").toFile();
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), GeneratorInvocation.class.getName(), edt.getPath(),
			dir.getPath(), option).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());

		File pkg = new File(dir, GENERATED.replace('.', '/'));
		for (int i = 0; i < classes.length; i++) {
			assertTrue(classes[i], new File(pkg, classes[i] + ".java").isFile());
		}
		return CodegenFacadeTest.compile(dir);
	}

	/**
	 * Bildet die Daten (Wurzel "") auf den Themenbereich ab, prueft ihn und bildet ihn in einen
	 * leeren Satz zurueck ab.
	 */
	private Map hinUndZurueck(ClassLoader loader, String art, Map daten) throws Exception {
		BasePlausi plausi = (BasePlausi) loader.loadClass(GENERATED + "Plausi_Beispiel").getDeclaredConstructor().newInstance();
		MappingBase hin = (MappingBase) loader.loadClass(GENERATED + art + "_TO_TB_Beispiel").getDeclaredConstructor().newInstance();
		MappingBase zurueck = (MappingBase) loader.loadClass(GENERATED + "TB_TO_" + art + "_Beispiel").getDeclaredConstructor().newInstance();

		DefaultSatzImpl tb = new DefaultSatzImpl();
		hin.map(plausi, new DefaultSatzImpl(daten), tb);
		assertEquals("Muster GmbH", tb.getMap().get("Name"));
		assertEquals(1234.5, ((Number) tb.getMap().get("Umsatz")).doubleValue(), 0);
		Vector quartale = (Vector) tb.getMap().get("Quartal");
		assertEquals(4, quartale.size());
		assertEquals("5", String.valueOf(((Map) quartale.get(3)).get("Beschaeftigte")));

		DefaultSatzImpl ergebnis = new DefaultSatzImpl();
		zurueck.map(plausi, tb, ergebnis);
		return ergebnis.getMap();
	}

	/** Liste mit einem Satz; liefert den Satz. */
	private static Map liste(Map in, String name) {
		Vector liste = new Vector();
		liste.add(new HashMap());
		in.put(name, liste);
		return (Map) liste.get(0);
	}

	/** Name, Umsatz und die Gruppe der Quartale 1 bis 4 mit 2 bis 5 Beschaeftigten. */
	private static void werte(Map satz, String gruppe) {
		satz.put("Name", "Muster GmbH");
		satz.put("Umsatz", "1234,5");
		Vector quartale = new Vector();
		for (int i = 2; i <= 5; i++) {
			Map quartal = new HashMap();
			quartal.put("Beschaeftigte", String.valueOf(i));
			quartale.add(quartal);
		}
		satz.put(gruppe, quartale);
	}

	public void testDsbMapping() throws Exception {
		ClassLoader loader = generate(new File("examples/Plausi_Beispiel.xml"), "-dsbmapping", new String[] { "DSB_Plausi_Beispiel", "DSB_TO_TB_Beispiel", "TB_TO_DSB_Beispiel" });
		Map daten = new HashMap();
		werte(liste(liste(daten, ""), "Betriebssatz"), "Quartale");
		// die Satzart legt das Mapping im leeren Zielsatz an
		assertEquals(daten, hinUndZurueck(loader, "DSB", daten));
	}

	public void testRawMapping() throws Exception {
		// Namen mit '-' werden in den Klassen und im Mapping-Programm codiert
		String text = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), "ISO-8859-1");
		text = text.replace("<edt:rawSet name=\"Zusatz\"", "<edt:rawSet name=\"Zu-satz\"")
			.replace("<edt:rawFieldGroup name=\"Quartale\"", "<edt:rawFieldGroup name=\"Quar-tale\"")
			.replace(">Quartale</edt:targetField>", ">Quar-tale</edt:targetField>");
		File edt = new File(Files.createTempDirectory("edt").toFile(), "Plausi_Beispiel.xml");
		Files.write(edt.toPath(), text.getBytes("ISO-8859-1"));
		ClassLoader loader = generate(edt, "-rawmapping", new String[] { "RAW_Plausi_Beispiel", "RAW_TO_TB_Beispiel", "TB_TO_RAW_Beispiel" });
		Map daten = new HashMap();
		Map satz = liste(daten, "");
		// Name und Umsatz heissen in Rohdaten und Themenbereich gleich
		werte(satz, "Quar-tale");
		// den Satz ohne Zuordnung legt das Mapping leer an
		liste(satz, "Zu-satz");
		assertEquals(daten, hinUndZurueck(loader, "RAW", daten));
	}
}
