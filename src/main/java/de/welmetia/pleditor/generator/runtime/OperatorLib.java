/*
 * Implements the arithmetic, comparison and negation operators of the runtime on Value operands,
 * returning results built by ValueFactory. Every method first rejects a null argument by logging
 * through the context's logger and then throwing IllegalArgumentException; the context is used
 * only for that logging and for division errors. Arithmetic treats invalid or Nil operands as
 * missing: plus and minus fall back to the other operand, mult yields InvalidValue, and div throws
 * when the divisor is missing. Comparisons delegate to the operand's own method and wrap the
 * boolean.
 */
package de.welmetia.pleditor.generator.runtime;

public class OperatorLib {

    /**
     * A missing operand is skipped: plus(Nil, 5) returns the same instance 5 unchanged, and only
     * two missing operands give InvalidValue.
     */
    public static Value plus(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Plusoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }

        if (!(a.isValid()) || a == NilValue.instance()) {
            if (!(b.isValid()) || b == NilValue.instance()) {
                return InvalidValue.instance();
            } else {
                return b;
            }
        } else {
            if (!(b.isValid()) || b == NilValue.instance()) {
                return a;
            } else {
                return (ValueFactory.instance().valueFor(a.asDouble() + b.asDouble()));
            }
        }
    }

    /**
     * A missing left operand means negation, so minus(Nil, 5) yields -5, while minus(5, Nil)
     * returns the left Value itself.
     */
    public static Value minus(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Minusoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }

        if (!(a.isValid()) || a == NilValue.instance()) {
            if (!(b.isValid()) || b == NilValue.instance()) {
                return InvalidValue.instance();
            } else {
                return (ValueFactory.instance().valueFor(b.asDouble() * (-1)));
            }
        } else {
            if (!(b.isValid()) || b == NilValue.instance()) {
                return a;
            } else {
                return (ValueFactory.instance().valueFor(a.asDouble() - b.asDouble()));
            }
        }
    }

    /**
     * Unlike plus and minus, a single missing operand makes the product InvalidValue.
     */
    public static Value mult(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Multiplikationsoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }

        if ((a.isValid()) && a != NilValue.instance() && b.isValid() && b != NilValue.instance()) {
            return (ValueFactory.instance().valueFor(a.asDouble() * b.asDouble()));
        } else {
            return InvalidValue.instance();
        }
    }

    /**
     * The divisor is checked before the dividend, so a missing divisor throws even when the
     * dividend is missing too. A missing dividend with a usable divisor gives InvalidValue.
     */
    public static Value div(PlausiRuntimeContext context, Value a, Value b) {

        if (a == null || b == null) {
            String fehler = "Divisionsoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        if ((b.isValid()) && b != NilValue.instance()) {
            // The zero test goes through b.eq rather than a direct comparison with 0.0, so it uses
            // whatever tolerance the divisor's eq applies.
            if (b.eq(ValueFactory.instance().valueFor(0.0))) {
                String fehler = "Divisionsoperator: Division durch Null (" + b + ").";
                context.getLogger().error(fehler);

                throw new IllegalArgumentException(fehler);
            }

            if ((a.isValid()) && a != NilValue.instance()) {
                return (ValueFactory.instance().valueFor(a.asDouble() / b.asDouble()));
            } else {
                return InvalidValue.instance();
            }
        } else {
            String fehler = "Divisionsoperator: Division durch Null-Wert.";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }
    }


    /**
     * Argument order matters: a is asked whether it contains b.
     */
    public static Value contains(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "IN-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.contains(b)));
    }


    /**
     * How Nil or invalid operands compare is left to the operand with the higher operator level
     * (see Value.eq); NumberValue, for one, treats Nil as 0, and invalid values equal no valid one.
     */
    public static Value eq(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Gleich-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.eq(b)));
    }

    public static Value ne(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Ungleich-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.ne(b)));
    }

    public static Value gt(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Größer-Als-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.gt(b)));
    }

    public static Value ge(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Größer-Oder-Gleich-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);

            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.ge(b)));
    }

    public static Value lt(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Kleiner-Als-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(a.lt(b)));
    }

    public static Value le(PlausiRuntimeContext context, Value a, Value b) {
        if (a == null || b == null) {
            String fehler = "Kleiner-Oder-Gleich-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return (ValueFactory.instance().valueFor(a.le(b)));
    }


    /**
     * For a NumberValue, any nonzero amount becomes false and 0 becomes true; a conversion failure
     * propagates.
     */
    public static Value not(PlausiRuntimeContext context, Value a) {
        if (a == null) {
            String fehler = "ODER-Operator: Ungültige Parameter a = " + a + ".";
            context.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }
        return (ValueFactory.instance().valueFor(!(a.asBoolean())));
    }

}
