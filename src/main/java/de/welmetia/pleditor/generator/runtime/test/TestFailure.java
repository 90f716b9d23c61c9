package de.welmetia.pleditor.generator.runtime.test;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Eine Abweichung eines Testfalls vom erwarteten Ergebnis.
 * <p>
 * Arten: 2 unerwarteter Fehler, 3 erwarteter Fehler fehlt, 4 Attribut eines Fehlers weicht ab,
 * 5 Ausnahme bei der Ausführung bzw. unerwarteter Ausgabewert, 6 erwarteter Ausgabewert fehlt,
 * 7 Ausgabewert weicht ab.
 * </p>
 */
public class TestFailure {

    /**
     * Bezeichnungen der Attribute 1 bis 10.
     */
    private static final String[] ATTRIBUTES = {null, "Infotyp", "Fehlertext kurz", "Fehlertext lang",
        "Korrekturhinweis", "Laufzeitausnahme", "Klasse der Laufzeitausnahme",
        "Meldung der Laufzeitausnahme", "Referenzfeld", "Verwendetes Feld", "Wert"};

    private String testCase;

    private String context;

    private int kind;

    /**
     * Fehler-Id oder Name des Ausgabefeldes.
     */
    private String id;

    private Throwable throwable;

    private int attribute;

    private String expected;

    private String actual;

    /**
     * Abweichung, die nur einen Fehler bzw. ein Ausgabefeld betrifft (Arten 2, 3, 5 und 6).
     */
    public TestFailure(String testCase, String context, int kind, String id) {
        this.testCase = testCase;
        this.context = context;
        this.kind = kind;
        this.id = id;
    }

    /**
     * Ausnahme bei der Ausführung des Testfalls (Art 5).
     */
    public TestFailure(String testCase, String context, int kind, Throwable throwable) {
        this(testCase, context, kind, (String) null);
        this.throwable = throwable;
    }

    /**
     * Abweichung eines Attributs eines Fehlers oder eines Ausgabewerts (Arten 4 und 7).
     */
    public TestFailure(String testCase, String context, int kind, String id, int attribute,
            String expected, String actual) {
        this(testCase, context, kind, id);
        this.attribute = attribute;
        this.expected = expected;
        this.actual = actual;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('[').append(testCase).append("] (").append(context).append(") ");
        switch (kind) {
            case 2:
                buffer.append("Unerwarteter Fehler ").append(id);
                break;
            case 3:
                buffer.append("Erwarteter Fehler ").append(id).append(" ist nicht aufgetreten");
                break;
            case 4:
                buffer.append("Fehler ").append(id).append(": ");
                appendAttribute(buffer);
                break;
            case 5:
                if (throwable != null) {
                    StringWriter stackTrace = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(stackTrace));
                    buffer.append("Ausnahme bei der Ausfuehrung: ").append(stackTrace.toString().trim());
                } else {
                    buffer.append("Unerwarteter Ausgabewert ").append(id);
                }
                break;
            case 6:
                buffer.append("Erwarteter Ausgabewert ").append(id).append(" fehlt");
                break;
            case 7:
                buffer.append("Ausgabewert ").append(id).append(": ");
                appendAttribute(buffer);
                break;
        }
        buffer.append(System.getProperty("line.separator"));
        return buffer.toString();
    }

    private void appendAttribute(StringBuffer buffer) {
        buffer.append(ATTRIBUTES[attribute]).append(" erwartet <").append(expected).append(">, festgestellt <").append(actual).append('>');
    }
}
