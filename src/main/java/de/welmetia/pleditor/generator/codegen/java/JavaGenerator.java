/*
 * Command-line entry point that reads an intermediate-language XML file, parses it into a
 * MetaPlausibilisierung tree and passes that tree to CodegenFacade, which writes the generated
 * sources into the given output directory. Each kind of failure is caught separately, reported on
 * standard error and mapped to its own exit code, so a calling script can tell apart usage (1),
 * parse (2), reference (3), check (4), structure (5) and any other error (6).
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.ILParseException;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.ResolveException;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.FileReader;

public class JavaGenerator
{
    public static void main(String[] args) throws Exception
    {
        int errorCode = 0;
        
        // Fewer than two arguments ends the process with code 1 before any file is opened;
        // arguments beyond the second are ignored.
        if (args.length < 2) {
            System.err.println("usage: JavaGenerator: xml-filename output-dir");
            errorCode = 1;
            System.exit(errorCode);
        }
        try {
            String quellDateiName = args[0];
            String ausgabeDirName = args[1];
            
            IntermediateLanguageParser parser = new IntermediateLanguageParser();
            
            FileReader fin = new FileReader(quellDateiName);
            
            // The cast requires the parsed root to be a MetaPlausibilisierung; any other root
            // raises ClassCastException, which the generic handler reports with code 6.
            MetaPlausibilisierung plausi = (MetaPlausibilisierung)parser.parse(fin);
            
            fin.close();
            
            // die Haupt-Klasse des Codegens:
            CodegenFacade codeGen = new CodegenFacade();
                
            // The output directory is handed on unchecked; whether it exists is left to the code
            // generator.
            codeGen.generate(plausi, ausgabeDirName);
            
        }
        catch (SpecLangParseException exc) {
            System.err.println("Fehler beim Parsen:");
            System.err.println(exc.getMessage());
            // Besides the summary message, the individual parser messages are printed as text.
            System.err.println(exc.messagesAsText());
            errorCode = 2;
        }
        catch (ResolveException exc) {
            System.err.println("Fehlerhafte Referenzen:");
            System.err.println(exc.getMessage());
            errorCode = 3;
        }
        catch (CodegenException exc) {
            System.err.println("Fehler bei der Pruefung:");
            // Both the errors and the warnings collected during the check are printed, errors
            // first.
            String warnings = exc.warningsAsText();
            String errors = exc.errorsAsText();
            System.err.println(exc.getMessage());
            System.err.println("Fehler:");
            System.err.println(errors);
            System.err.println("Warnungen:");
            System.err.println(warnings);
            errorCode = 4;
        }
        catch (ILParseException exc) {
            System.err.println("Fehlerhafter Aufbau der Elemente:");
            System.err.println(exc.getMessage());
            errorCode = 5;
        }
        catch (Exception exc) {
            // This handler must stay after the specific ones, because Java rejects a catch clause
            // that an earlier Exception clause already covers.
            System.err.println("Fehler:");
            exc.printStackTrace();
            errorCode = 6;
        }
        
        // Reached on every path that does not throw, so a successful run exits with 0.
        System.exit(errorCode);
    }
}
