package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingMeta;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * Erzeugt die PL-Mapping-Programme der Beispiel-EDT in allen vier Richtungen.
 */
public class MappingProgramCodeGeneratorTest extends TestCase {

	public void testMappingProgrammeAllerRichtungen() throws Exception {
		MetaCustomPlausibilisierung plausi;
		try (InputStream in = new FileInputStream("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		MappingProgramCodeGenerator generator = new MappingProgramCodeGenerator();
		String[] erwartet = {
			// Rohdaten: Felder gleichen Namens, die Gruppe Quartale in der Liste Quartal
			"Name := Name",
			"Quartale[Z_Quartale].Beschaeftigte := Quartal[Q_Quartal].Beschaeftigte",
			// DSB: die Felder liegen in der Satzart
			"Name := Betriebssatz[Q_Betriebssatz].Name",
			// die Quellregel gilt, wenn der Themenbereich die Quelle ist
			"WENN\n   (Umsatz /= LEER)\nDANN\n   Betriebssatz[Z_Betriebssatz].Umsatz := Umsatz" };
		for (int richtung = MappingProgramCodeGenerator.RAW_TO_TB; richtung <= MappingProgramCodeGenerator.TB_TO_DSB; richtung++) {
			String programm = generator.createMappingProgram(plausi, richtung);
			assertTrue(programm, programm.contains(erwartet[richtung - MappingProgramCodeGenerator.RAW_TO_TB]));
			assertNotNull(Helper.metaStructureFor(programm));
			// aus dem Mapping allein entsteht dasselbe Programm
			MappingMeta mapping = new MappingMeta(richtung, richtung < MappingProgramCodeGenerator.DSB_TO_TB
				? plausi.getRawMapping() : plausi.usedMappings());
			assertEquals(programm, new MappingProgramGenerator().createMappingProgram(mapping));
		}
		try {
			generator.createMappingProgram(plausi, 104);
			fail();
		} catch (IllegalArgumentException e) {
			// keine Mappingrichtung
		}
	}
}
