/*
 * Writes a small EDT fragment to a temporary file, normalizes it into a sibling .norm file and
 * reads the result back. With default options, only the year and day elements are zeroed. With all
 * four ignore options set, the object id number, package, author name, state and id attribute are
 * replaced as well.
 */
package de.welmetia.pleditor.generator.common;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;

public class EdtNormalizerTest extends TestCase {

	/**
	 * Holds the id attribute, state, object id, package, author, year and day that the options act
	 * on.
	 */
	private static final String EDT =
		"<edt:Themenbereich id=\"tb_4711\" state=\"released\">\n"
		+ "<ssp:objectID class=\"\">TB:4711</ssp:objectID><ssp:objectPackage>paket1</ssp:objectPackage>\n"
		+ "<ssp:fullName>Erika Muster</ssp:fullName><ssp:year>2024</ssp:year><ssp:day>17</ssp:day>\n";

	private String normalize(EdtNormalizer normalizer) throws Exception {
		File in = File.createTempFile("Plausi_Norm", ".xml");
		// The output sits next to the input with .norm appended, so both can be deleted after
		// reading.
		File out = new File(in.getPath() + ".norm");
		try (FileWriter w = new FileWriter(in)) {
			w.write(EDT);
		}
		normalizer.normalize(in, out);
		String result = new String(Files.readAllBytes(out.toPath()));
		in.delete();
		out.delete();
		return result;
	}

	public void testNormalizeAsOptionsSay() throws Exception {
		String plain = normalize(new EdtNormalizer());
		// Year and day are zeroed even without any option set, while id, author and state stay
		// unchanged.
		assertTrue(plain.contains("<ssp:year>0000</ssp:year>") && plain.contains("<ssp:day>00</ssp:day>"));
		assertTrue(plain.contains("id=\"tb_4711\"") && plain.contains("Erika Muster") && plain.contains("state=\"released\""));

		EdtNormalizer all = new EdtNormalizer();
		all.setIgnoreObjectId(true);
		all.setIgnoreObjectPackage(true);
		all.setIgnoreAuthor(true);
		all.setIgnoreState(true);
		String normalized = normalize(all);
		// The id attribute becomes 0 and the state becomes comparing.
		assertTrue(normalized.contains("id=\"0\" state=\"comparing\""));
		// Only the number after the TB: prefix is replaced; the class attribute stays.
		assertTrue(normalized.contains("<ssp:objectID class=\"\">TB:0</ssp:objectID>"));
		assertTrue(normalized.contains("<ssp:objectPackage></ssp:objectPackage>"));
		assertTrue(normalized.contains("<ssp:fullName></ssp:fullName>"));
	}
}
