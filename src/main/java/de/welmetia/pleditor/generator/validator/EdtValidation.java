package de.welmetia.pleditor.generator.validator;

import java.io.FileReader;

public class EdtValidation {

    
    /** Null-Ctr
     */
    public EdtValidation() {
    }

  

    /**
     * Parsing "1a" throws NumberFormatException, so nothing after this line runs.
     */
    public static void main(String[] args) {
        
        double doub = Double.parseDouble("1a");
        
        System.out.println("doub "+doub);
        
        // Ends the JVM; everything below is unreachable at run time.
        System.exit(0);
        
        // With a wrong argument count only a message is printed, and args[0] is still read below.
        if (args.length != 1) {
            System.err.println("Fehler: Keine EDT-DAtei vorgegeben.");
            System.err.println(" usage: EdtValidation edt-filename");
        }
        
        EdtValidator validator = new EdtValidator();
        
        // exitCode is set but never handed to System.exit.
        int exitCode = 1;
        try {
            validator.validate(new FileReader(args[0]));
            exitCode = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            exitCode = 2;
        }
    }
    
}
