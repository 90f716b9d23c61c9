/*
 * Runs one generated plausibility check from the command line. main loads the class named by the
 * first argument by reflection and picks a run mode from the second. The mode helpers turn the
 * remaining arguments into typed init values, store the flow name, the init values and a console
 * logger in the PlausiKontext, and run gesamtPlausi on a MockSatzInterface. Each step returns 0 on
 * success or 1 after printing a message to standard error, and the collected errors are printed
 * only when every step returned 0.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.test.MockSatzInterface;

/**
 * Class that shall be invoked by developers to perform a complete plausi process.
 */
public class Invocation {

    /**
     * Main method.
     *
     * @param args  Invocation arguments
     */
    public static void main(String[] args) {
        int rc = 0;
        try {
            // At least the plausi name and the call type are needed. "ablauf" also reads args[2],
            // so a missing flow name there raises ArrayIndexOutOfBoundsException, which the catch
            // below reports as a stack trace.
            if (args.length < 2) {
                System.err.println("Ungueltige Anzahl von Parametern!");
                rc = 1;
            } else {
                // The class is loaded before the call type is checked, so an unknown plausi name
                // fails in the catch block even when the call type is invalid as well.
                BasePlausi plausi = createPlausiInstance(args[0]);
                PlausiKontext kontext = new PlausiKontext();
                String callType = args[1];
                if (callType.equals("ablauf")) {
                    rc = mainForAblauf(args, plausi, kontext);
                } else if (callType.equals("standard")) {
                    rc = mainForStandard(args, plausi, kontext);
                } else if (callType.equals("feld")) {
                    rc = mainForFeld(args, plausi, kontext);
                } else {
                    System.err.println("Ungueltiger Parameter " + args[1]);
                    rc = 1;
                }
                if (rc == 0) {
                    printPlausiResult(plausi, kontext);
                }
            }
        } catch (Exception exc) {
            // Any exception from loading the class, converting values, running the check or
            // printing the result ends up here and is printed instead of propagated.
            exc.printStackTrace();
            rc = 1;
        }
        System.exit(rc);
    }

    /**
     * Part of main program specific to a single "Ablauf", including
     * any parameters required.
     *
     * @param args     Commando line arguments
     * @param plausi   Plausi Object instance
     * @param kontext  Plausi Context
     *
     * @return Exit code, signalling any errors (0: OK)
     */
    private static int mainForAblauf(final String[] args,
                                     final BasePlausi plausi, final PlausiKontext kontext) {
        int rc = 0;
        // The flow is looked up by the name in args[2], so its init values start at args[3], which
        // is why the offset below is 3.
        PlausiDescriptor.FlowInfo ablaufInfo = plausi.plausiDescriptor().flow(args[2]);
        if (ablaufInfo == null) {
            System.err.println("Der Ablauf " + args[2]
                               + " ist fuer diese Plausibilisierung nicht definiert.");
            rc = 1;
        } else {
            rc = executeAblauf(args, 3, plausi, kontext, ablaufInfo);
        }
        return rc;
    }

    /**
     * Part of main program specific to running a "Standard" Ablauf, including
     * possible parameters.
     *
     * @param args     Commando line arguments
     * @param plausi   Plausi Object instance
     * @param kontext  Plausi Context
     *
     * @return Exit code, signalling any errors (0: OK)
     */
    private static int mainForStandard(final String[] args,
                                       final BasePlausi plausi, final PlausiKontext kontext) {
        int rc = 0;
        // The standard flow takes no name argument, so its init values start right after the call
        // type, at args[2].
        PlausiDescriptor.FlowInfo ablaufInfo = plausi.plausiDescriptor().standardFlow();
        if (ablaufInfo == null) {
            System.err.println("Fuer diese Plausibilsierung "
                               + "ist kein Standard-Ablauf definiert.");
            rc = 1;
        } else {
            rc = executeAblauf(args, 2, plausi, kontext, ablaufInfo);
        }
        return rc;
    }

    /**
     * Execute a 'Gesamtplausi' for the "Ablauf" or "Standard Ablauf" entered
     * on the commando line.
     *
     * @param args               Commando line arguments
     * @param initWerteOffset    Offset for obtaining "InitWerte" from commando line
     * @param plausi             Plausi Object instance
     * @param kontext            Plausi Context
     * @param ablaufInfo         Descriptoe for entered Ablauf
     *
     * @return Exit code, signalling any errors (0: OK)
     */
    private static int executeAblauf(final String[] args, final int initWerteOffset,
                                     final BasePlausi plausi,
                                     final PlausiKontext kontext,
                                     final PlausiDescriptor.FlowInfo ablaufInfo) {
        int rc = 0;
        // One slot per declared parameter type; convertInputParameters fills the array in place.
        Object[] initwerte = new Object[ablaufInfo.paramTypes.length];
        rc = convertInputParameters(args, ablaufInfo.paramTypes, initwerte, initWerteOffset);
        // The context is prepared and the check run only when every init value converted;
        // otherwise rc stays 1 and main skips printing the result.
        if (rc == 0) {
            kontext.setPlausiAblauf(ablaufInfo.name);
            kontext.setInitWerte(initwerte);
            kontext.setLogger(new DefaultLogger(System.out));
            // MockSatzInterface supplies the record, so the check runs on that mock's data rather
            // than on data read from the command line.
            plausi.gesamtPlausi(new MockSatzInterface(), kontext);
        }
        return rc;
    }

