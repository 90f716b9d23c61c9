/*
 * Holds one runtime number, either as a double or as German-formatted text that is parsed only
 * when a numeric view is first requested. Text may use '.' between groups of three digits and ','
 * as the decimal mark. initializeValueIfNessesary checks that form, converts it once and caches
 * the double, and every as* accessor and comparison goes through it. asString formats back to the
 * same convention, rounding to a number of decimal places derived at class load from the
 * floating-point machine precision. equals and compare apply a relative tolerance, and the *Impl
 * comparisons use compare.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.masken.ZahlMaske;

import java.math.BigDecimal;

public class NumberValue extends Value {
    /**
     * Once precision times magnitude reaches this value, the tolerance is replaced by
     * PREC_NORM_UEBERLAUF_DEFAULT, so large numbers that differ by about half or more never count
     * as equal.
     */
    private static final double PREC_NORM_UEBERLAUF_GRENZE = 0.5;
    private static final double PREC_NORM_UEBERLAUF_DEFAULT = 0.4999999999;

    /**
     * Raw text from the String constructor; when it is non-null, asString returns it verbatim
     * instead of formatting myValue.
     */
    private String myValueAsString = null;
    /**
     * Given or parsed value; it stays null for a string-built instance until the first numeric
     * access.
     */
    private Double myValue = null;

    public NumberValue(double value) {
        myValue = new Double(value);
    }

    public NumberValue(float value) {
        myValue = new Double(value);
    }

    public NumberValue(int value) {
        myValue = new Double(value);
    }

    public NumberValue(long value) {
        myValue = new Double(value);
    }

    /**
     * No parsing happens here, so malformed text is only reported by the first numeric accessor,
     * as ValueConversionException.
     */
    public NumberValue(String value) {
        myValueAsString = value;
    }

    public double asDouble() throws ValueConversionException {
        initializeValueIfNessesary();
        return myValue.doubleValue();
    }

    public long asLong() throws ValueConversionException {
        initializeValueIfNessesary();
        // longValue truncates towards zero, so 2.9 gives 2 and -2.9 gives -2.
        return myValue.longValue();
    }

    public boolean asBoolean() throws ValueConversionException {
        initializeValueIfNessesary();
        // The test is exact, so any nonzero value, even 1e-20, is true.
        return (this.asDouble() != 0);
    }

    public String asString() throws ValueConversionException {

        String erg = null;
        if (myValueAsString != null) {
            erg = myValueAsString;
        } else {
            // Rounds half up to getDecimalPlaceToUse() places, which is 7 for Java doubles, so 2.5
            // becomes "2.5000000" and 1/3 becomes "0.3333333".
            BigDecimal bigDecimal =
                new BigDecimal(this.asDouble()).setScale(getDecimalPlaceToUse(), BigDecimal.ROUND_HALF_UP);
            erg = bigDecimal.toPlainString();
            if (erg != null) {
                erg = erg.trim();
                // strip trailing zeros of the fraction, and the decimal point if nothing remains behind it
                if (erg.length() > 3 && erg.indexOf('.') >= 0 && erg.endsWith("0")) {
                    boolean nullOnly = true;
                    int i = erg.length() - 1;
                    // Walking back from the end, "2.5000000" stops at '5' and keeps "2.5", while
                    // "3.0000000" reaches '.', steps over it and keeps "3".
                    while (nullOnly && i > 0) {
                        if (erg.charAt(i) != '0') {
                            nullOnly = false;
                            if (erg.charAt(i) == '.') {
                                i--;
                            }
                        } else {
                            i--;
                        }
                    }
                    erg = erg.substring(0, i + 1);
                }
                // The result uses the decimal comma without group dots, e.g. "1234,5", which the
                // String constructor reads back as 1234.5.
                erg = erg.replaceAll("\\.", ",");
            }
        }

        return erg;
    }

    /**
     * With a mask, the check is delegated to the ZahlMaske parsed from it and applied to the
     * asString text. Without a mask, the value must convert and its text must contain no comma:
     * NumberValue(2.5) fails through "2,5", while NumberValue("1.000") passes because its raw text
     * is returned. Any exception, including a mask parse error or a failed cast, gives false.
     */
    public boolean isIntegerValueValid(String mask) {
        boolean valid;

        try {
            if (mask != null) {
                MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(MaskenParserFaktory.TYP_GANZZAHL);
                ZahlMaske maske = (ZahlMaske) parser.parse(mask);
                valid = maske.isLaufzeitWertGueltig(this.asString());
            } else {
                this.asLong();
                if (this.asString().indexOf(',') >= 0) {
                    valid = false;
                } else {
                    valid = true;
                }
            }
        } catch (Exception ex) {
            valid = false;
        }

        return valid;
    }

    /**
     * Same scheme with a different parser type; without a mask only convertibility counts, so
     * "1,5" and "1.000" are valid but "12.34" is not.
     */
    public boolean isRealValueValid(String mask) {
        boolean valid;

        try {
            if (mask != null) {
                MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(MaskenParserFaktory.TYP_KOMMAZAHL);
                ZahlMaske maske = (ZahlMaske) parser.parse(mask);
                valid = maske.isLaufzeitWertGueltig(this.asString());
            } else {
                this.asDouble();
                valid = true;
            }
        } catch (Exception ex) {
            valid = false;
        }
        return valid;
    }

    protected int operatorLevel() {
        return 3;
    }

    /**
     * A conversion failure of this value propagates, because asDouble is called outside the try;
     * only a failure converting aValue gives false. Null, Nil, invalid and empty-string operands
     * count as 0, so NumberValue(0) equals Nil here.
     */
    protected boolean eqImpl(Value aValue) {
        boolean erg = false;
        double thisAsDouble = this.asDouble();
        try {
            double aValueAsDouble = getDoubleFromValue(aValue);
            erg = (compare(thisAsDouble, aValueAsDouble) == 0);
        } catch (Exception ex) {
            erg = false;
        }
        return erg;
    }

    /**
     * Unlike eqImpl and neImpl, ltImpl, leImpl, gtImpl and geImpl let a conversion failure of
     * either operand propagate instead of producing a boolean.
     */
    protected boolean ltImpl(Value aValue) {
        boolean erg = false;
        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        erg = (compare(thisAsDouble, aValueAsDouble) < 0);
        return erg;
    }

    protected boolean leImpl(Value aValue) {
        boolean erg = false;
        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        erg = (compare(thisAsDouble, aValueAsDouble) <= 0);
        return erg;
    }

    protected boolean gtImpl(Value aValue) {
        boolean erg = false;
        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        erg = (compare(thisAsDouble, aValueAsDouble) > 0);
        return erg;
    }

    protected boolean geImpl(Value aValue) {
        boolean erg = false;
        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        erg = (compare(thisAsDouble, aValueAsDouble) >= 0);
        return erg;
    }

    /**
     * Mirror of eqImpl: an operand that cannot be converted counts as unequal, giving true.
     */
    protected boolean neImpl(Value aValue) {
        boolean erg = true;
        double thisAsDouble = this.asDouble();
        try {
            double aValueAsDouble = getDoubleFromValue(aValue);
            erg = (compare(thisAsDouble, aValueAsDouble) != 0);
        } catch (Exception ex) {
            erg = true;
        }
        return erg;
    }

    /**
     * A single number contains only what it is equal to.
     */
    protected boolean containsImpl(Value aValue) {
        return this.eq(aValue);
    }

    /**
     * Parses at most once per instance, because myValue is cached after a success. Any exception
     * is rethrown as ValueConversionException quoting the original text, including the one the
     * Double constructor raises for null or empty text.
     */
    private void initializeValueIfNessesary() {
        if (myValue == null) {
            try {
                String escapedValue = myValueAsString;
                if (escapedValue != null && escapedValue.length() > 0) {
                    // Only one leading '+' is removed; a '-' stays and is checked later with the
                    // other characters.
                    if (escapedValue.startsWith("+")) {
                        escapedValue = escapedValue.substring(1);
                    }
                    // "12." must be rejected here, because split drops trailing empty strings, so
                    // the grouping check below would see only "12".
                    if (escapedValue.endsWith(".")) {
                        throw new NumberFormatException("Punkt darf nicht am Ende stehen.");
                    }
                    // Example: "1.234.567,89" splits into "1", "234" and "567,89". The first group
                    // needs 1 to 3 characters and the middle groups exactly 3. The last group
                    // needs either exactly 3 characters or a comma at index 3, so "12.34" and
                    // "1.2345" are rejected. Text without a dot skips this block.
                    String[] splitedValue = escapedValue.split("\\.");
                    if (splitedValue.length > 1) {
                        // The sign is removed only for the length check of the first group;
                        // escapedValue keeps it.
                        if (splitedValue[0].startsWith("-")) {
                            splitedValue[0] = splitedValue[0].substring(1);
                        }
                        for (int i = 0; i < splitedValue.length; i++) {
                            if (i < (splitedValue.length - 1)) {
                                if (splitedValue[i].length() == 0 || splitedValue[i].length() > 3
                                    || splitedValue[i].indexOf(",") >= 0) {
                                    throw new NumberFormatException(
                                        "Punkt darf nur in 1000-er Schritten vorkommen."
                                        );
                                }
                                if (i > 0 && splitedValue[i].length() < 3) {
                                    throw new NumberFormatException(
                                        "Punkt darf nur in 1000-er Schritten vorkommen."
                                        );
                                }
                            } else {
                                int indexOfComma = splitedValue[i].indexOf(",");
                                if (indexOfComma >= 0) {
                                    if (indexOfComma != 3) {
                                        throw new NumberFormatException(
                                            "Punkt darf nur in 1000-er Schritten vorkommen."
                                            );
                                    }
                                } else if (splitedValue[i].length() != 3) {
                                    throw new NumberFormatException(
                                        "Punkt darf nur in 1000-er Schritten vorkommen."
                                        );
                                }
                            }
                        }
                    }

                    // Group dots are removed before the comma becomes a dot, giving "1234567.89"
                    // for the example above; in the reverse order the decimal point would be
                    // deleted too.
                    escapedValue = escapedValue.replaceAll("\\.", "");
                    escapedValue = escapedValue.replaceAll(",", ".");
                    escapedValue = escapedValue.trim();

                    // ",5" turns into ".5" and is rejected here, although Double would accept it.
                    if (escapedValue != null && escapedValue.indexOf('.') == 0) {
                        throw new NumberFormatException(
                            "Zahlenwert darf nicht mit Komma beginnen."
                            );
                    }
                    // Only digits, '.', '-' and '+' pass, so forms that Double itself accepts,
                    // such as "1e5", "NaN" or "Infinity", are refused.
                    if (escapedValue != null) {
                        for (int k = 0; k < escapedValue.length(); k++) {
                            char c = escapedValue.charAt(k);
                            if (c != '.'
                                && c != '-'
                                && c != '+'
                                && !Character.isDigit(c)) {
                                throw new NumberFormatException(
                                    "Der Wert \""
                                        + escapedValue
                                        + "\" enthält unerlaubte Zeichen und konnte nicht in eine Zahl gewandelt werden."
                                    );
                            }
                        }
                    }
                }

                myValue = new Double(escapedValue);

            } catch (Exception e) {
                throw new ValueConversionException(
                    "Der String \""
                        + myValueAsString
                        + "\" konnte nicht als Zahl interpretiert werden ("
                        + e.getMessage()
                        + ").");
            }
        }
    }

    /**
     * Operands that carry no number map to 0: null, the Nil singleton, invalid values and
     * StringValues whose text is null or empty. Everything else must convert through its own
     * asDouble.
     */
    private double getDoubleFromValue(Value value) {
        double doubleValue;

        if (value == null || value == NilValue.instance() || !value.isValid()) {
            doubleValue = 0;
        } else {
            if (value instanceof StringValue) {
                if (value.asString() == null || value.asString().length() == 0) {
                    doubleValue = 0;
                } else {
                    doubleValue = value.asDouble();
                }
            } else {
                doubleValue = value.asDouble();
            }
        }

        return doubleValue;
    }


    /**
     * These constants are initialized in textual order, and each reads the one before it through a
     * getter, so moving a declaration above its dependency would let it see 0.
     */
    private static final int radix = computeRadix();
    private static final double machinePrecision = computeMachinePrecision();
    /**
     * Square root of the machine precision, about 1.05e-8, used as the relative tolerance of
     * equals and compare.
     */
    private static final double defaultNumericalPrecision = Math.sqrt(machinePrecision);
    private static final double precisionToUse = defaultNumericalPrecision;
    private static final int decimalPlaceToUse = computeDecimalPlace();

    /**
     * Traced with Java doubles: the first loop ends at a = 2, then b = 2 gives (2 + 2) - 2 = 2, so
     * the radix is 2.
     */
    private static int computeRadix()
    {
        int radix = 0;
        double a = 1.0;
        double tmp1, tmp2;

        do {
            a = a + a;
            tmp1 = a + 1.0;
            tmp2 = tmp1 - a;
        } while (tmp2 - 1.0 != 0.0);
        double b = 1.0;
        while (radix == 0) {
            b = b + b;
            tmp1 = a + b;
            radix = (int) (tmp1 - a);
        }
        return radix;
    }

    // smallest power of the inverse radix that still changes 1.0 when added to it
    private static double computeMachinePrecision()
    {
        double floatingRadix = (double) getRadix();
        double inverseRadix = 1.0 / floatingRadix;
        double machinePrecision = 1.0;
        double tmp = 1.0 + machinePrecision;
        // The loop ends at the first power for which 1.0 + value rounds back to 1.0, so with radix
        // 2 the result is 2^-53, about 1.1e-16.
        while (tmp - 1.0 != 0.0) {
            machinePrecision = machinePrecision * inverseRadix;
            tmp = 1.0 + machinePrecision;
        }
        return machinePrecision;
    }

    /**
     * With a precision of about 1.05e-8 the loop sees 1.05e-7 up to 1.05, giving 7 decimal places
     * for asString.
     */
    private static int computeDecimalPlace()
    {
        int decimalPlace = 0;
        double tmp = getPrecisionToUse() * 10.0;
        while (tmp - 1.0 < 0.0) {
            decimalPlace++;
            tmp = tmp * 10.0;
        }
        return decimalPlace;
    }

    public static int getRadix() {
        return radix;
    }

    public static double getMachinePrecision() {
        return machinePrecision;
    }

    public static double defaultNumericalPrecision() {
        return defaultNumericalPrecision;
    }

    public static double getPrecisionToUse() {
        return precisionToUse;
    }

    public static int getDecimalPlaceToUse() {
        return decimalPlaceToUse;
    }

    public static boolean equals(double a, double b) {
        return equals(a, b, getPrecisionToUse());
    }

    /**
     * Example with the default precision: equals(1000000, 1000000.005) is true because the
     * tolerance is about 0.0105, while equals(1, 1.00001) is false.
     */
    public static boolean equals(double a, double b, double precision) {

        double norm = Math.max(Math.abs(a), Math.abs(b));
        double precision_mult_norm = precision * norm;
        if (precision_mult_norm >= PREC_NORM_UEBERLAUF_GRENZE) {
            precision_mult_norm = PREC_NORM_UEBERLAUF_DEFAULT;
        }

        return (norm < precision) || (Math.abs(a - b) < precision_mult_norm);
    }

    public static int compare(double a, double b) {
        return compare(a, b, getPrecisionToUse());
    }

    /**
     * Returns 0 for tolerated differences and otherwise the sign of a - b. compare(1e9, 1e9 + 5)
     * has a tolerance of about 10.5, capped to 0.4999999999, and returns -1. compare(100,
     * 100.000001) returns 0 because 1e-6 is below about 1.05e-6.
     */
    public static int compare(double a, double b, double precision) {

        int erg = 0;

        double norm = Math.max(Math.abs(a), Math.abs(b));
        // When both magnitudes are below precision, erg stays 0, so 1e-9 and -1e-9 compare equal.
        if (norm >= precision) {
            double a_minus_b = a - b;
            double precision_mult_norm = precision * norm;
            if (precision_mult_norm >= PREC_NORM_UEBERLAUF_GRENZE) {
                precision_mult_norm = PREC_NORM_UEBERLAUF_DEFAULT;
            }
            if (Math.abs(a_minus_b) < precision_mult_norm) {
                erg = 0;
            } else {
                erg = (a_minus_b > 0) ? 1 : -1;
            }
        }
        return erg;
    }
}
