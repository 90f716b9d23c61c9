/*
 * Provides a command-line main and a static method that parse compiled EDT files with
 * IntermediateLanguageParser and write HTML documentation for Abläufe of the root Themenbereich
 * via HtmlAblaufDocGenerator. main reads the -in, -out and -a options. It then documents every
 * file in an input directory, one named Ablauf of a single file, or all Abläufe of a single file.
 * generate documents one Ablauf by name, and generateDokuFuerAlleAblaeufe writes one output
 * directory per Ablauf. Both switch off the parser's reference requirement for TB fields and close
 * the input stream in a finally block.
 */
package de.welmetia.pleditor.generator.codegen.html;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Diese Klasse beinhaltet Einsprungspunkte Test von Ablaufscripten.
 */
public class HtmlAblaufDocGeneratorFacade {

    public static void main(String[] args) {

        String inName = null;
        String outName = null;
        String ablauf = null;
        if (args != null && args.length > 0) {
            // The loop stops before the last argument so that reading an option's value with i++
            // stays in range. As a result, an option given last without a value is ignored, and
            // unknown arguments are skipped.
            for (int i = 0; i < args.length - 1; i++) {
                if (args[i].equalsIgnoreCase("-in")) {
                    i++;
                    inName = args[i];
                } else if (args[i].equalsIgnoreCase("-out")) {
                    i++;
                    outName = args[i];
                } else if (args[i].equalsIgnoreCase("-a")) {
                    i++;
                    ablauf = args[i];
                }
            }
        }

        // A missing -in or -out prints usage and ends the process with exit code -1; -a is
        // optional.
        if (inName == null) {
            System.err.println("Das Quellverzeichnis oder Edt-Datei wurde nicht angegeben.");
            System.err.println("Usage: Test_HtmlAblaufDocGenerator -in <Quellverzeichnis|Datei> -out <Zielverzeichnis>");
            System.err.println("Usage: Test_HtmlAblaufDocGenerator -in <Quellverzeichnis|Datei> -out <Zielverzeichnis> -a <Ablauf>");
            System.exit(-1);
        }
        if (outName == null) {
            System.err.println("Das Zielverzeichnis wurde nicht angegeben.");
            System.err.println("Usage: Test_HtmlAblaufDocGenerator -in <Quellverzeichnis|Datei> -out <Zielverzeichnis>");
            System.exit(-1);
        }

        File inFile = new File(inName);
        File outDir = new File(outName);

        HtmlAblaufDocGeneratorFacade generator = new HtmlAblaufDocGeneratorFacade();

        // In directory mode -a is ignored and every regular file is processed for all its Abläufe.
        // A failure in one file is printed, and processing continues with the next file.
        if (inFile.isDirectory()) {

            File[] list = inFile.listFiles();
            for (File file : list) {
                try {
                    if (file.isFile()) {
                        generator.generateDokuFuerAlleAblaeufe(file, outDir);
                    }
                } catch (Exception e) {
                    System.out.println("Fehler bei Ablaufdokumentationgenerierung für Edt-Datei: " + file.getName());
                    e.printStackTrace();
                }
            }

        } else {
            // Doku für einen oder alle Ablaeufe der Edt-Datei generieren
            try {
                // With -a, only the named Ablauf is documented; without it, every Ablauf of the
                // file is documented.
                if (ablauf != null) {
                    File doku = HtmlAblaufDocGeneratorFacade.generate(inFile, outDir, ablauf);
                    System.out.println("Ablaufdokumentation " + doku.getAbsolutePath() + " angelegt.");
                } else {
                    generator.generateDokuFuerAlleAblaeufe(inFile, outDir);
                }
            } catch (Exception e) {
                System.out.println("Fehler bei Ablaufdokumentationgenerierung für Edt-Datei: " + inFile.getName());
                e.printStackTrace();
            }
        }

    }

