package de.welmetia.pleditor.generator.runtime;

/**
 * Hilfsfunktionen fuer den generierten Code und den Interpreter.
 */
public class SupportLib {

    /**
     * Liefert einen Iterator ueber einen Wert: die Werte eines Bereichs, sonst den Wert selbst.
     */
    public static PlausiRuntimeIterator iteratorFor(Value value, PlausiRuntimeContext context) {
        if (value instanceof Range) {
            return ((Range) value).iterator();
        }
        return new SingleValueRange(value).iterator();
    }

    /**
     * Liefert einen Iterator ueber die Werte der Elemente eines Arrays.
     */
    public static PlausiRuntimeIterator iteratorFor(Array array, PlausiRuntimeContext context) {
        return forceArrayIteratorFor(array, context);
    }

    public static ArrayIterator forceArrayIteratorFor(Array array, PlausiRuntimeContext context) {
        return new ArrayIterator(array, context);
    }

    public static boolean checkType(Value value, int rtType, PlausiRuntimeContext context) {
        return checkType(value, rtType, null, context);
    }

    /**
     * Prueft, ob ein Wert vom angegebenen Laufzeittyp ist und gegebenenfalls zur Maske passt.
     * Fehlende und ungueltige Werte sind von keinem Typ.
     *
     * @param rtType 0 Ganzzahl, 2 Kommazahl, 3 Zeichenkette, 4 Wahrheitswert, 5 Datum, 6 Zeit,
     *        8 Kategorie
     * @param mask Maske oder <code>null</code>; fuer Zeichenketten, Wahrheitswerte und Kategorien
     *        ohne Bedeutung
     */
    public static boolean checkType(Value value, int rtType, String mask, PlausiRuntimeContext context) {
        if (value == null || !value.isValid() || value == NilValue.instance()) {
            return false;
        }
        boolean valid;
        try {
            switch (rtType) {
            case 0:
                valid = alsZahl(value).isIntegerValueValid(mask);
                break;
            case 2:
                valid = alsZahl(value).isRealValueValid(mask);
                break;
            case 3:
            case 8:
                valid = value.asString() != null;
                break;
            case 4:
                valid = value instanceof BooleanValue
                    || BooleanValue.TRUE_STRING.equals(value.asString())
                    || BooleanValue.FALSE_STRING.equals(value.asString());
                break;
            case 5:
                valid = alsDatum(value, mask, "TT.MM.JJJJ");
                break;
            case 6:
                valid = alsDatum(value, mask, "SS:mm");
                break;
            default:
                throw new IllegalArgumentException("Unbekannter Laufzeittyp " + rtType + " fuer die Typpruefung.");
            }
        } catch (ValueConversionException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Kopiert die Werte aller Elemente eines Arrays in die gleichen Positionen eines anderen.
     */
    public static void copyArray(Array source, Array target, PlausiRuntimeContext context) {
        int dimensionen = (source.getDimension() != null) ? source.getDimension().length : 0;
        copyArray(source, target, context, new int[0], dimensionen);
    }

    private static void copyArray(Array source, Array target, PlausiRuntimeContext context, int[] prefix,
        int dimensionen) {
        if (prefix.length == dimensionen) {
            Variable quelle = (Variable) source.getElement(context, prefix);
            ((Variable) target.getElement(context, prefix)).set(context, quelle.get(context));
        } else {
            int laenge = source.getLengthOfDimension(context, prefix);
            for (int i = 0; i < laenge; i++) {
                int[] indizes = new int[prefix.length + 1];
                System.arraycopy(prefix, 0, indizes, 0, prefix.length);
                indizes[prefix.length] = i;
                copyArray(source, target, context, indizes, dimensionen);
            }
        }
    }

    private static NumberValue alsZahl(Value value) {
        return (value instanceof NumberValue) ? (NumberValue) value : new NumberValue(value.asString());
    }

    private static boolean alsDatum(Value value, String mask, String standardMaske) {
        if (value instanceof DateValue) {
            DateValue datum = (DateValue) value;
            return datum.isDateValueValid(mask != null ? mask : datum.getFormat());
        }
        String maske = (mask != null) ? mask : standardMaske;
        return new DateValue(value.asString(), maske).isDateValueValid(maske);
    }
}
