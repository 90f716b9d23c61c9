/*
 * Command-line entry that validates one file with EdtValidator and reports the outcome only
 * through the process exit code and printed stack traces.
 */
package de.welmetia.pleditor.generator.validator;

import java.io.FileReader;

public class EdtValidation {

    
    /** Null-Ctr
     */
    public EdtValidation() {
    }

  

    /**
     * Validiert die angegebene EDT-Datei; Exit-Code 0 bei Erfolg, 1 bei falscher Argumentzahl,
     * 2 bei einem ungueltigen Dokument.
     */
    public static void main(String[] args) {
        
        if (args.length != 1) {
            System.err.println("Fehler: Keine EDT-DAtei vorgegeben.");
            System.err.println(" usage: EdtValidation edt-filename");
            // Exits before any validator is created, so validation never runs without exactly one
            // argument.
            System.exit(1);
        }
        
        EdtValidator validator = new EdtValidator();
        
        int exitCode = 1;
        try {
            // Any exception lands in the catch below and yields exit code 2, including a missing
            // file, which FileReader reports before validation starts.
            validator.validate(new FileReader(args[0]));
            exitCode = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            exitCode = 2;
        }
        System.exit(exitCode);
    }
    
}