    /**
     * Generiert die Ablaufdokumentation für den in ablaufName benannten Ablauf in der angegebenen edt-Datei.
     *
     * @param edtFile    Eine compilierte EDT-Datei, aus dem der Ablauf ausgelesen werden soll.
     * @param outDir     Das Ausgabeverzeichnis, in den die Dokumentation geschrieben werden soll.
     * @param ablaufName Der Name eines Ablaufs, welcher in der angegebenen Edt-Datei existiert.
     * @return Das Dokument, welches generiert wurde.
     * @throws Exception Wenn während des generiereungs prozesses eine Exception geworfen wurde.
     */
    public static File generate(File edtFile, File outDir, String ablaufName) throws Exception {
        //Parameter ueberpruefen
        if (edtFile == null) {
            throw new IllegalArgumentException("Die EDT-Datei muss angegeben werden");
        }
        if (outDir == null) {
            throw new IllegalArgumentException("Das Ausgabeverzeichnis muss angegeben werden");
        }
        // A name consisting only of whitespace is rejected just like a null name.
        if (ablaufName == null || ablaufName.trim().length() == 0) {
            throw new IllegalArgumentException("Der Name des Ablaufes muss angegeben werden");
        }
        File result = null;

        // Ablauf auslesen
        IntermediateLanguageParser parser = new IntermediateLanguageParser();
        parser.setTbFelderMuessenReferenzHaben(false);
        InputStream fin = null;
        try {
            fin = new FileInputStream(edtFile);
            MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) parser.parse(fin);

            //Ablauf suchen
            MetaCustomAblauf ablauf = null;
            //Immer in root bereich suchen, da bei erstellung des parsers das flag auf false gesetzt wurde.
            MetaThemenbereich rootTB = plausi.rootThemenbereich();
            // The loop does not stop at the first match, so if several Abläufe share the name, the
            // last one is used.
            for (int i = 0; i < rootTB.sizeOfAblaeufe(); i++) {
                MetaCustomAblauf tmp = (MetaCustomAblauf) rootTB.getFromAblaeufe(i);
                if (ablaufName.equals(tmp.getName())) {
                    ablauf = tmp;
                }
            }
            if (ablauf == null) {
                throw new Exception("Ablauf mit dem Namen <" + ablaufName + "> in Themenbereich <" + rootTB.getName() + "> nicht vorhanden");
            }
            //Dokumentation generieren
            try {
                HtmlAblaufDocGenerator generator = new HtmlAblaufDocGenerator();
                result = generator.generate(outDir, ablauf, plausi);
            } catch (Exception e) {
                // Generator failures are rethrown with the Ablauf name, and the original exception
                // is kept as the cause.
                throw new Exception("Fehler bei Ablaufdokumentation-Generierung für Ablauf " + ablauf.getName(), e);
            }
        } finally {
            // The stream is closed even when parsing or generation throws.
            if (fin != null)
                fin.close();
        }
        return result;
    }


    /**
     * Generiert Dokumentationen für alle Ablaeufe in der gegebenen EDT-Datei.
     *
     * @param edtFile Edt-Datei, in der sich die Ablaeufe befinden.
     * @param outDir  Das Verzeichnis, in dem die Ablaufdokumentation gespeichert werden soll.
     * @throws Exception
     */
    private void generateDokuFuerAlleAblaeufe(File edtFile, File outDir) throws Exception {
        // Ablauf auslesen
        IntermediateLanguageParser parser = new IntermediateLanguageParser();
        parser.setTbFelderMuessenReferenzHaben(false);
        InputStream fin = null;
        try {

            fin = new FileInputStream(edtFile);
            MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) parser.parse(fin);

            MetaThemenbereich rootTB = plausi.rootThemenbereich();

            // Drops the last four characters of the file name, taken to be the extension; for
            // example, "plausi.edt" gives "plausi".
            String name = edtFile.getName().substring(0, edtFile.getName().length() - 4);
            for (int i = 0; i < rootTB.sizeOfAblaeufe(); i++) {

                MetaCustomAblauf ablauf = (MetaCustomAblauf) rootTB.getFromAblaeufe(i);

                try {
                    // Each Ablauf gets its own subdirectory named file name, underscore, Ablauf
                    // name; for example, "plausi_Start".
                    File outputDir = new File(outDir, name + "_" + ablauf.getName());
                    HtmlAblaufDocGenerator generator = new HtmlAblaufDocGenerator();
                    File doku = generator.generate(outputDir, ablauf, plausi);
                    System.out.println("Ablaufdokumentation " + doku.getAbsolutePath() + " angelegt.");
                } catch (Exception e) {
                    // The first failing Ablauf stops the remaining ones of this file. In directory
                    // mode, main catches the exception and moves on to the next file.
                    throw new Exception("Fehler bei Doku-Generierung für Ablauf " + ablauf.getName(), e);
                }
            }

        } finally {
            if (fin != null) {
                fin.close();
            }

        }
    }

}
