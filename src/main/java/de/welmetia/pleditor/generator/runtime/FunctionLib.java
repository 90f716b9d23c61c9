/*
 * Implements the built-in functions of the check language as static methods. Each one takes the
 * runtime context first and returns a Value, mostly built through ValueFactory. Numeric functions
 * convert their arguments with asDouble or asLong and string functions with asString. Most of them
 * handle null, invalid or nil input in one of three ways: they return it unchanged, treat it as an
 * empty string, or throw ValueConversionException. Date functions read the format string stored in
 * a DateValue, whose tokens TT, MM, JJ or JJJJ, SS, mm and ss show which parts of the date are
 * present, and then format the wrapped Date with a pattern from DatumMaske. The random functions
 * all draw from the context's one Random, so each result depends on every earlier draw through the
 * same context.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.DatumMaske;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Stellt die Bibliotheksfunktionen der Pruefsprache zur Verfuegung. Alle Funktionen sind als statische
 * Methoden implementiert und erhalten als ersten Parameter den Laufzeitkontext.
 *
 * @see ValueFactory
 */
public class FunctionLib {

	public static Value EXPONENT(PlausiRuntimeContext context, Value x, Value y) {
		// Applies Math.pow to the two double conversions, so 2 and 3 give 8.0. Neither operand is
		// checked for invalid or nil here; whatever asDouble does with such values decides the
		// result.
		return ValueFactory.instance().valueFor(Math.pow(x.asDouble(), y.asDouble()));
	}

	/**
	 * @return Dieses Funktionsergebnis ist immer ein Wert. Im Fall einer Divison durch 0 wird ein
	 * Fehler ausgeloest.
	 * @throws IllegalArgumentException bei Division durch Null oder durch einen Null-Wert
	 */
	public static Value MODULO(PlausiRuntimeContext context, Value x, Value y) {
		// y darf weder fehlen noch 0 sein
		if (y == null || !y.isValid() || y == NilValue.instance()) {
			// A missing, invalid or nil divisor is first logged through the context logger and
			// then thrown, so the caller gets both a log entry and the exception.
			String meldung = "MODULO: Division durch Null-Wert.";
			context.getLogger().error(meldung);
			throw new IllegalArgumentException(meldung);
		}
		// The divisor is checked before the dividend, so a zero divisor fails even when x itself
		// is invalid or nil. The comparison uses eq against a double zero built by the factory.
		if (y.eq(ValueFactory.instance().valueFor(0d))) {
			String meldung = "MODULO: Division durch Null" + " (" + y + ").";
			context.getLogger().error(meldung);
			throw new IllegalArgumentException(meldung);
		}

		// x darf nicht ungueltig oder nil sein
		if (x == null || !x.isValid() || x == NilValue.instance()) {
			// Reached only with a usable, non-zero divisor. An unusable dividend yields the
			// invalid marker instead of an exception.
			return InvalidValue.instance();
		}

		// Java's remainder on doubles keeps the sign of the dividend. For example, 7.5 and 2 give
		// 1.5, and -7 and 3 give -1.0.
		return ValueFactory.instance().valueFor(x.asDouble() % y.asDouble());
	}

	public static Value ZUFALLSZAHL_AUS_LISTE(PlausiRuntimeContext context, Array liste) {
		Value erg;
		// An empty list yields the invalid marker without calling nextInt, which would reject a
		// bound of 0.
		int length = liste.getLengthOfDimension(context, null);
		if (length > 0) {
			Random random = context.getRandom();
			// nextInt with the list length picks an index from 0 to length-1 uniformly. Each
			// element is a Variable, and get reads its current value in this context.
			Variable var = (Variable) liste.getElement(context,
					new int[]{random.nextInt(liste.getLengthOfDimension(context, null))});
			erg = var.get(context);
		} else {
			erg = InvalidValue.instance();
		}
		return erg;
	}

	public static Value ZUFALLSZAHL_AUS_REIHE(PlausiRuntimeContext context, Value reihe) {
		// Generiert aus den einzelnen Werten der Reihe eine einfache Liste
		if (!(reihe instanceof Range)) {
			// Only Range values are accepted; anything else is rejected before iteration starts.
			throw new ValueConversionException("Der Wert ist keine Reihe oder Sequenz");
		}
		// The range iterator offers no size, so every element is first copied into a Vector, which
		// allows a uniform pick by index.
		Vector v = new Vector();
		PlausiRuntimeIterator itor = ((Range) reihe).iterator();
		while (itor.hasNext()) {
			v.add((Value) itor.next());
		}

		// Liefert ein Element der einfachen Liste zurueck
		Value erg;
		// An empty range gives the invalid marker, the same as an empty list in
		// ZUFALLSZAHL_AUS_LISTE.
		if (v.isEmpty()) {
			erg = InvalidValue.instance();
		} else {
			Random r = context.getRandom();
			// The index runs from 0 to size-1 and is drawn from the same context Random as every
			// other random function here.
			erg = (Value) v.elementAt(r.nextInt(v.size()));
		}
		return erg;
	}

