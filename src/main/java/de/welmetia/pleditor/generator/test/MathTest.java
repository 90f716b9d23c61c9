/*
 * Builds NumberValue pairs and prints each value, its asDouble form and the eq result, so you can
 * judge by eye how numbers near the edge of double precision compare. main runs test1, test2 and
 * test3 in that order on one instance. The class has no fields, so the order only affects the
 * layout of the output. test1 and test2 just print results. The test3 helpers also take an
 * expected outcome and mark a mismatch. Nothing asserts, so a run completes unless a call throws.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.OperatorLib;
import de.welmetia.pleditor.generator.runtime.Value;

/**
 * Prüft die Korrektheit der Vergleichsoperationen
 * 
 * 
 */
public class MathTest {


    public static void main(String[] args) {
        MathTest test = new MathTest();

        test.test1();
        test.test2();
        test.test3();
    }

    public void test1() {
        System.out.println("###################          ########################");
        System.out.println("###################  Test 1  ########################");
        System.out.println("###################          ########################");

        // The longs differ by one at about 2.45e9. That is below 2^53 (about 9.0e15), where every
        // long has an exact double, so the difference survives conversion to double.
        NumberValue v1 = new NumberValue(2451234001L);
        NumberValue v2 = new NumberValue(2451234000L);
        boolean erg = v1.eq(v2);
        System.out.println("v1        :" + v1 + "(" + v1.asDouble() + ")");
        System.out.println("v2        :" + v2 + "(" + v2.asDouble() + ")");
        System.out.println("v1.eq(v2) : " + erg);

        // The fractional part sets a gap of 1e-5 on a value near 2.45e9, a relative difference of
        // about 4.1e-15.
        NumberValue d3 = new NumberValue(2451234000.00001);
        NumberValue d4 = new NumberValue(2451234000.0);
        boolean erg2 = d3.eq(d4);
        System.out.println("d3        :" + d3 + "(" + d3.asDouble() + ")");
        System.out.println("d4        :" + d4 + "(" + d4.asDouble() + ")");
        System.out.println("d3.eq(d4) : " + erg2);

        NumberValue d5 = new NumberValue(2451234000.00001);
        NumberValue d6 = new NumberValue(2451234000.0);
        boolean erg3 = d5.eq(d6);
        System.out.println("d5        :" + d5 + "(" + d5.asDouble() + ")");
        System.out.println("d6        :" + d6 + "(" + d6.asDouble() + ")");
        System.out.println("d5.eq(d6) : " + erg3);

        // Adjacent doubles at this magnitude are 2^-21 (about 4.8e-7) apart, so a 1e-6 gap is only
        // about two steps and the relative gap drops to about 4.1e-16.
        NumberValue d7 = new NumberValue(2451234000.000001);
        NumberValue d8 = new NumberValue(2451234000.0);
        boolean erg4 = d7.eq(d8);
        System.out.println("d7        :" + d7 + "(" + d7.asDouble() + ")");
        System.out.println("d8        :" + d8 + "(" + d8.asDouble() + ")");
        System.out.println("d7.eq(d8) : " + erg4);

        NumberValue d9 = new NumberValue(0.00039999999999999996);
        NumberValue d10 = new NumberValue(0.0004);
        boolean erg5 = d9.eq(d10);
        System.out.println("d9        :" + d9 + "(" + d9.asDouble() + ")");
        System.out.println("d10       :" + d10 + "(" + d10.asDouble() + ")");
        // Prints eq next to a plain double == on the asDouble values, so any case where the two
        // disagree shows on one line.
        System.out.println("d9.eq(d10): " + erg5 + "(" + (d9.asDouble() == d10.asDouble()) + ")");

        double double1 = 4.000000000001102E12;
        double double2 = 4.0000000000033027E12;
        double double3 = 8.000000000004405E12;

        // The sum is formed in double arithmetic before it is wrapped. d11 therefore carries any
        // rounding from that addition, while d12 takes the literal directly.
        NumberValue d11 = new NumberValue(double1 + double2);
        NumberValue d12 = new NumberValue(double3);
        boolean erg6 = d11.eq(d12);
        System.out.println("d11        :" + d11 + "(" + d11.asDouble() + ")");
        System.out.println("d12        :" + d12 + "(" + d12.asDouble() + ")");
        System.out.println("d11.eq(d12): " + erg6);

        System.out.println("max double: " + Double.MAX_VALUE);
        System.out.println("min double: " + Double.MIN_VALUE);
        System.out.println("max long: " + Long.MAX_VALUE);
        System.out.println("min long: " + Long.MIN_VALUE);
        
        // 4e10 and 4e10+1 are below 2^53, so both the double literals and the long-to-double casts
        // keep the trailing 1. These lines show that the raw types separate the two, as a baseline
        // for the NumberValue results.
        double double_t1 = 40000000000.0;
        double double_t2 = 40000000001.0;
        System.out.println("double_t1: " + double_t1);
        System.out.println("double_t2: " + double_t2);

        long long_t1 = 40000000000l;
        long long_t2 = 40000000001l;
        System.out.println("long_t1 als double: " + (double) long_t1);
        System.out.println("long_t2 als double: " + (double) long_t2);

    }