    /**
     * Execute a single field check invocation. Not supported yet.
     *
     * @param args               Commando line arguments
     * @param plausi             Plausi Object instance
     * @param kontext            Plausi Context
     *
     * @return Exit code, signalling any errors (0: OK)
     */
    private static int mainForFeld(final String[] args,
                                   final BasePlausi plausi,
                                   final PlausiKontext kontext) {
        System.err.println("Feldpruefungen stehen noch nicht zur Verfuegung.");
        return 1;
    }

    /**
     * Print plausi result
     *
     * @param plausi    Plausi Object instance
     * @param kontext   Context (including error results)
     */
    private static void printPlausiResult(final BasePlausi plausi, final PlausiKontext kontext) {
        // getPlausiErgebnis is reported as the highest error weight; when it is 0, no error
        // details follow.
        System.out.println("Die Plausibilisierung " + plausi.getPlausiName() + " hat "
                           + Integer.toString(kontext.getPlausiErgebnis())
                           + " als hoechstes Fehlergewicht geliefert.");
        if (kontext.getPlausiErgebnis() != 0) {
            System.out.println("Folgende Fehler wurden eingetragen:");
            for (int i = 0; i < kontext.getAnzahlFehler(); i++) {
                PlausiFehler aFehler = kontext.getFehler(i);
                String referenzFeld = "n/a";
                if (aFehler.getReferenzFeld() != null) {
                    // The cast requires the reference field, and the involved fields below, to be
                    // FeldDeskriptorImpl instances; any other implementation raises
                    // ClassCastException, which main catches.
                    referenzFeld = ((FeldDeskriptorImpl) aFehler.getReferenzFeld()).hierarchyAsString();
                }
                System.out.println("Fehler-Id: " + aFehler.getFehlerId());
                System.out.println("   Schluessel   : "
                                   + aFehler.getFehlerSchluessel());
                System.out.println("   Referenz-Feld: "
                                   + referenzFeld);
                System.out.println("   Kurz         : "
                                   + aFehler.getFehlertextKurz());
                System.out.println("   Gewicht      : "
                                   + aFehler.getFehlerGewicht());
                System.out.println("   Lang         :");
                System.out.println("      " + aFehler.getFehlertextLang());
                System.out.println("   Korrektur    :");
                System.out.println("      " + aFehler.getFehlerKorrekturhinweis());
                System.out.println("   Involvierte Felder :");
                FeldDeskriptorInterface[] felder = aFehler.getFelder();
                for (int j = 0; j < felder.length; j++) {
                    System.out.println("      "
                                       + ((FeldDeskriptorImpl) felder[j]).hierarchyAsString());
                }
                System.out.println("   Abschnitt, in dem der Fehler aufgetreten ist:");
                String[] abschnitte = aFehler.getAbschnittInfos();
                for (int j = 0; j < abschnitte.length; j++) {
                    System.out.println("      " + abschnitte[j]);
                }
                System.out.println("\n");
            }
        }
    }

    /**
     * Convert incoming, String based parameters (from the commando line) to typed objects
     *
     * @param inParams  "untyped" paramerters from commando line
     * @param types     Expected sequence of parameter types
     * @param values    One type specific object per parameter.
     * @param offset    Offset in inParams where to start
     *
     * @return Error code (0: succesful operation)
     */
    private static int convertInputParameters(final String[] inParams,
            final Class[] types, final Object[] values, final int offset) {
        int rc = 0;

        // The remaining arguments must match the parameter count exactly: a flow with two
        // parameters needs five arguments when run as "ablauf" and four when run as "standard".
        if (values.length != inParams.length - offset) {
            System.err.println("Ungueltige Anzahl von Init-Werten ("
                               + values.length + " erwartet).");
            rc = 1;
        } else {
            for (int i = 0; i < values.length; i++) {
                // Each value is converted in its own try block, so a failure sets rc to 1 but the
                // loop continues and reports every bad value in one run.
                try {
                    if (types[i] == String.class) {
                        values[i] = new String(inParams[i + offset]);
                    } else if (types[i] == Double.class) {
                        // new Double throws NumberFormatException for text such as "abc", and the
                        // catch below reports it.
                        values[i] = new Double(inParams[i + offset]);
                    } else if (types[i] == Boolean.class) {
                        // new Boolean yields true only for "true" in any letter case; any other
                        // text, including "1" or "yes", becomes false without an error.
                        values[i] = new Boolean(inParams[i + offset]);
                    } else {
                        // Only String, Double and Boolean parameters are supported; any other type
                        // is reported together with its 1-based position.
                        System.err.println("Erwarteter Typ '"
                                           + types[i].getName() + " fuer Init-Wert "
                                           + Integer.toString(i + 1)
                                           + " wird nicht unterstuetzt.");
                        rc = 1;
                    }
                } catch (Exception exc) {
                    System.err.println("Konverierung fuer Init-Wert "
                                       + Integer.toString(i + 1) + " fehlgeschlagen:\n"
                                       + exc.getClass().getName() + ":\n"
                                       + exc.getMessage());
                    rc = 1;
                }
            }
        }
        return rc;
    }

    /**
     * Instantiate BasePlausi object for entered "plausi".
     *
     * @param plausi              Name of the plausi
     * @return BasePlausi object
     * @throws Exception          May throw any exception.
     */
    private static BasePlausi createPlausiInstance(final String plausi) throws Exception {
        // The plausi name is appended to a fixed package and the prefix "Plausi_", so the name "X"
        // loads de.welmetia.plausi.generated.Plausi_X. newInstance needs that class to have a
        // public no-argument constructor.
        String classname = "de.welmetia.plausi.generated."
                           + "Plausi_" + plausi;
        return (BasePlausi) Class.forName(classname).newInstance();
    }
}
