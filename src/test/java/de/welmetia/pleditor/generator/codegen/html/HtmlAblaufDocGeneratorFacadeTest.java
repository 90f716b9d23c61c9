/*
 * Runs the HTML documentation generator's main on the example, then parses the same file itself to
 * learn which Abläufe and Prüfungen the pages must show. Each Ablauf of the root Themenbereich
 * must get its own directory with an index, a highlighted home page carrying its specification,
 * and html and css links that all point to existing files. The tables of contents of all these
 * directories are joined, so every Ablauf and Prüfung of every Themenbereich can be looked up by
 * title. A Prüfung's page must also show its condition.
 */
package de.welmetia.pleditor.generator.codegen.html;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import junit.framework.TestCase;

public class HtmlAblaufDocGeneratorFacadeTest extends TestCase {

	private static final File EDT = new File("examples/Plausi_Beispiel.xml");

	/**
	 * Group 1 holds a quoted href or src value and group 2 the content of url(...); each match
	 * fills exactly one. For example src="a.png" gives "a.png" in group 1, and url(img/x.gif)
	 * gives "img/x.gif" in group 2.
	 */
	private static final Pattern LINK = Pattern.compile("(?:href|src)=\"([^\"]*)\"|url\\(([^)]*)\\)");

	/** Doku aller Ablaeufe des Beispiels: Seiten nennen Ablaeufe und Pruefungen, zeigen ihren Code, Links loesen auf. */
	public void testDokuFuerAlleAblaeufe() throws Exception {
		// A fresh temp directory keeps output from earlier runs out of the checks.
		File out = new File(Files.createTempDirectory("htmldoku").toFile(), "doku");
		HtmlAblaufDocGeneratorFacade.main(new String[] { "-in", EDT.getPath(), "-out", out.getPath() });

		IntermediateLanguageParser parser = new IntermediateLanguageParser();
		parser.setTbFelderMuessenReferenzHaben(false);
		MetaCustomPlausibilisierung plausi;
		try (FileInputStream in = new FileInputStream(EDT)) {
			plausi = (MetaCustomPlausibilisierung) parser.parse(in);
		}
		MetaThemenbereich root = plausi.rootThemenbereich();
		assertTrue(root.sizeOfAblaeufe() > 0);
		StringBuilder toc = new StringBuilder();
		// Only the root Themenbereich's Abläufe are expected as directories named
		// Plausi_Beispiel_<Ablauf>.
		for (int i = 0; i < root.sizeOfAblaeufe(); i++) {
			MetaCustomAblauf ablauf = (MetaCustomAblauf) root.getFromAblaeufe(i);
			File dir = new File(out, "Plausi_Beispiel_" + ablauf.getName());
			assertTrue(dir + " fehlt", new File(dir, "index.html").isFile());
			String home = read(new File(dir, "doc/home.html"));
			// The kw span shows the specification was syntax-highlighted; its text is then
			// compared with the tags stripped.
			assertTrue(home.contains("<span class=\"kw\">"));
			assertTrue(plain(home).contains(ablauf.getSpezifikation()));
			// The tables of contents are collected across all Abläufe because a Prüfung may be
			// listed in any of them.
			toc.append(read(new File(dir, "toc.html")));
			assertLinksResolve(dir);
		}
		// jeder Ablauf und jede Pruefung des Beispiels wird genannt, die Pruefungsseite zeigt die Bedingung
		for (int t = 0; t < plausi.sizeOfThemenbereiche(); t++) {
			MetaThemenbereich tb = plausi.getFromThemenbereiche(t);
			for (int i = 0; i < tb.sizeOfAblaeufe(); i++) {
				// A root Ablauf is named in quotes, while others may appear qualified as
				// Themenbereich.Ablauf; either form is accepted.
				assertTrue(toc.indexOf("Ablauf \"" + tb.getFromAblaeufe(i).getName() + "\"") >= 0
						|| toc.indexOf("Ablauf " + tb.getName() + "." + tb.getFromAblaeufe(i).getName()) >= 0);
			}
			for (int i = 0; i < tb.sizeOfPruefungen(); i++) {
				MetaCustomPruefung pruefung = (MetaCustomPruefung) tb.getFromPruefungen(i);
				String page = page(out, toc, "Prüfung " + tb.getName() + "." + pruefung.getName());
				String code = pruefung.getPLSpezifikation();
				// The condition is the trimmed text between the leading WENN and the first DANN.
				// For example "WENN Umsatz < 0 DANN ..." gives "Umsatz < 0"; this assumes each
				// specification starts with WENN.
				String bedingung = code.substring("WENN".length(), code.indexOf("DANN")).trim();
				assertTrue(pruefung.getName(), plain(page).contains(bedingung));
			}
		}
		// Vorbedingung der Pruefung P03 im Ablauf Standard
		String p03 = plain(page(out, toc, "Prüfung Betrieb.P03"));
		// Stripping tags joins label and content with no space between them, hence "Ablauf:Ablauf
		// Betrieb.StandardWENN".
		assertTrue(p03.contains("Vorbeding. in Ablauf:Ablauf Betrieb.StandardWENN IST istGross\nDANN"));
	}

	private static String page(File out, CharSequence toc, String title) throws Exception {
		// The trailing [< ] requires '<' or a space right after the title, so "Prüfung
		// Betrieb.P03" cannot match a longer name such as P031.
		Matcher m = Pattern.compile("href=\"([^\"]+)\"[^>]*>" + Pattern.quote(title) + "[< ]").matcher(toc);
		assertTrue(title + " fehlt im Inhaltsverzeichnis", m.find());
		File[] dirs = out.listFiles();
		for (File dir : dirs) {
			File f = new File(dir, m.group(1));
			// The href is relative, so it is tried in every Ablauf directory. The page must
			// contain the title minus its first word, closed by a span, for example
			// "Betrieb.P03</span>".
			if (f.isFile() && read(f).contains(title.substring(title.indexOf(' ') + 1) + "</span>")) {
				return read(f);
			}
		}
		fail(title);
		// Never reached because fail throws; it only satisfies the compiler.
		return null;
	}

	private static void assertLinksResolve(File dir) throws Exception {
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				assertLinksResolve(f);
			} else if (f.getName().endsWith(".html") || f.getName().endsWith(".css")) {
				Matcher m = LINK.matcher(read(f));
				while (m.find()) {
					String href = m.group(1) != null ? m.group(1) : m.group(2);
					// Each link is resolved against the directory of the file that holds it, and
					// it must name an existing file.
					assertTrue(f + ": " + href, new File(f.getParentFile(), href).isFile());
				}
			}
		}
	}

	private static String plain(String html) {
		// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
		return html.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
	}

	private static String read(File f) throws Exception {
		// Pages are read as UTF-8, so the umlauts in titles such as "Prüfung" compare correctly.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