    /**
     * Wraps both doubles in NumberValue and prints them together with the eq outcome. Unlike the
     * test3 helpers it takes no expected result, so the output must be read by eye.
     */
    public void subTest2(double t1, double t2) {
        NumberValue nvt1 = new NumberValue(t1);
        NumberValue nvt2 = new NumberValue(t2);
        boolean erg = nvt1.eq(nvt2);
        System.out.println(" Zahl 1.  : " + nvt1 + "(" + nvt1.asDouble() + ")");
        System.out.println(" Zahl 2.  : " + nvt2 + "(" + nvt2.asDouble() + ")");

        System.out.println("       eq : " + erg);
        System.out.println();

    }

    public void test2() {

        System.out.println("###################          ########################");
        System.out.println("###################  Test 2  ########################");
        System.out.println("###################          ########################");

        // Each pair differs in its last shown digit. The relative gap grows tenfold per line, from
        // 2.5e-10 at 4e9 to 2.5e-2 at 40/41. From there it stays at 2.5e-2 for every smaller pair,
        // down to 4e-10. The output thus contrasts equal relative gaps at very different
        // magnitudes.
        subTest2(4000000000.0, 4000000001.0);
        subTest2(400000000.0, 400000001.0);
        subTest2(40000000.0, 40000001.0);
        subTest2(4000000.0, 4000001.0);
        subTest2(400000.0, 400001.0);
        subTest2(40000.0, 40001.0);
        subTest2(4000.0, 4001.0);
        subTest2(400.0, 401.0);
        subTest2(40.0, 41.0);
        subTest2(4.0, 4.1);
        subTest2(0.4, 0.41);
        subTest2(0.04, 0.041);
        subTest2(0.004, 0.0041);
        subTest2(0.0004, 0.00041);
        subTest2(0.00004, 0.000041);
        subTest2(0.000004, 0.0000041);
        subTest2(0.0000004, 0.00000041);
        subTest2(0.00000004, 0.000000041);
        subTest2(0.000000004, 0.0000000041);
        subTest2(0.0000000004, 0.00000000041);

    }

    /**
     * Subtracts l2 from l1 through OperatorLib.minus, whose first argument is passed as null, then
     * compares the result with l3 via eq. When erg differs from sollErg, the eq line ends in three
     * exclamation marks; that mark is the only failure signal.
     */
    public void test_minus(long l1, long l2, long l3, boolean sollErg) {
        NumberValue nvt1 = new NumberValue(l1);
        NumberValue nvt2 = new NumberValue(l2);
        NumberValue nvt3 = new NumberValue(l3);

        Value nvt_minus = OperatorLib.minus(null, nvt1, nvt2);

        boolean erg = nvt_minus.eq(nvt3);
        System.out.println(" Zahl 1.  : " + nvt1 + "(" + nvt1.asDouble() + ")");
        System.out.println(" Zahl 2.  : " + nvt2 + "(" + nvt2.asDouble() + ")");
        System.out.println(" Zahl 3.  : " + nvt3 + "(" + nvt3.asDouble() + ")");
        System.out.println("  1 - 2.  : " + nvt_minus + "(" + nvt_minus.asDouble() + ")");

        System.out.println("       eq : " + erg + " -> " + sollErg + ((erg == sollErg) ? "" : " !!!"));
        System.out.println();
    }