	/**
	 * Liefert aus einem Datum das Jahr. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Jahr ermittelt werden soll
	 * @return Den ermittelten Jahreswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value JAHR(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		// instanceof is false for null, so this one test rejects both null and values that are not
		// dates.
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Jahrwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		// Without a format string there is no way to tell whether the date carries a year, so both
		// null and empty formats are rejected.
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0) {
			throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
		} else {
			// JJJJ must be tested before JJ, because every format that contains JJJJ also contains
			// JJ and would otherwise get a two-digit year.
			if (f_value.getFormat().indexOf("JJJJ") >= 0) {
				SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yyyy");
				// Parsing the formatted text as a Double drops leading zeros. A two-digit year
				// written as 05 becomes 5.0, while JAHR_ALS_ZEICHENKETTE keeps the text.
				Double d_jahr = new Double(formatter.format(((DateValue) value).date()));
				return ValueFactory.instance().valueFor(d_jahr);
			} else if (f_value.getFormat().indexOf("JJ") >= 0) {
				// When the format has only JJ, the result is the last two digits of the year,
				// formatted with the pattern yy.
				SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yy");
				Double d_jahr = new Double(formatter.format(((DateValue) value).date()));
				return ValueFactory.instance().valueFor(d_jahr);
			}

			// A non-empty format without any J token means the date holds no year.
			throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
		}
	}

	/**
	 * Liefert aus einem Datum das Jahr als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>JAHR</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Jahr ermittelt werden soll
	 * @return Den ermittelten Jahreswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value JAHR_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Jahrwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0) {
			throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
		} else {
			// The token order is the same as in JAHR: JJJJ comes first, because it also contains
			// JJ.
			if (f_value.getFormat().indexOf("JJJJ") >= 0) {
				SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yyyy");
				// The formatted text is returned as a string value, so leading zeros survive: 05
				// stays 05.
				return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
			} else if (f_value.getFormat().indexOf("JJ") >= 0) {
				SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yy");
				return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
			}

			throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
		}
	}

	/**
	 * Liefert aus einem Datum den Monat. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Monatswert ermittelt werden soll
	 * @return Den ermittelten Monatswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value MONAT(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Monatswert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		// The test for MM is case-sensitive, so the lowercase minute token mm does not count as a
		// month.
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0 || f_value.getFormat().indexOf("MM") < 0) {
			throw new ValueConversionException("Monatswert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("MM");
			// The pattern MM gives 01 to 12, and the Double conversion turns 03 into 3.0. The
			// local variable holds the month number.
			Double d_jahr = new Double(formatter.format(((DateValue) value).date()));
			return ValueFactory.instance().valueFor(d_jahr);
		}
	}

	/**
	 * Liefert aus einem Datum den Monat als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>MONAT</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Monatswert ermittelt werden soll
	 * @return Den ermittelten Monatswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value MONAT_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value)
			throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Monatswert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0 || f_value.getFormat().indexOf("MM") < 0) {
			throw new ValueConversionException("Monatswert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("MM");
			// Unlike MONAT, the two-digit text is kept, so the third month stays 03.
			return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
		}
	}

	/**
	 * Liefert aus einem Datum den Tag. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Tageswert ermittelt werden soll
	 * @return Den ermittelten Tageswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value TAG(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Tageswert kann nur aus Datumswert berechnet werden.");
		}
		DateValue f_value = (DateValue) value;
		// The day token in the stored format is TT, and it maps to the SimpleDateFormat pattern
		// dd, the day of the month.
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0 || f_value.getFormat().indexOf("TT") < 0) {
			throw new ValueConversionException("Tageswert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("dd");
			// Returns the day of the month as a number, so 07 becomes 7.0.
			Double d_jahr = new Double(formatter.format(((DateValue) value).date()));
			return ValueFactory.instance().valueFor(d_jahr);
		}
	}

	/**
	 * Liefert aus einem Datum den Tag als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>TAG</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Tageswert ermittelt werden soll
	 * @return Den ermittelten Tageswert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value TAG_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value)
			throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Tageswert kann nur aus Datumswert berechnet werden.");
		}
		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().length() == 0 || f_value.getFormat().indexOf("TT") < 0) {
			throw new ValueConversionException("Tageswert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("dd");
			// Keeps the two-digit text of the day, such as 07.
			return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
		}
	}

	/**
	 * Liefert aus einem Datum die Stunde. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Stundenwert ermittelt werden soll
	 * @return Den ermittelten Stundenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value STUNDEN(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Stundenwert kann nur aus Datumswert berechnet werden.");
		}
		DateValue f_value = (DateValue) value;
		// In these formats SS marks hours. It is kept apart from ss for seconds because contains
		// is case-sensitive. A format such as TT.MM.JJJJ from HEUTE has no SS and is rejected
		// here.
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("SS")) {
			throw new ValueConversionException("Stundenwert ist im Datumswert nicht enthalten.");
		} else {
			// The pattern HH yields the hour of day from 00 to 23, so a value at half past two in
			// the afternoon gives 14.0.
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("HH");
			Double d_hour = new Double(formatter.format(((DateValue) value).date()));
			return ValueFactory.instance().valueFor(d_hour);
		}
	}

	/**
	 * Liefert aus einem Datum die Stunde als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>STUNDEN</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Stundenwert ermittelt werden soll
	 * @return Den ermittelten Stundenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value STUNDEN_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value)
			throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Stundenwert kann nur aus Datumswert berechnet werden.");
		}
		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("SS")) {
			throw new ValueConversionException("Stundenwert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("HH");
			// Returns the hour as two-digit text, for example 09 for nine in the morning.
			return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
		}
	}

	/**
	 * Liefert aus einem Datum die Minute. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Minutenwert ermittelt werden soll
	 * @return Den ermittelten Minutenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value MINUTEN(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Minutenwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		// Lowercase mm marks minutes in the stored format and uppercase MM marks the month; this
		// check relies on that difference in case.
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("mm")) {
			throw new ValueConversionException("Minutenwert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("mm");
			// The minute, from 00 to 59, is parsed as a number, so 05 becomes 5.0.
			Double d_minutes = new Double(formatter.format(((DateValue) value).date()));
			return ValueFactory.instance().valueFor(d_minutes);
		}
	}

	/**
	 * Liefert aus einem Datum die Minute als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>MINUTEN</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Minutenwert ermittelt werden soll
	 * @return Den ermittelten Minutenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value MINUTEN_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value)
			throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Minutenwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("mm")) {
			throw new ValueConversionException("Minutenwert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("mm");
			// The minute is kept as two-digit text.
			return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
		}
	}

	/**
	 * Liefert aus einem Datum die Sekunde. Dies wird anhand des Formats des <code>DateValues</code>
	 * ermittelt.
	 *
	 * @param value Wert aus dem ein Sekundenwert ermittelt werden soll
	 * @return Den ermittelten Sekundenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value SEKUNDEN(PlausiRuntimeContext context, Value value) throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Sekundenwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		// Lowercase ss marks seconds, while uppercase SS would mean hours.
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("ss")) {
			throw new ValueConversionException("Sekundenwert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("ss");
			// Returns the second, from 00 to 59, as a number. JETZT clears only the milliseconds,
			// so its values still carry seconds.
			Double d_seconds = new Double(formatter.format(((DateValue) value).date()));
			return ValueFactory.instance().valueFor(d_seconds);
		}
	}

	/**
	 * Liefert aus einem Datum die Sekunde als Zeichenkette. Dies wird anhand des Formats des
	 * <code>DateValues</code> ermittelt. Im Unterschied zu <code>SEKUNDEN</code> werden damit alle
	 * fuehrenden Nullen beibehalten.
	 *
	 * @param value Wert aus dem ein Sekundenwert ermittelt werden soll
	 * @return Den ermittelten Sekundenwert
	 * @throws ValueConversionException , falls der Wert kein Datumswert ist.
	 */
	public static Value SEKUNDEN_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value)
			throws ValueConversionException {
		if (value == null || !(value instanceof DateValue)) {
			throw new ValueConversionException("Sekundenwert kann nur aus Datumswert berechnet werden.");
		}

		DateValue f_value = (DateValue) value;
		if (f_value.getFormat() == null || f_value.getFormat().isEmpty() || !f_value.getFormat().contains("ss")) {
			throw new ValueConversionException("Sekundenwert ist im Datumswert nicht enthalten.");
		} else {
			SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("ss");
			// The second is kept as two-digit text, such as 08.
			return ValueFactory.instance().valueFor(formatter.format(((DateValue) value).date()));
		}
	}

	/**
	 * @return Das aktuelle Systemdatum.
	 */
	public static Value HEUTE(PlausiRuntimeContext context) {
		// Calendar.getInstance uses the default time zone and locale, so today is the local date
		// of the running JVM.
		Calendar cal = Calendar.getInstance();

		// Stunde, Minuten, Sekunden, zu Null setzen
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// The format TT.MM.JJJJ records only day, month and four-digit year. JAHR, MONAT and TAG
		// therefore accept this value, while STUNDEN, MINUTEN and SEKUNDEN reject it.
		return new DateValue(cal.getTime(), "TT.MM.JJJJ");
	}

	/**
	 * @return Der aktuelle Zeitpunkt auf die Sekunde genau.
	 */
	public static Value JETZT(PlausiRuntimeContext context) {
		// Takes the current local time. Unlike HEUTE, the time fields are kept.
		Calendar cal = Calendar.getInstance();

		// Millisekunden loeschen
		cal.set(Calendar.MILLISECOND, 0);

		// The format names every token the extraction functions look for (TT, MM, JJJJ, SS, mm and
		// ss), so all of them work on this value.
		return new DateValue(cal.getTime(), "TT.MM.JJJJ@SS:mm:ss");
	}

	/**
	 * Verschiebt ein Datum um <code>delta</code> Einheiten vor (positive Werte von delta) oder zurueck
	 * (negative Werte von delta). Erlaubte Einheiten sind "J" (Jahre), "M" (Monate), "W" (Wochen),
	 * "T" (Tage) und "A" (Arbeitstage, Wochenenden werden uebersprungen).
	 *
	 * @param datum Das zu verschiebende Datum
	 * @param delta Die Anzahl der Einheiten
	 * @param einheit Die Einheit der Verschiebung
	 * @return Der verschobene Datumswert.
	 * @throws ValueConversionException , falls das Datum kein <code>DateValue</code> ist, das delta
	 * 							fehlt oder zu gross ist oder die Einheit fehlt bzw. ungueltig ist.
	 */
	public static Value DATUM_VERSCHIEBEN(PlausiRuntimeContext context, Value datum, Value delta, Value einheit) {
		// The checks run in order: date, then delta, then unit. The first failure raises
		// ValueConversionException.
		if (datum == null || !(datum instanceof DateValue)) {
			throw new ValueConversionException("Datumsverschiebung kann nur bei Datumswert berechnet werden.");
		}

		// Only the upper limit is checked before delta is cast to int further down.
		if (delta == null || delta.asLong() > Integer.MAX_VALUE) {
			throw new ValueConversionException("Das Delta der Datumsverschiebung ist ungueltig: " + delta);
		}

		// A unit whose text is null is rejected here, before the equals calls below, which would
		// otherwise throw NullPointerException.
		if (einheit == null || einheit.asString() == null) {
			throw new ValueConversionException("Die Einheit der Datumsverschiebung ist ungueltig: " + einheit);
		}

		// Wir erlauben "J" fuer Jahre, "M" fuer Monate, "W" fuer Wochen,
		// "T" fuer Tage, A fuer Arbeitstage (nur Wochentage)
		// Konstante fuer die CalendarFunktion erzeugen.
		String fieldStr = einheit.asString();
		int field;
		// Units are compared case-sensitively. W, T and A all map to days of the year and differ
		// only in how they are handled later.
		if (fieldStr.equals("J")) {
			field = Calendar.YEAR;
		} else if (fieldStr.equals("M")) {
			field = Calendar.MONTH;
		} else if (fieldStr.equals("W")) {
			// Weeks are shifted as days; the count is multiplied by 7 further down.
			field = Calendar.DAY_OF_YEAR;
		} else if (fieldStr.equals("T")) {
			field = Calendar.DAY_OF_YEAR;
		} else if (fieldStr.equals("A")) {
			field = Calendar.DAY_OF_YEAR;
		} else {
			// Any other text, including lowercase letters such as j or t, is rejected.
			throw new ValueConversionException("Die Einheit der Datumsverschiebung ist ungueltig: " + einheit);
		}

		// Ermittle das Kalenderobjekt und verschiebe das Datum.
		Calendar cal = Calendar.getInstance();
		// A fresh Calendar in the default time zone takes over the start date, and all shifting
		// happens on this Calendar.
		cal.setTime(((DateValue) datum).date());
		// The earlier bound check keeps this cast within the int range on the upper side.
		int amount = (int) delta.asLong();

		// Das Verschieben der Arbeitstage ist einfach: Wir gehen Tag fuer
		// Tag vor oder zurueck und lassen dabei Wochenenden aus (Sonnabend
		// und Sonntag).
		if (fieldStr.equals("A")) {
			// The step direction is the sign of amount. With amount 0 the loop never runs, and the
			// date comes back unchanged in its original format.
			int amountUnit = amount > 0 ? 1 : -1;
			while (amount != 0) {
				// Each step moves one calendar day, and Calendar.add carries over month and year
				// ends.
				cal.add(field, amountUnit);
				// Saturdays and Sundays are stepped over without being counted. Starting on a
				// Friday with +1, the loop visits Saturday and Sunday, and only Monday brings
				// amount down to 0.
				if ((cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
						|| (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
					// Die Schleife wird so lange ausgefuehrt bis wir einen
					// normalen
					// Wochentag erreicht haben.
				} else {
					// Der Zaehler wird nur dann angepasst, wenn wir keinen
					// Wochenendtag
					// erreicht haben. Somit kann z.B. mit dem Parameter +15
					// 15 Arbeitstage oder mit -14 14 Arbeitstage
					// uebersprungen werden.
					amount -= amountUnit;
				}
			}
		} else {
			// Da eine Woche 7 Tagen entspricht, muss "delta" mit 7 multipliziert
			// werden.
			if (fieldStr.equals("W")) {
				// For example, delta 2 with unit W becomes 14 days.
				amount = amount * 7;
			}
			// Einheiten ok - berechne das verschobene Datum
			cal.add(field, amount);
		}

		// Ergebnis als DateValue-Objekt zurueckgeben.
		return new DateValue(cal.getTime(), ((DateValue) datum).getFormat());
	}

	/**
	 * Berechnet die Zeit zwischen einem <code>datum1</code> und einem <code>datum2</code> in Jahren, Wochen oder
	 * Tagen. Die Uhrzeit wird dabei nicht beruecksichtigt; gezaehlt werden nur ganze Einheiten.
	 *
	 * @param datum1 Erster Datumswert
	 * @param datum2 Zweiter Datumswert
	 * @param einheit "J" fuer Jahre, "W" fuer Wochen, "T" fuer Tage
	 * @return Die Differenz als Zahlenwert. Sie ist negativ, wenn <code>datum1</code> nach
	 * 			<code>datum2</code> liegt.
	 * @throws ValueConversionException , falls einer der uebergebenen Werte kein Datumswert ist oder die
	 * 			Einheit ungueltig ist.
	 */
	public static Value DATUM_DIFFERENZ(PlausiRuntimeContext context, Value datum1, Value datum2, Value einheit) {
		// Both arguments must be DateValues; instanceof also rules out null for each of them.
		if (datum1 == null || !(datum1 instanceof DateValue) || datum2 == null || !(datum2 instanceof DateValue)) {
			throw new ValueConversionException("Datumsdifferenz kann nur bei Datumswerten berechnet werden.");
		}

		if (einheit == null || einheit.asString() == null) {
			throw new ValueConversionException("Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + einheit);
		}

		// Wir lassen derzeit "J" fuer Jahre, "W" fuer Wochen und "T" fuer Tage
		// zu.
		String unit = einheit.asString();
		// Only J, W and T are accepted here. Unlike DATUM_VERSCHIEBEN, there is no month unit and
		// no working-day unit.
		if (!unit.equals("J") && !unit.equals("W") && !unit.equals("T")) {
			throw new ValueConversionException(
					"Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + unit);
		}

		// Rohdaten aus den Eingangsobjekt ermitteln
		Date date1 = ((DateValue) datum1).date();
		Date date2 = ((DateValue) datum2).date();

		// Jetzt die Datumsangaben zunaechst ohne Beachtung der Uhrzeit in
		// Kalenderobjekte umwandeln
		int diff = 0;
		int sign = 1; // Vorzeichen, negativ wenn datum1 nach datum2 liegt
		Calendar earlier = Calendar.getInstance();
		Calendar later = Calendar.getInstance();
		// The two dates are ordered so that counting always runs forward, and sign records whether
		// the result must be negated. Equal dates take this branch and give 0.
		if (date1.compareTo(date2) <= 0) {
			earlier.setTime(date1);
			later.setTime(date2);
		} else {
			earlier.setTime(date2);
			later.setTime(date1);
			sign = -1;
		}

		// Die Uhrzeit mit Null aufsetzen, so dass nur mit den Datumswerten
		// gerechnet wird.
		earlier.set(Calendar.HOUR_OF_DAY, 0);
		earlier.set(Calendar.MINUTE, 0);
		earlier.set(Calendar.SECOND, 0);
		earlier.set(Calendar.MILLISECOND, 0);
		// Both calendars are cut back to midnight, so the time of day never adds or removes a
		// unit.
		later.set(Calendar.HOUR_OF_DAY, 0);
		later.set(Calendar.MINUTE, 0);
		later.set(Calendar.SECOND, 0);
		later.set(Calendar.MILLISECOND, 0);

		// Zaehlschleife
		while (earlier.before(later)) {
			// Eine Einheit zum frueheren Datum hinzuaddieren
			if (unit.equals("J")) {
				// A year step keeps the day of the month, with the adjustment at month ends that
				// Calendar.add applies.
				earlier.add(Calendar.YEAR, 1);
			} else if (unit.equals("W")) {
				// Example with W and dates ten days apart: the first step lands 7 days on, not
				// after the later date, so diff becomes 1. The second step lands 14 days on, past
				// the later date, so it is not counted and the loop ends with 1.
				earlier.add(Calendar.DAY_OF_YEAR, 7);
			} else {
				earlier.add(Calendar.DAY_OF_YEAR, 1);
			}
			// Ueberschreitet die zum Startzeitpunkt addierte Einheit nicht
			// das spaetere Datum, zaehlen wir einen Zaehler fuer die Anzahl
			// der Einheiten hoch.
			if (!earlier.after(later)) {
				// Only steps that do not pass the later date are counted, so partial units are
				// dropped. A step landing exactly on the later date counts and ends the loop. The
				// final count is multiplied by sign.
				diff++;
			}
		}

		// Ergebnis als NumberValue-Objekt zurueckgeben.
		return ValueFactory.instance().valueFor(diff * sign);
	}

	/**
	 * Liefert einen Teil der Zeichenkette ab einer bestimmten Position.
	 * <code><br><br>$Zeichenkette := TEIL{$Text;3;3}</code><br><br>Liefert den 3. bis 5. Buchstaben aus
	 * <code>$Text</code>.
	 *
	 * @param value Die Zeichenkette fuer die ein Teilstring bestimmt werden soll
	 * @param start Die Startposition des Teilstrings
	 * @param laenge Die Laenge des Teilstrings; bei Werten kleiner oder gleich 0 bis zum Ende
	 * @return Den Teil der Zeichenkette
	 * @throws ValueConversionException , falls die Zeichenkette, die Startposition oder die Laenge fehlt
	 * oder Startposition bzw. Laenge zu gross sind
	 */
	public static Value TEIL(PlausiRuntimeContext context, Value value, Value start, Value laenge) {
		// Only null is rejected. Invalid or nil values are still turned into text through
		// asString.
		if (value == null) {
			throw new ValueConversionException("Die Zeichenkette kann nur aus einer Zeichenkette ausgelesen werden.");
		}

		// As in DATUM_VERSCHIEBEN, only the upper limit is checked before the casts below.
		if (start == null || start.asLong() > Integer.MAX_VALUE) {
			throw new ValueConversionException("Der Startindex ist ungueltig: " + start);
		}

		if (laenge == null || laenge.asLong() > Integer.MAX_VALUE) {
			throw new ValueConversionException("Der Laenge des Teilstrings ist ungueltig: " + laenge);
		}

		// GGf. Zeichen-Werte auslesen
		String str_value = value.asString();

		// Jetzt den Teilstring bestimmen
		String erg = "";
		// Positions in the language are 1-based. Any start below 1, including 0 and negative
		// values, is clamped to the first character.
		int startIndex = (int) start.asLong() - 1;
		if (startIndex < 0) {
			startIndex = 0;
		}

		// A start past the end of the text, or a null text, leaves the result as the empty string.
		if (str_value != null && startIndex < str_value.length()) {
			// Example: text abcdefgh with start 3 and length 3 gives startIndex 2 and endIndex 5,
			// so substring yields cde.
			int endIndex = startIndex + (int) laenge.asLong();
			// A length of 0 or less, or one that reaches or passes the end, takes everything from
			// startIndex on. An endIndex equal to the text length gives the same text either way.
			if (laenge.asLong() > 0 && endIndex < str_value.length()) {
				erg = str_value.substring(startIndex, endIndex);
			} else {
				erg = str_value.substring(startIndex);
			}
		}

		return ValueFactory.instance().valueFor(erg);
	}

	/**
	 * Konkatenieren von Zeichenketten.
	 *
	 * @param start (optional) Erste Zeichenkette
	 * @param end (optional) Zweite Zeichenkette
	 * @return Das Konkatenationsergebnis
	 */
	public static Value KONKATENIEREN(PlausiRuntimeContext context, Value start, Value end) {
		// Missing, invalid or nil parts count as empty strings, so two missing parts give an empty
		// string value rather than an invalid one.
		String startStr = "";
		String endStr = "";

		if (start != null && start.isValid() && start != NilValue.instance()) {
			startStr = start.asString();
		}
		if (end != null && end.isValid() && end != NilValue.instance()) {
			endStr = end.asString();
		}

		return ValueFactory.instance().valueFor(startStr + endStr);
	}

	/**
	 * Sucht in dem Text nach der Zeichenfolge und ersetzt sie durch die neue Zeichenfolge.
	 * <code><br><br>$Zeichenkette := ERSETZEN{$Text; -; }</code><br><br>Ersetzt in
	 * <code>$Text</code> den String <code>-</code> durch ein <code>Leerzeichen</code>.
	 *
	 * @param text Der Text, in dem die Zeichenfolge gesucht wird
	 * @param zeichenfolge Die zu ersetzende Zeichenfolge
	 * @param neueZeichenfolge Der String, mit dem die gesuchten Zeichenfolgen ersetzt werden
	 * sollen
	 * @return Der Text mit den ersetzten Zeichenfolgen
	 */
	public static Value ERSETZEN(PlausiRuntimeContext context, Value text, Value zeichenfolge, Value neueZeichenfolge) {
		String s = "";
		String m = "";
		String r = "";

		// Each argument falls back to the empty string when it is missing, invalid or nil.
		if (text != null && text.isValid() && text != NilValue.instance()) {
			s = text.asString();
		}
		if (zeichenfolge != null && zeichenfolge.isValid() && zeichenfolge != NilValue.instance()) {
			m = zeichenfolge.asString();
		}
		if (neueZeichenfolge != null && neueZeichenfolge.isValid() && neueZeichenfolge != NilValue.instance()) {
			r = neueZeichenfolge.asString();
		}

		// Mit case-sensitive replace
		if (s.length() > 0 && m.length() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < s.length(); i++) {
				// The scan runs left to right. After a match, the index skips the rest of the
				// match, so matches never overlap and inserted text is never scanned again. For
				// example, a--b with search - and replacement x gives axxb, and aaa with search aa
				// gives xa.
				if (s.substring(i).startsWith(m)) {
					buffer.append(r);
					// Adds only length-1, because the for loop adds the final 1 itself.
					i += m.length() - 1;
				} else {
					buffer.append(s.charAt(i));
				}
			}
			s = buffer.toString();
		}

		return ValueFactory.instance().valueFor(s);
	}

	/**
	 * Liefert die Laenge der Zeichenkettendarstellung des Datenwerts.
	 *
	 * @param wert Der Wert, der auf seine Laenge getestet werden soll
	 * @return Die Laenge des Eingabewerts als Zahlenwert
	 */
	public static Value WERTLAENGE(PlausiRuntimeContext context, Value wert) {
		// A null argument, or a value whose text is null, has length 0.
		int erg = 0;
		String wertStr = "";

		if (wert != null) {
			wertStr = wert.asString();
		}

		if (wertStr != null) {
			erg = wertStr.length();
		}

		return ValueFactory.instance().valueFor(erg);
	}

	/**
	 * Liefert <code>true</code> wenn der Wert mit <code>suffix</code> endet.
	 *
	 * @param wert Der zu ueberpruefende Wert
	 * @param suffix Das Suffix. Wenn <code>null</code> ist, liefert diese Funktion immer
	 * <code>true</code>.
	 * @return Liefert <code>true</code> wenn der Wert mit <code>suffix</code> endet, sonst
	 * <code>false</code>
	 */
	public static Value ENDET_AUF(PlausiRuntimeContext context, Value wert, Value suffix) {
		// A null value gives false whatever the suffix; a null suffix with a present value gives
		// true.
		boolean erg = false;

		if (wert != null) {
			if (suffix != null) {
				// endsWith is case-sensitive, and an empty suffix always matches.
				erg = wert.asString().endsWith(suffix.asString());
			} else {
				erg = true;
			}
		}

		return ValueFactory.instance().valueFor(erg);
	}

	/**
	 * Liefert <code>true</code> wenn der Wert mit <code>prefix</code> beginnt.
	 *
	 * @param wert Der zu ueberpruefende Wert
	 * @param prefix Das Praefix. Wenn <code>null</code> ist, liefert diese Funktion immer
	 * <code>true</code>.
	 * @return Liefert <code>true</code> wenn der Wert mit <code>prefix</code> beginnt, sonst
	 * <code>false</code>
	 */
	public static Value BEGINNT_MIT(PlausiRuntimeContext context, Value wert, Value prefix) {
		boolean erg = false;

		if (wert != null) {
			if (prefix != null) {
				// startsWith is case-sensitive, and an empty prefix always matches; the null
				// handling mirrors ENDET_AUF.
				erg = wert.asString().startsWith(prefix.asString());
			} else {
				erg = true;
			}
		}

		return ValueFactory.instance().valueFor(erg);
	}

	/**
	 * Verwandelt die Buchstaben des Strings in Grossbuchstaben
	 *
	 * @param wert Der String, der in Gross geschrieben werden soll
	 * @return Der String mit Gross geschriebenen Buchstaben
	 */
	public static Value GROSSBUCHSTABEN(PlausiRuntimeContext context, Value wert) {
		// Null, invalid and nil values pass through unchanged, so callers may get null back.
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		// toUpperCase without arguments uses the default locale of the JVM.
		return ValueFactory.instance().valueFor(wert.asString().toUpperCase());
	}

	/**
	 * Verwandelt die Buchstaben des Strings in Kleinbuchstaben
	 *
	 * @param wert Der String, der in Klein geschrieben werden soll
	 * @return Der String mit in Klein geschriebenen Buchstaben
	 */
	public static Value KLEINBUCHSTABEN(PlausiRuntimeContext context, Value wert) {
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		// Lowercases using the default locale. Unusable input has already been passed back
		// unchanged above.
		return ValueFactory.instance().valueFor(wert.asString().toLowerCase());
	}

	/**
	 * Liefert <code>true</code> wenn <code>wert</code> nur numerische Zeichen enthaelt.
	 *
	 * @param wert Der zu ueberpruefende Wert
	 * @return <code>true</code> wenn <code>wert</code> nur numerische Zeichen enthaelt,
	 * sonst <code>false</code>
	 */
	public static Value NUMERISCH(PlausiRuntimeContext context, Value wert) {
		String wertStr = "";
		if (wert != null) {
			wertStr = wert.asString();
		}

		boolean erg = true;
		// For an empty text the loop never runs, so an empty string, and likewise a null argument,
		// counts as numeric.
		char[] chars = wertStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9. Signs,
			// separators and spaces make the result false.
			if (!Character.isDigit(chars[i])) {
				erg = false;
				break;
			}
		}

		return ValueFactory.instance().valueFor(erg);
	}

	/**
	 * Liefert <code>true</code> wenn der Wert dem Format (regulaerer Ausdruck) entspricht.
	 *
	 * @param format Das Format, zu der der String kompatibel sein soll
	 * @param wert Der zu ueberpruefende Wert
	 * @return <code>true</code> wenn der Wert vollstaendig auf das Format passt
	 */
	public static Value HAT_FORMAT(PlausiRuntimeContext context, Value format, Value wert) {
		String formatStr = "";
		if (format != null) {
			formatStr = format.asString();
		}

		String wertStr = "";
		if (wert != null) {
			wertStr = wert.asString();
		}

		// String.matches needs the whole text to match the regular expression: the format [0-9]{3}
		// accepts 123 but not 1234. A null format becomes the empty pattern, which matches only
		// the empty string, and a malformed pattern raises PatternSyntaxException.
		return ValueFactory.instance().valueFor(wertStr.matches(formatStr));
	}

	/**
	 * Liefert den auf <code>nachkommastellen</code> gerundeten <code>wert</code> zurueck.
	 * <code><br><br>Wert := RUNDEN{5.5678;2}</code><br><br>Abspeichern von <code>5.57</code>in
	 * <code>$Wert</code>.
	 *
	 * @param wert (optional) Der zu rundende Wert
	 * @param nachkommastellen (optional) Nachkommastellen. Wenn <code>nachkommastellen</code> <code>null</code>
	 * ist, wird 0 angenommen.
	 * @return Der gerundete wert.
	 * @throws ValueConversionException , wenn wert nicht in eine Kommazahl konvertiert werden
	 * kann.
	 */
	public static Value RUNDEN(PlausiRuntimeContext context, Value wert, Value nachkommastellen)
			throws ValueConversionException {
		// Unusable input is returned as it came, with no rounding and no error.
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		// Wert in Number umwandeln
		double doubleValue = 0;
		try {
			doubleValue = wert.asDouble();
		} catch (ValueConversionException e) {
			// The conversion error is thrown again with a leading explanation, keeping the
			// original message.
			throw new ValueConversionException("Nur Zahlen d\u00fcrfen gerundet werden. " + e.getMessage());
		}

		// Kaufmaennische Rundung: Betrag wird ab ,5 aufgerundet,
		// bei negativen Zahlen also in Richtung minus unendlich.
		double faktor = 1;
		if (nachkommastellen != null) {
			// The factor is 10 to the power of the number of places, so 2 gives 100. A null count
			// keeps the factor at 1, which rounds to whole numbers, and a negative count such as
			// -1 gives 0.1, which rounds to tens.
			faktor = Math.pow(10, nachkommastellen.asLong());
		}
		double rounder = 0.5;
		if (doubleValue < 0) {
			rounder = -0.5;
		}
		// The cast to long truncates toward zero, so adding +0.5 or -0.5 according to the sign
		// rounds halves away from zero. For example, 5.5678 with 2 places gives 556.78 + 0.5 =
		// 557.28, truncated to 557 and divided back to 5.57, while -2.5 with 0 places gives -3.0
		// truncated to -3.
		long ganzzahl = (long) (doubleValue * faktor + rounder);

		return ValueFactory.instance().valueFor(ganzzahl / faktor);
	}

	/**
	 * Rundet den Eingabewert kaufmaennisch auf null Nachkommastellen.
	 *
	 * @param wert Der Wert, der in eine Ganzzahl umgewandelt werden soll
	 * @return Der auf die Ganzzahl gerundete Wert
	 */
	public static Value ALS_GANZZAHL(PlausiRuntimeContext context, Value wert) {
		Value wertNeu = wert;
		if (wertNeu != null && wertNeu.isValid() && wertNeu != NilValue.instance()) {
			// Delegates to RUNDEN with 0 places, which means a factor of 1. So 2.5 becomes 3.0 and
			// -2.5 becomes -3.0, and the result is still a double value.
			wertNeu = RUNDEN(context, wert, ValueFactory.instance().valueFor(0.0));
		}

		return wertNeu;
	}

	/**
	 * Generiert die Ganzzahl des Eingabewertes, ohne eine kaufmaennische Rundung.
	 *
	 * @param wert Der Wert, der in eine Ganzzahl umgewandelt werden soll
	 * @return Der nicht gerundete Wert
	 */
	public static Value ALS_GANZZAHL_OHNE_RUNDUNG(PlausiRuntimeContext context, Value wert) {
		Value wertNeu = wert;
		if (wertNeu != null && wertNeu.isValid() && wertNeu != NilValue.instance()) {
			// Uses the value's own asLong conversion, without the half-up step that RUNDEN adds.
			wertNeu = ValueFactory.instance().valueFor(wert.asLong());
		}
		return wertNeu;
	}

	/**
	 * Wandelt einen Eingabewert in eine Kommazahl um.
	 *
	 * @param wert Der Wert, der in eine Kommazahl umgewandelt werden soll
	 * @return Der als Kommazahl interpretierte Wert
	 */
	public static Value ALS_KOMMAZAHL(PlausiRuntimeContext context, Value wert) {
		Value wertNeu = wert;
		if (wertNeu != null && wertNeu.isValid() && wertNeu != NilValue.instance()) {
			// Usable input is converted with asDouble. Null, invalid and nil are passed back
			// unchanged, as in the other ALS_ functions.
			wertNeu = ValueFactory.instance().valueFor(wert.asDouble());
		}
		return wertNeu;
	}

	/**
	 * Generiert aus einem Eingabewert eine Zeichenkette.
	 *
	 * @param wert Der Wert, der in eine Zeichenkette umgewandelt werden soll
	 * @return Der als Zeichenkette interpretierte Wert
	 */
	public static Value ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value wert) {
		Value wertNeu = wert;
		if (wertNeu != null && wertNeu.isValid() && wertNeu != NilValue.instance()) {
			// Converted with asString into a new string value; unusable input is returned as it
			// is.
			wertNeu = ValueFactory.instance().valueFor(wert.asString());
		}
		return wertNeu;
	}

	/**
	 * Liefert den Absolutwert eines numerischen Wertes. In der Mathematik ist der Absolutwert
	 * bzw. Betrag einer Zahl definiert durch: x wenn x >= 0 (x ist reell) und -x wenn x < 0.
	 *
	 * @return Der Absolutwert als interner Zahlentyp
	 * @throws ValueConversionException , falls der Eingabewert nicht numerisch ist.
	 */
	public static Value ABSOLUTWERT(PlausiRuntimeContext context, Value wert) {
		// Null, invalid and nil values come back unchanged.
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		// Wert in Number umwandeln
		double doubleValue = 0;
		try {
			doubleValue = wert.asDouble();
		} catch (ValueConversionException e1) {
			throw new ValueConversionException(
					"Der Absolutwert kann nur bei Zahlen berechnet werden. " + e1.getMessage());
		}

		double abs = Math.abs(doubleValue);
		// Math.abs on the double, so -3.5 gives 3.5. The result is built directly as a NumberValue
		// rather than through ValueFactory.
		return new NumberValue(abs);
	}

	/**
	 * Liefert den Logarithmus von wert zur <code>basis</code>.
	 *
	 * @return Der Logarithmus der Zahl als interner Zahlentyp
	 * @throws ValueConversionException , falls der Eingabewert nicht numerisch ist.
	 */
	public static Value LOGARITHMUS(PlausiRuntimeContext context, Value wert, Value basis) {
		// Null, invalid and nil values come back unchanged before any numeric check.
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		if (basis == null || !basis.isValid() || basis == NilValue.instance()) {
			return basis;
		}

		// Wert und Basis muessen Zahlen sein
		// ==================================
		double doubleValue = 0;
		try {
			doubleValue = wert.asDouble();
		} catch (ValueConversionException e1) {
			throw new ValueConversionException("Der Logarithmus kann nur bei Zahlen berechnet werden. "
					+ e1.getMessage());
		}
		double logBasis = 0;
		try {
			logBasis = basis.asDouble();
		} catch (ValueConversionException e1) {
			throw new ValueConversionException("Der Logarithmus kann nur bei Zahlen berechnet werden. "
					+ e1.getMessage());
		}

		// Wert und Basis muessen > 0 sein
		// ================================
		if (doubleValue <= 0) {
			// Zero and negative numbers have no real logarithm, so both are rejected.
			throw new ValueConversionException("Der Logarithmus kann nur f\u00fcr Zahlen gr\u00f6\u00dfer 0 berechnet werden.");
		}
		if (logBasis <= 0 || logBasis == 1) {
			// Together with the test above, this leaves ln(wert) divided by ln(basis) as the
			// result, the change-of-base rule. For example, wert 8 with base 2 gives about 3.0
			// within double precision.
			throw new ValueConversionException("Die Basis muss gr\u00f6\u00dfer 0 und ungleich 1 sein.");
		}

		// Berechnung
		// ==========
		return new NumberValue(Math.log(doubleValue) / Math.log(logBasis));
	}

	/**
	 * Liefert den natuerlichen Logarithmus von wert.
	 *
	 * @return Der natuerliche Logarithmus der Zahl als interner Zahlentyp
	 * @throws ValueConversionException , falls der Eingabewert nicht numerisch ist.
	 */
	public static Value NATUERLICHER_LOGARITHMUS(PlausiRuntimeContext context, Value wert) {
		if (wert == null || !wert.isValid() || wert == NilValue.instance()) {
			return wert;
		}

		// Wert muss eine Zahl sein
		// ========================
		double doubleValue = 0;
		try {
			doubleValue = wert.asDouble();
		} catch (ValueConversionException e1) {
			throw new ValueConversionException("Der nat\u00fcrliche Logarithmus kann nur bei Zahlen berechnet werden. "
					+ e1.getMessage());
		}

		// The same positivity rule as in LOGARITHMUS applies. The result is Math.log, so 1 gives
		// 0.0.
		if (doubleValue <= 0) {
			throw new ValueConversionException(
					"Der nat\u00fcrliche Logarithmus kann nur f\u00fcr Zahlen gr\u00f6\u00dfer 0 berechnet werden.");
		}

		// Berechnung
		// ==========
		return new NumberValue(Math.log(doubleValue));
	}

	/**
	 * Liefert das Maximum aus einer Liste.
	 *
	 * @param liste Die Liste, deren Maximum berechnet werden soll. Bei einer leeren Liste wird ein
	 * ungueltiger Wert geliefert.
	 * @return Das Maximum der Liste als interner Zahlentyp
	 * @throws ValueConversionException , wenn die Werte nicht in Kommazahlen konvertiert
	 * werden konnten.
	 */
	public static Value MAXIMUM_AUS_LISTE(PlausiRuntimeContext context, Array liste) {
		Value erg;
		int lengthOfDimension = liste.getLengthOfDimension(context, null);
		// A length of 0 gives the invalid marker. Otherwise the first element seeds the maximum.
		if (lengthOfDimension > 0) {
			Variable var = (Variable) liste.getElement(context, new int[]{0});
			Value value = var.get(context);
			try {
				double max = value.asDouble();

				// Scans the remaining elements from index 1 onward, so a one-element list returns
				// that element converted to a number.
				for (int i = 1; i < lengthOfDimension; i++) {
					var = (Variable) liste.getElement(context, new int[]{i});
					value = var.get(context);
					double newMax = value.asDouble();
					// Example: the values 3, 9 and 4 give 9.0.
					if (newMax > max) {
						max = newMax;
					}
				}
				erg = new NumberValue(max);
			} catch (ValueConversionException e) {
				// Any element that fails asDouble aborts the whole scan with a wrapped message.
				throw new ValueConversionException("Maximum kann nur von Zahlen berechnet werden. "
						+ e.getMessage());
			}
		} else {
			erg = InvalidValue.instance();
		}

		return erg;
	}

	/**
	 * Bestimmt das Maximum einer Reihe. Bei einer leeren Reihe wird ein ungueltiger Wert geliefert.
	 *
	 * @param reihe eine Reihe
	 * @return Das Maximum der Reihe als interner Zahlentyp
	 * @throws ValueConversionException , wenn die Werte nicht in Kommazahlen konvertiert
	 * werden konnten.
	 */
	public static Value MAXIMUM_AUS_REIHE(PlausiRuntimeContext context, Value reihe) {
		// Nur Reihen oder Sequenzen sind zulaessig
		if (!(reihe instanceof Range)) {
			// Only a Range is accepted; its iterator supplies the values in order.
			throw new ValueConversionException("Der Wert ist keine Reihe oder Sequenz");
		}

		PlausiRuntimeIterator itor = ((Range) reihe).iterator();
		Value erg;
		// An empty range yields the invalid marker. Otherwise the first value seeds max.
		if (itor.hasNext()) {
			Value value = (Value) itor.next();
			try {
				double max = value.asDouble();

				while (itor.hasNext()) {
					value = (Value) itor.next();
					double newMax = value.asDouble();
					if (newMax > max) {
						max = newMax;
					}
				}
				// The result is always a double NumberValue, even if the range held whole numbers.
				erg = new NumberValue(max);
			} catch (ValueConversionException e) {
				throw new ValueConversionException("Maximum kann nur von Zahlen berechnet werden. "
						+ e.getMessage());
			}
		} else {
			erg = InvalidValue.instance();
		}

		return erg;
	}

	/**
	 * Generiert eine Pseudo-Zufallszahl zwischen 0.0 und 1.0.
	 *
	 * @return Generiert eine Pseudo-Zufallszahl zwischen 0.0 und 1.0.
	 */
	public static Value ZUFALLSZAHL(PlausiRuntimeContext context) {
		// nextDouble returns values from 0.0 inclusive up to 1.0 exclusive, drawn from the shared
		// Random of the context.
		return new NumberValue(context.getRandom().nextDouble());
	}

	/**
	 * Generiert eine normal-verteilte Zufallszahl um einen Mittelwert herum.
	 *
	 * @param mean Mittelwert der normal-verteilten Zufallszahl
	 * @param variance Varianz der normal-verteilten Zufallszahl
	 * @return Eine normal-verteilte Zufallszahl.
	 */
	public static Value NORMALVERTEILTE_ZUFALLSZAHL(PlausiRuntimeContext context, Value mean, Value variance) {
		Random random = context.getRandom();
		// nextGaussian has mean 0 and standard deviation 1. Scaling it by the square root of the
		// absolute variance gives that standard deviation, so mean 10 and variance 4 give 10 plus
		// twice a standard normal draw. A negative variance is used by its absolute value.
		return new NumberValue(mean.asDouble() + random.nextGaussian() * Math.sqrt(Math.abs(variance.asDouble())));
	}
}