    /**
     * Same pattern as test_minus, with OperatorLib.plus: the result of l1 + l2 is compared with l3
     * via eq and checked against sollErg.
     */
    public void test_plus(long l1, long l2, long l3, boolean sollErg) {
        NumberValue nvt1 = new NumberValue(l1);
        NumberValue nvt2 = new NumberValue(l2);
        NumberValue nvt3 = new NumberValue(l3);

        Value nvt_plus = OperatorLib.plus(null, nvt1, nvt2);
        boolean erg = nvt_plus.eq(nvt3);
        System.out.println(" Zahl 1.  : " + nvt1 + "(" + nvt1.asDouble() + ")");
        System.out.println(" Zahl 2.  : " + nvt2 + "(" + nvt2.asDouble() + ")");
        System.out.println(" Zahl 3.  : " + nvt3 + "(" + nvt3.asDouble() + ")");
        System.out.println("  1 + 2.  : " + nvt_plus + "(" + nvt_plus.asDouble() + ")");

        System.out.println("       eq : " + erg + " -> " + sollErg + ((erg == sollErg) ? "" : " !!!"));
        System.out.println();
    }

    /**
     * Computes l1 / 3 + l2 through OperatorLib.div and plus, with a fresh NumberValue(3) as
     * divisor. Example: 120000000000 / 3 = 40000000000, plus 40000000000 gives 80000000000, which
     * equals l3.
     */
    public void test_plus_halb(long l1, long l2, long l3, boolean sollErg) {
        NumberValue nvt1 = new NumberValue(l1);
        NumberValue nvt2 = new NumberValue(l2);
        NumberValue nvt3 = new NumberValue(l3);

        Value nvt_plus = OperatorLib.plus(null, OperatorLib.div(null, nvt1, new NumberValue(3)), nvt2);
        boolean erg = nvt_plus.eq(nvt3);
        System.out.println(" Zahl 1.  : " + nvt1 + "(" + nvt1.asDouble() + ")");
        System.out.println(" Zahl 2.  : " + nvt2 + "(" + nvt2.asDouble() + ")");
        System.out.println(" Zahl 3.  : " + nvt3 + "(" + nvt3.asDouble() + ")");
        System.out.println("  1 + 2.  : " + nvt_plus + "(" + nvt_plus.asDouble() + ")");

        System.out.println("       eq : " + erg + " -> " + sollErg + ((erg == sollErg) ? "" : " !!!"));
        System.out.println();
    }

    public void test3() {
        System.out.println("###################          ########################");
        System.out.println("###################  Test 3  ########################");
        System.out.println("###################          ########################");

        // Operands near 8e10 and 4e10. 80000000000 - 40000000001 and 80000000003 - 40000000004
        // both give exactly 39999999999 and are expected equal. A result one away from l3 is
        // expected unequal.
        test_minus(80000000000L, 40000000000L, 40000000000L, true);
        test_minus(80000000000L, 40000000001L, 40000000000L, false);
        test_minus(80000000000L, 40000000000L, 40000000001L, false);
        test_minus(80000000001L, 40000000000L, 40000000001L, true);
        test_minus(80000000000L, 40000000001L, 39999999999L, true);
        test_minus(80000000003L, 40000000004L, 39999999999L, true);

        test_plus(40000000000L, 40000000000L, 80000000000L, true);
        test_plus(40000000000L, 40000000001L, 80000000000L, false);
        test_plus(40000000000L, 40000000000L, 80000000001L, false);
        test_plus(40000000001L, 40000000000L, 80000000001L, true);
        test_plus(39999999999L, 40000000001L, 80000000000L, true);
        test_plus(39999999999L, 40000000004L, 80000000003L, true);

        test_plus_halb(120000000000L, 40000000000L, 80000000000L, true);
        // Here the quotient is 40000000000.333..., so the sum is 80000000000.333... against l3 =
        // 80000000000. In the next call 120000000003 / 3 is exactly 40000000001, and the sum of
        // 80000000001 is one away from l3.
        test_plus_halb(120000000001L, 40000000000L, 80000000000L, true);
        // TODO: wirklich false?
        test_plus_halb(120000000003L, 40000000000L, 80000000000L, false);
    }

}
