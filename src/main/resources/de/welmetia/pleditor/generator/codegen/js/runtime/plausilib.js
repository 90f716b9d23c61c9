/*
 * Laufzeitbibliothek der generierten JavaScript-Plausibilisierungen (codegen.js). Sie wird vor
 * der generierten Datei geladen und bildet die Werte und Operatoren der Java-Laufzeit
 * (generator.runtime) nach:
 *
 *   null / undefined  ungueltiger Wert (LEER, fehlendes Feld) wie InvalidValue
 *   NIL               leerer Wert wie NilValue (Materialabfrage ohne Treffer)
 *   String, Boolean, Number
 *   DateValue         Datum mit Maske (DATUMSWERT, Datumsfelder)
 *   Interval, Sequence, Array (Reihe bzw. Auspraegungsgruppe, Liste), Material
 *   NumberText        Text eines Zahlfeldes, der keine Zahl ist (wie NumberValue mit Text)
 *
 * Der Gastgeber stellt den Satz bereit: getValue(feld), setValue(feld, wert), getSizeOf(liste),
 * getIndicesAsString(indizes), getFieldWithoutIndices(feld), getIndexOf(namensraum) und das
 * Objekt values mit allen Feldern des Satzes (fuer das Einfuegen und Entfernen von Elementen).
 * Feldnamen tragen die Indizes des Satzes (ab 0), z.B. "Quartal[0].Umsatz"; die Laenge einer
 * Liste steht unter "Liste#anzahl". Externe Funktionen traegt er in externalFunctions ein, die
 * Saetze der Materialien (je ein Objekt Feld -> Wert) unter ihrem Namen in materials.
 */

var externalFunctions = new Object();

var materials = new Object();

/** Werte der Hilfsvariablen und Initwerte nach Namen (mit Namensraum). */
var plVariables = new Object();

/** Ausgabe einer Zeile: console.log, wo es sie gibt (Browser), sonst print (Nashorn). */
function println(text) {
    if (typeof console != "undefined") {
        console.log(text);
    } else if (typeof print == "function") {
        print(text);
    }
}

function trace(text) {
    println(text);
}

/* ---------------------------------------------------------------- Fehler */

function PlausiError() {
    this.id = null;
    this.type = 0;
    this.infoType = 0;
    this.message = null;
    this.description = null;
    this.correctionAdvice = null;
    this.field = null;
    this.referencedFields = null;
}

function ValueConversionError(message) {
    this.name = "ValueConversionError";
    this.message = message;
}
ValueConversionError.prototype = new Error();

/* ---------------------------------------------------------------- Werte */

/** Der leere Wert (NilValue): gueltig, aber ohne Inhalt. */
var NIL = { toString: function () { return ""; } };

/**
 * Text eines Zahlfeldes, der keine Zahl ist. Wie ein Feld mit Maske in Java (NumberValue mit
 * Text) bleibt er als Text erhalten; erst das Rechnen und Vergleichen schlaegt fehl.
 */
function NumberText(text, reason) {
    this.text = text;
    this.reason = reason;
}
NumberText.prototype.toString = function () {
    return this.text;
};

/** Intervall; Typ 1 "--", 2 "-+", 3 "+-", 4 "++": "+" schliesst die Grenze ein. */
function Interval(first, last, type) {
    this.first = first;
    this.last = last;
    this.type = type;
}
Interval.prototype.toString = function () {
    return asString(this.first) + "--" + asString(this.last);
};

/** Folge first, second..last mit der Schrittweite second - first. */
function Sequence(first, second, last) {
    this.first = first;
    this.second = second;
    this.last = last;
}
Sequence.prototype.values = function () {
    var start = asDouble(this.first);
    var step = asDouble(this.second) - start;
    var end = asDouble(this.last);
    if (compareNumbers(step, 0) == 0) {
        throw new ValueConversionError("Die Folge " + this + " hat die Schrittweite 0.");
    }
    var result = [];
    for (var i = 0; ; i++) {
        var value = start + i * step;
        var c = compareNumbers(value, end);
        if ((step > 0 && c > 0) || (step < 0 && c < 0)) {
            break;
        }
        result.push(value);
    }
    return result;
};
Sequence.prototype.toString = function () {
    return asString(this.first) + ";" + asString(this.second) + ".." + asString(this.last);
};

/**
 * Datum zu einer Maske aus TT, MM, JJJJ, JJ, SS, mm, ss (@ steht fuer ein Leerzeichen). Der Text
 * wird erst bei Bedarf gelesen; ein Datum ohne Text wird mit der Maske formatiert.
 */
function DateValue(specification, format, parts) {
    this.format = format != null ? format : "TT.MM.JJJJ";
    this.text = parts == null ? asString(specification) : null;
    this.parts = parts;
}
DateValue.prototype.date = function () {
    if (this.parts == null) {
        this.parts = parseDate(this.text, this.format);
        if (this.parts == null) {
            throw new ValueConversionError("Das Datum " + this.text + " (formatiert mit " + this.format
                + ") ist fehlerhaft.");
        }
    }
    return this.parts;
};
DateValue.prototype.toString = function () {
    return this.text != null ? this.text : formatDate(this.parts, this.format);
};

var DATE_ELEMENTS = [["JJJJ", "y"], ["JJ", "yy"], ["TT", "d"], ["MM", "M"], ["SS", "H"], ["mm", "m"], ["ss", "s"]];

/** Zerlegt eine Datumsmaske in Elemente (Feld oder fester Text). */
function dateMaskElements(mask) {
    if (mask == null || mask.length == 0) {
        throw new ValueConversionError("Die Maske muss angegeben werden!");
    }
    var elements = [];
    var i = 0;
    while (i < mask.length) {
        var element = null;
        for (var j = 0; j < DATE_ELEMENTS.length && element == null; j++) {
            if (mask.substr(i, DATE_ELEMENTS[j][0].length) == DATE_ELEMENTS[j][0]) {
                element = { field: DATE_ELEMENTS[j][1], length: DATE_ELEMENTS[j][0].length };
            }
        }
        if (element != null) {
            i += element.length;
        } else {
            var ch = mask.charAt(i);
            if (/[A-Za-z]/.test(ch)) {
                throw new ValueConversionError("Das Datumsformat " + mask + " ist fehlerhaft.");
            }
            element = { text: ch == "@" ? " " : ch };
            i++;
        }
        elements.push(element);
    }
    return elements;
}

/** Liest einen Text streng nach der Maske; liefert die Bestandteile oder null. */
function parseDate(text, mask) {
    var elements = dateMaskElements(mask);
    if (text == null || text.length != mask.length) {
        return null;
    }
    var parts = { y: 1970, M: 1, d: 1, H: 0, m: 0, s: 0 };
    var pos = 0;
    for (var i = 0; i < elements.length; i++) {
        var element = elements[i];
        if (element.text != null) {
            if (text.charAt(pos) != element.text) {
                return null;
            }
            pos++;
        } else {
            var digits = text.substr(pos, element.length);
            if (!/^[0-9]+$/.test(digits) || digits.length != element.length) {
                return null;
            }
            var value = parseInt(digits, 10);
            if (element.field == "yy") {
                var earliest = new Date().getFullYear() - 80;
                value += Math.floor(earliest / 100) * 100;
                if (value < earliest) {
                    value += 100;
                }
                parts.y = value;
            } else {
                parts[element.field] = value;
            }
            pos += element.length;
        }
    }
    if (parts.y < 1 || parts.M < 1 || parts.M > 12 || parts.d < 1 || parts.d > daysOfMonth(parts.y, parts.M)
            || parts.H > 23 || parts.m > 59 || parts.s > 59) {
        return null;
    }
    return parts;
}

function formatDate(parts, mask) {
    var elements = dateMaskElements(mask);
    var result = "";
    for (var i = 0; i < elements.length; i++) {
        var element = elements[i];
        if (element.text != null) {
            result += element.text;
        } else if (element.field == "yy") {
            result += pad(parts.y % 100, 2);
        } else {
            result += pad(parts[element.field], element.length);
        }
    }
    return result;
}

function pad(number, length) {
    var text = String(number);
    while (text.length < length) {
        text = "0" + text;
    }
    return text;
}

function daysOfMonth(year, month) {
    return new Date(Date.UTC(year, month, 0)).getUTCDate();
}

function dateKey(parts) {
    return ((((parts.y * 100 + parts.M) * 100 + parts.d) * 100 + parts.H) * 100 + parts.m) * 100 + parts.s;
}

/**
 * Abfrage eines Materials: die Werte der ausgewaehlten Felder aller Saetze, die die Bedingungen
 * ([Feld, Vergleich, Wert]) erfuellen. Als Wert steht es fuer seinen ersten Wert.
 */
function Material(name, conditions, fields) {
    this.name = name;
    this.conditions = conditions;
    this.fields = fields;
}
Material.prototype.records = function () {
    var records = materials[this.name];
    if (records == null) {
        throw new ValueConversionError("Fuer das Material " + this.name + " sind keine Referenzdateien vorgegeben.");
    }
    var result = [];
    for (var i = 0; i < records.length; i++) {
        var selected = true;
        for (var j = 0; j < this.conditions.length && selected; j++) {
            var condition = this.conditions[j];
            selected = compareValues(condition[1], recordValue(records[i], condition[0]), condition[2]);
        }
        if (selected) {
            result.push(records[i]);
        }
    }
    return result;
};
Material.prototype.values = function () {
    var records = this.records();
    var result = [];
    for (var i = 0; i < records.length; i++) {
        for (var j = 0; j < this.fields.length; j++) {
            result.push(recordValue(records[i], this.fields[j]));
        }
    }
    return result;
};
Material.prototype.firstValue = function () {
    var values = this.values();
    return values.length == 0 ? NIL : values[0];
};
/** Ob es einen Satz mit dieser Wertkombination in den ausgewaehlten Feldern gibt. */
Material.prototype.contains = function (value) {
    var wanted = valuesOf(value);
    if (wanted.length != this.fields.length) {
        return false;
    }
    var records = this.records();
    for (var i = 0; i < records.length; i++) {
        var found = true;
        for (var j = 0; j < wanted.length && found; j++) {
            if (wanted.length == 1 && this.conditions.length == 0) {
                found = recordValue(records[i], this.fields[0]) == asString(wanted[0]);
            } else {
                found = !ne(recordValue(records[i], this.fields[j]), wanted[j]);
            }
        }
        if (found) {
            return true;
        }
    }
    return false;
};
Material.prototype.toString = function () {
    return asString(this.firstValue());
};

function recordValue(record, field) {
    var value = record[field];
    return value == null || String(value).length == 0 ? null : String(value);
}

/* ---------------------------------------------------------------- Umwandlungen */

function isValid(value) {
    return value != null && !(value instanceof Material && value.values().length == 0);
}

/** Gueltig und nicht leer; so behandeln die Rechenoperationen ihre Operanden. */
function hasValue(value) {
    return value != null && value !== NIL;
}

function isRange(value) {
    return value instanceof Interval || value instanceof Sequence || value instanceof Array
        || value instanceof Material;
}

/** Genauigkeit der Zahlvergleiche wie NumberValue: Wurzel der Maschinengenauigkeit. */
var PRECISION = Math.sqrt(Math.pow(2, -53));

function compareNumbers(a, b) {
    var norm = Math.max(Math.abs(a), Math.abs(b));
    if (norm < PRECISION) {
        return 0;
    }
    var precision = PRECISION * norm;
    if (precision >= 0.5) {
        precision = 0.4999999999;
    }
    if (Math.abs(a - b) < precision) {
        return 0;
    }
    return a - b > 0 ? 1 : -1;
}

/** Liest eine Zahl wie NumberValue: Dezimalkomma, Tausenderpunkte nur in 1000er-Schritten. */
function parseNumber(text) {
    var value = text;
    var fail = function (reason) {
        throw new ValueConversionError("Der String \"" + text + "\" konnte nicht als Zahl interpretiert werden ("
            + reason + ").");
    };
    if (value.length > 0) {
        if (value.charAt(0) == "+") {
            value = value.substring(1);
        }
        if (value.charAt(value.length - 1) == ".") {
            fail("Punkt darf nicht am Ende stehen.");
        }
        var groups = value.split(".");
        if (groups.length > 1) {
            if (groups[0].charAt(0) == "-") {
                groups[0] = groups[0].substring(1);
            }
            for (var i = 0; i < groups.length; i++) {
                var comma = groups[i].indexOf(",");
                if (i < groups.length - 1) {
                    if (groups[i].length == 0 || groups[i].length > 3 || comma >= 0 || (i > 0 && groups[i].length < 3)) {
                        fail("Punkt darf nur in 1000-er Schritten vorkommen.");
                    }
                } else if (comma >= 0 ? comma != 3 : groups[i].length != 3) {
                    fail("Punkt darf nur in 1000-er Schritten vorkommen.");
                }
            }
        }
        value = value.replace(/\./g, "").replace(/,/g, ".").replace(/^\s+|\s+$/g, "");
        if (value.indexOf(".") == 0) {
            fail("Zahlenwert darf nicht mit Komma beginnen.");
        }
        if (!/^[0-9.+\-]*$/.test(value)) {
            fail("Der Wert \"" + value + "\" enthält unerlaubte Zeichen und konnte nicht in eine Zahl gewandelt werden.");
        }
    }
    if (!/^-?([0-9]+\.?[0-9]*|\.[0-9]+)$/.test(value)) {
        fail("keine Zahl");
    }
    return Number(value);
}

/** Text einer Zahl wie NumberValue: 7 Nachkommastellen, ohne Nullen am Ende, Dezimalkomma. */
function formatNumber(number) {
    var text = number.toFixed(7);
    if (/^-0\.0+$/.test(text)) {
        text = text.substring(1);
    }
    text = text.replace(/0+$/, "").replace(/\.$/, "");
    return text.replace(".", ",");
}

function asString(value) {
    if (value == null) {
        return "";
    }
    if (typeof value == "number") {
        return formatNumber(value);
    }
    if (typeof value == "boolean") {
        return value ? "WAHR" : "FALSCH";
    }
    if (value instanceof Array) {
        var texts = [];
        for (var i = 0; i < value.length; i++) {
            texts.push(asString(value[i]));
        }
        return texts.join(";");
    }
    return String(value);
}

function asDouble(value) {
    if (value == null) {
        return 0;
    }
    if (typeof value == "number") {
        return value;
    }
    if (typeof value == "boolean") {
        return value ? 1 : 0;
    }
    if (typeof value == "string") {
        return parseNumber(value);
    }
    if (value instanceof NumberText) {
        throw new ValueConversionError(value.reason);
    }
    if (value === NIL) {
        return 0;
    }
    if (value instanceof Material) {
        return asDouble(value.firstValue());
    }
    throw new ValueConversionError("Der Wert " + value + " kann nicht in eine Zahl konvertiert werden.");
}

/** Ganzzahl wie Java: Richtung Null abgeschnitten. */
function asLong(value) {
    var number = asDouble(value);
    return number < 0 ? Math.ceil(number) : Math.floor(number);
}

function asBoolean(value) {
    if (value == null || value === NIL) {
        return false;
    }
    if (value instanceof Material) {
        return asBoolean(value.firstValue());
    }
    if (typeof value == "boolean") {
        return value;
    }
    if (typeof value == "number") {
        return value != 0;
    }
    if (value === "WAHR") {
        return true;
    }
    if (value === "FALSCH") {
        return false;
    }
    throw new ValueConversionError("Der Wert \"" + asString(value) + "\" ist kein Wahrheitswert.");
}

/* ---------------------------------------------------------------- Vergleiche */

/**
 * Rang eines Wertes wie operatorLevel der Java-Werte: der hoehere Rang entscheidet den
 * Vergleich.
 */
function level(value) {
    if (value == null) {
        return 100;
    }
    if (value instanceof NumberText) {
        return 3;
    }
    if (value === NIL) {
        return 0;
    }
    switch (typeof value) {
        case "string": return 1;
        case "boolean": return 2;
        case "number": return 3;
    }
    return value instanceof DateValue ? 5 : 10;
}

var MIRRORED = { eq: "eq", ne: "ne", lt: "gt", gt: "lt", le: "ge", ge: "le" };

function compareValues(op, a, b) {
    if (level(b) > level(a)) {
        return compareImpl(MIRRORED[op], b, a);
    }
    return compareImpl(op, a, b);
}

function relation(op, c) {
    switch (op) {
        case "eq": return c == 0;
        case "ne": return c != 0;
        case "lt": return c < 0;
        case "gt": return c > 0;
        case "le": return c <= 0;
        case "ge": return c >= 0;
    }
}

/** Doppelwert des zweiten Operanden eines Zahlvergleichs; LEER und "" gelten als 0. */
function numberOperand(value) {
    if (!isValid(value) || value === "") {
        return 0;
    }
    return asDouble(value);
}

function compareImpl(op, a, b) {
    if (a == null) {
        return op == "eq" ? !isValid(b) : op == "ne" ? isValid(b) : false;
    }
    if (a === NIL) {
        return op == "eq" || op == "le" || op == "ge";
    }
    if (a instanceof Material) {
        return compareValues(op, a.firstValue(), b);
    }
    if (isRange(a)) {
        return false;
    }
    if (a instanceof NumberText) {
        a = asDouble(a);
    }
    switch (typeof a) {
        case "string":
            var other = asString(b);
            return relation(op, a < other ? -1 : a > other ? 1 : 0);
        case "boolean":
            if (op == "eq" || op == "ne") {
                return relation(op, asBoolean(a) == asBoolean(b) ? 0 : 1);
            }
            return relation(op, asDouble(a) - asDouble(b));
        case "number":
            if (op == "eq" || op == "ne") {
                try {
                    return relation(op, compareNumbers(a, numberOperand(b)));
                } catch (e) {
                    return op == "ne";
                }
            }
            return relation(op, compareNumbers(a, numberOperand(b)));
    }
    // Datum
    if ((op == "eq" || op == "ne") && !isValid(b)) {
        return op == "ne";
    }
    if (!(b instanceof DateValue)) {
        throw new ValueConversionError("Datumswerte koennen nur mit Datumswertenverglichen werden.");
    }
    var c = dateKey(a.date()) - dateKey(b.date());
    return relation(op, c);
}

/** Ob der Bereich (oder Wert) container den Wert value enthaelt. */
function containsValue(container, value) {
    if (container == null) {
        return !isValid(value);
    }
    if (container instanceof Array) {
        for (var i = 0; i < container.length; i++) {
            if (containsValue(container[i], value)) {
                return true;
            }
        }
        return false;
    }
    if (container instanceof Interval) {
        switch (container.type) {
            case 1: return gt(value, container.first) && lt(value, container.last);
            case 2: return gt(value, container.first) && le(value, container.last);
            case 3: return ge(value, container.first) && lt(value, container.last);
            default: return ge(value, container.first) && le(value, container.last);
        }
    }
    if (container instanceof Sequence) {
        return containsValue(container.values(), value);
    }
    if (container instanceof Material) {
        return container.contains(value);
    }
    if (container instanceof DateValue && !(value instanceof DateValue)) {
        throw new ValueConversionError("Datumswerte koennen nur mit Datumswertenverglichen werden.");
    }
    return eq(container, value);
}

function eq(a, b) { return compareValues("eq", a, b); }
function ne(a, b) { return compareValues("ne", a, b); }
function lt(a, b) { return compareValues("lt", a, b); }
function gt(a, b) { return compareValues("gt", a, b); }
function le(a, b) { return compareValues("le", a, b); }
function ge(a, b) { return compareValues("ge", a, b); }

/** value IN bereich */
function contains(value, range) {
    return containsValue(range, value);
}

/** value IN #Auspraegungsgruppe; die Gruppe ist ein Array der Codes. */
function containsClassification(value, classification) {
    return containsValue(classification, value);
}

function not(value) {
    return !asBoolean(value);
}

/* ---------------------------------------------------------------- Rechnen */

function plus(a, b) {
    if (!hasValue(a)) {
        return hasValue(b) ? b : null;
    }
    return hasValue(b) ? asDouble(a) + asDouble(b) : a;
}

function minus(a, b) {
    if (!hasValue(a)) {
        return hasValue(b) ? asDouble(b) * -1 : null;
    }
    return hasValue(b) ? asDouble(a) - asDouble(b) : a;
}

function mult(a, b) {
    return hasValue(a) && hasValue(b) ? asDouble(a) * asDouble(b) : null;
}

function div(a, b) {
    if (!hasValue(b)) {
        throw new ValueConversionError("Divisionsoperator: Division durch Null-Wert.");
    }
    if (eq(b, 0)) {
        throw new ValueConversionError("Divisionsoperator: Division durch Null (" + asString(b) + ").");
    }
    return hasValue(a) ? asDouble(a) / asDouble(b) : null;
}

/** Die Werte eines Bereichs, einer Liste oder eines einzelnen Wertes. */
function valuesOf(value) {
    var values = [];
    var collect = function (v) {
        if (v instanceof Array) {
            for (var i = 0; i < v.length; i++) {
                collect(v[i]);
            }
        } else if (v instanceof Sequence || v instanceof Material) {
            collect(v.values());
        } else if (v instanceof Interval) {
            throw new ValueConversionError("Ueber Intervalle kann nicht iteriert werden!");
        } else {
            values.push(v);
        }
    };
    collect(value);
    return values;
}

/** Iterator ueber die Werte eines Bereichs, einer Liste oder eines einzelnen Wertes. */
function iteratorFor(value) {
    var values = valuesOf(value);
    var index = 0;
    return {
        hasNext: function () { return index < values.length; },
        next: function () { return values[index++]; }
    };
}

/* ---------------------------------------------------------------- Felder und Variablen */

/** Vermerkt ein gelesenes Feld fuer die Fehlermeldung (in der Reihenfolge des ersten Lesens). */
function noteFieldAccess(field) {
    if (typeof referencedFields != "undefined" && referencedFields instanceof Array) {
        for (var i = 0; i < referencedFields.length; i++) {
            if (referencedFields[i] == field) {
                return;
            }
        }
        referencedFields.push(field);
    }
}

/** Text des Feldes oder null, wenn das Feld leer ist. */
function getValueString(field) {
    noteFieldAccess(field);
    var value = getValue(field);
    return value == null || String(value).length == 0 ? null : String(value);
}

/**
 * Zahlfelder werden wie Felder mit Maske gelesen: der Text als Zahl (auch bei Ganzzahlen ohne
 * Abschneiden) oder, wenn er keine ist, als NumberText.
 */
function getValueReal(field) {
    var text = getValueString(field);
    if (text == null) {
        return null;
    }
    try {
        return parseNumber(text);
    } catch (e) {
        return new NumberText(text, e.message);
    }
}

function getValueInteger(field) {
    return getValueReal(field);
}

function getValueDate(field) {
    return getValueDateMask(field, "TT.MM.JJJJ");
}

function getValueDateMask(field, mask) {
    var text = getValueString(field);
    return text == null ? null : new DateValue(text, mask);
}

/** Die Elemente einer Liste; eine offene Liste (Groesse -1) hat so viele, wie der Gastgeber nennt. */
function getArray(getter, field, size, mask) {
    var result = [];
    if (size < 0) {
        size = getSizeOf(field);
    }
    for (var i = 0; i < size; i++) {
        result.push(getter(field + getIndicesAsString(i), mask));
    }
    return result;
}

function getValueStringArray(field, size) { return getArray(getValueString, field, size); }
function getValueRealArray(field, size) { return getArray(getValueReal, field, size); }
function getValueIntegerArray(field, size) { return getArray(getValueInteger, field, size); }
function getValueDateArray(field, size) { return getArray(getValueDate, field, size); }
function getValueDateMaskArray(field, mask, size) { return getArray(getValueDateMask, field, size, mask); }

/** Schreibt den Text eines Wertes; ein ungueltiger Wert leert das Feld. */
function setFieldText(field, value, toText) {
    setValue(field, isValid(value) ? toText(value) : null);
}

function setValueString(field, value) {
    setFieldText(field, value, asString);
}

function setValueReal(field, value) {
    setFieldText(field, value, function (v) { return formatNumber(asDouble(v)); });
}

function setValueInteger(field, value) {
    setFieldText(field, value, function (v) { return String(asLong(v)); });
}

function setValueDate(field, value) {
    setValueDateMask(field, value, "TT.MM.JJJJ");
}

function setValueDateMask(field, value, mask) {
    setFieldText(field, value, function (v) {
        return v instanceof DateValue ? formatDate(v.date(), mask) : asString(v);
    });
}

function getVarValue(name) {
    var value = plVariables[name];
    return value === undefined ? null : value;
}

function getVarValueArray(name, size) { return getArray(getVarValue, name, size); }

function setVarValue(name, value) {
    plVariables[name] = value === undefined ? null : value;
}

/* ---------------------------------------------------------------- Listen des Satzes */

function listSize(list) {
    var size = getValue(list + "#anzahl");
    return size == null || String(size).length == 0 ? 0 : parseInt(String(size), 10);
}

/** Zerlegt "a[1].b[2]" in die Liste "a[1].b" und die Position 2. */
function listPosition(field) {
    var match = /^(.*)\[([0-9]+)\]$/.exec(field);
    if (match == null) {
        throw new ValueConversionError("Kein Index fuer " + field + " angegeben.");
    }
    return { list: match[1], position: parseInt(match[2], 10) };
}

/** Verschiebt alle Eintraege eines Listenelements; ein negativer Zielindex entfernt sie. */
function moveElement(list, from, to) {
    var fromKey = list + getIndicesAsString(from);
    var toKey = list + getIndicesAsString(to);
    var keys = [];
    for (var key in values) {
        keys.push(key);
    }
    for (var i = 0; i < keys.length; i++) {
        var rest = keys[i].substring(fromKey.length);
        if (keys[i].substring(0, fromKey.length) == fromKey
                && (rest.length == 0 || rest.charAt(0) == "." || rest.charAt(0) == "[" || rest.charAt(0) == "#")) {
            var value = values[keys[i]];
            delete values[keys[i]];
            if (to >= 0) {
                values[toKey + rest] = value;
            }
        }
    }
}

/** ANHAENGEN: die Liste bekommt ein leeres Element mehr. */
function appendSubset(list) {
    setValue(list + "#anzahl", String(listSize(list) + 1));
}

/** EINFUEGEN: vor dem angegebenen Element wird ein leeres eingefuegt. */
function insertSubset(field) {
    var target = listPosition(field);
    var size = listSize(target.list);
    if (target.position < 0 || target.position > size) {
        throw new ValueConversionError("Index " + target.position + " ausserhalb der Liste " + target.list + ".");
    }
    for (var i = size - 1; i >= target.position; i--) {
        moveElement(target.list, i, i + 1);
    }
    setValue(target.list + "#anzahl", String(size + 1));
}

/** ENTFERNEN: das angegebene Element wird entfernt, die folgenden ruecken auf. */
function removeSubset(field) {
    var target = listPosition(field);
    var size = listSize(target.list);
    if (target.position < 0 || target.position >= size) {
        throw new ValueConversionError("Index " + target.position + " ausserhalb der Liste " + target.list + ".");
    }
    moveElement(target.list, target.position, -1);
    for (var i = target.position + 1; i < size; i++) {
        moveElement(target.list, i, i - 1);
    }
    setValue(target.list + "#anzahl", String(size - 1));
}

/* ---------------------------------------------------------------- Typpruefungen */

/**
 * Zahlmaske: [+|-|\+|\-][L|M|R] Stellen (#, Ziffer; ab einer 0 sind sie Pflicht, bei
 * Kommazahlen nach dem Punkt auffuellbar), bei Kommazahlen ein Punkt und Nachkommastellen.
 */
function NumberMask(mask, fraction) {
    this.sign = "none";
    var rest = mask;
    if (rest.charAt(0) == "+") {
        this.sign = "must";
        rest = rest.substring(1);
    } else if (rest.charAt(0) == "-") {
        this.sign = "may";
        rest = rest.substring(1);
    } else if (rest.substring(0, 2) == "\\+") {
        this.sign = "plus";
        rest = rest.substring(2);
    } else if (rest.substring(0, 2) == "\\-") {
        this.sign = "minus";
        rest = rest.substring(2);
    }
    if (/^[LMR]/.test(rest)) {
        rest = rest.substring(1);
    }
    this.leadingZeros = false;
    this.intMin = 0;
    this.intMax = 0;
    this.fracMax = 0;
    var inFraction = false;
    for (var i = 0; i < rest.length; i++) {
        var ch = rest.charAt(i);
        if (ch == "\\") {
            i++;
            ch = "#";
        }
        if (ch == "." && fraction && !inFraction) {
            inFraction = true;
        } else if (ch == "0" && rest.charAt(i - 1) != "\\" && !inFraction) {
            this.leadingZeros = true;
        } else if (ch == "#" || /[0-9]/.test(ch)) {
            if (inFraction) {
                this.fracMax++;
            } else {
                this.intMax++;
                if (this.leadingZeros) {
                    this.intMin++;
                }
            }
        } else if (ch != "0") {
            throw new ValueConversionError("Die Maske " + mask + " ist fehlerhaft.");
        }
    }
    this.intMin = Math.max(this.intMin, 1);
}
NumberMask.prototype.isValid = function (text) {
    if (text == null || text.replace(/\s/g, "").length == 0) {
        return false;
    }
    var number = text.replace(/^\s+|\s+$/g, "");
    var sign = "";
    if (number.charAt(0) == "+" || number.charAt(0) == "-") {
        sign = number.charAt(0);
        number = number.substring(1);
    }
    if ((sign == "-" && (this.sign == "none" || this.sign == "plus"))
            || (sign != "-" && this.sign == "minus")) {
        return false;
    }
    number = number.replace(/\./g, "").replace(",", ".");
    var parts = number.split(".");
    if (parts.length > 2 || !/^[0-9]*$/.test(parts[0]) || (parts.length == 2 && !/^[0-9]*$/.test(parts[1]))) {
        return false;
    }
    var intLength = parts[0].length;
    if (intLength > this.intMax || (intLength < this.intMin && !this.leadingZeros)) {
        return false;
    }
    return parts.length == 1 || parts[1].length <= this.fracMax && this.fracMax > 0;
};

function isValueString(value) {
    return hasValue(value);
}

function isValueReal(value) {
    return isValueRealMask(value, null);
}

function isValueRealMask(value, mask) {
    if (!hasValue(value)) {
        return false;
    }
    try {
        if (mask != null) {
            return new NumberMask(mask, true).isValid(asString(value));
        }
        asDouble(value);
        return true;
    } catch (e) {
        return false;
    }
}

function isValueInteger(value) {
    return isValueIntegerMask(value, null);
}

function isValueIntegerMask(value, mask) {
    if (!hasValue(value)) {
        return false;
    }
    try {
        if (mask != null) {
            return new NumberMask(mask, false).isValid(asString(value));
        }
        asDouble(value);
        return asString(value).indexOf(",") < 0;
    } catch (e) {
        return false;
    }
}

/** Ohne Maske gilt ein Datum (TT.MM.JJJJ) oder eine Uhrzeit (SS:mm). */
function isValueDate(value) {
    return isValueDateMask(value, "TT.MM.JJJJ") || isValueDateMask(value, "SS:mm");
}

function isValueDateMask(value, mask) {
    if (!hasValue(value)) {
        return false;
    }
    try {
        return parseDate(asString(value), mask != null ? mask : value.format) != null;
    } catch (e) {
        return false;
    }
}

/* ---------------------------------------------------------------- eingebaute Funktionen */

function requireDate(value, what) {
    if (!(value instanceof DateValue)) {
        throw new ValueConversionError(what + " kann nur aus Datumswert berechnet werden.");
    }
    return value;
}

/** Bestandteil eines Datums, wenn die Maske ihn enthaelt. */
function datePart(value, what, maskElement, field, length, asText) {
    var date = requireDate(value, what);
    var format = date.format;
    if (format == null || format.indexOf(maskElement) < 0) {
        throw new ValueConversionError(what + " ist im Datumswert nicht enthalten.");
    }
    var number = date.date()[field];
    if (length == 2 && field == "y") {
        number = number % 100;
    }
    return asText ? pad(number, length) : number;
}

function yearPart(value, asText) {
    var format = requireDate(value, "Jahrwert").format;
    var full = format != null && format.indexOf("JJJJ") >= 0;
    return datePart(value, "Jahrwert", full ? "JJJJ" : "JJ", "y", full ? 4 : 2, asText);
}

function JAHR(value) { return yearPart(value, false); }
function JAHR_ALS_ZEICHENKETTE(value) { return yearPart(value, true); }
function MONAT(value) { return datePart(value, "Monatswert", "MM", "M", 2, false); }
function MONAT_ALS_ZEICHENKETTE(value) { return datePart(value, "Monatswert", "MM", "M", 2, true); }
function TAG(value) { return datePart(value, "Tageswert", "TT", "d", 2, false); }
function TAG_ALS_ZEICHENKETTE(value) { return datePart(value, "Tageswert", "TT", "d", 2, true); }
function STUNDEN(value) { return datePart(value, "Stundenwert", "SS", "H", 2, false); }
function STUNDEN_ALS_ZEICHENKETTE(value) { return datePart(value, "Stundenwert", "SS", "H", 2, true); }
function MINUTEN(value) { return datePart(value, "Minutenwert", "mm", "m", 2, false); }
function MINUTEN_ALS_ZEICHENKETTE(value) { return datePart(value, "Minutenwert", "mm", "m", 2, true); }
function SEKUNDEN(value) { return datePart(value, "Sekundenwert", "ss", "s", 2, false); }
function SEKUNDEN_ALS_ZEICHENKETTE(value) { return datePart(value, "Sekundenwert", "ss", "s", 2, true); }

function partsOf(date, withTime) {
    return { y: date.getFullYear(), M: date.getMonth() + 1, d: date.getDate(),
        H: withTime ? date.getHours() : 0, m: withTime ? date.getMinutes() : 0, s: withTime ? date.getSeconds() : 0 };
}

function HEUTE() { return new DateValue(null, "TT.MM.JJJJ", partsOf(new Date(), false)); }
function JETZT() { return new DateValue(null, "TT.MM.JJJJ@SS:mm:ss", partsOf(new Date(), true)); }

/** Rechnet mit Kalendertagen in UTC; Monate und Jahre enden hoechstens am Monatsende. */
function addToDate(parts, unit, amount) {
    var result = { y: parts.y, M: parts.M, d: parts.d, H: parts.H, m: parts.m, s: parts.s };
    if (unit == "J" || unit == "M") {
        var months = result.y * 12 + result.M - 1 + (unit == "J" ? amount * 12 : amount);
        result.y = Math.floor(months / 12);
        result.M = months - result.y * 12 + 1;
        result.d = Math.min(result.d, daysOfMonth(result.y, result.M));
    } else {
        var date = new Date(Date.UTC(result.y, result.M - 1, result.d + amount));
        result.y = date.getUTCFullYear();
        result.M = date.getUTCMonth() + 1;
        result.d = date.getUTCDate();
    }
    return result;
}

function DATUM_VERSCHIEBEN(datum, delta, einheit) {
    var parts = requireDate(datum, "Datumsverschiebung").date();
    var amount = asLong(delta);
    var unit = asString(einheit);
    if (unit == "A") {
        var step = amount > 0 ? 1 : -1;
        while (amount != 0) {
            parts = addToDate(parts, "T", step);
            var weekday = new Date(Date.UTC(parts.y, parts.M - 1, parts.d)).getUTCDay();
            if (weekday != 0 && weekday != 6) {
                amount -= step;
            }
        }
    } else if (unit == "J" || unit == "M" || unit == "T" || unit == "W") {
        parts = addToDate(parts, unit == "W" ? "T" : unit, unit == "W" ? amount * 7 : amount);
    } else {
        throw new ValueConversionError("Die Einheit der Datumsverschiebung ist ungueltig: " + unit);
    }
    return new DateValue(null, datum.format, parts);
}

function DATUM_DIFFERENZ(datum1, datum2, einheit) {
    if (!(datum1 instanceof DateValue) || !(datum2 instanceof DateValue)) {
        throw new ValueConversionError("Datumsdifferenz kann nur bei Datumswerten berechnet werden.");
    }
    var unit = asString(einheit);
    if (unit != "J" && unit != "W" && unit != "T") {
        throw new ValueConversionError("Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + unit);
    }
    var day = function (parts) { return { y: parts.y, M: parts.M, d: parts.d, H: 0, m: 0, s: 0 }; };
    var earlier = day(datum1.date());
    var later = day(datum2.date());
    var sign = 1;
    if (dateKey(earlier) > dateKey(later)) {
        var swap = earlier;
        earlier = later;
        later = swap;
        sign = -1;
    }
    var diff = 0;
    while (dateKey(earlier) < dateKey(later)) {
        earlier = unit == "J" ? addToDate(earlier, "J", 1) : addToDate(earlier, "T", unit == "W" ? 7 : 1);
        if (dateKey(earlier) <= dateKey(later)) {
            diff++;
        }
    }
    return diff * sign;
}

function EXPONENT(x, y) {
    return Math.pow(asDouble(x), asDouble(y));
}

function MODULO(x, y) {
    if (!hasValue(y)) {
        throw new ValueConversionError("MODULO: Division durch Null-Wert.");
    }
    if (eq(y, 0)) {
        throw new ValueConversionError("MODULO: Division durch Null (" + asString(y) + ").");
    }
    return hasValue(x) ? asDouble(x) % asDouble(y) : null;
}

function randomElement(list) {
    return list.length > 0 ? list[Math.floor(Math.random() * list.length)] : null;
}

function ZUFALLSZAHL_AUS_LISTE(liste) {
    return randomElement(liste);
}

/** Die Werte einer Reihe oder Sequenz. */
function rangeValues(reihe) {
    if (!isRange(reihe)) {
        throw new ValueConversionError("Der Wert ist keine Reihe oder Sequenz");
    }
    return valuesOf(reihe);
}

function ZUFALLSZAHL_AUS_REIHE(reihe) {
    return randomElement(rangeValues(reihe));
}

function ZUFALLSZAHL() {
    return Math.random();
}

function NORMALVERTEILTE_ZUFALLSZAHL(mean, variance) {
    var gaussian = Math.sqrt(-2 * Math.log(1 - Math.random())) * Math.cos(2 * Math.PI * Math.random());
    return asDouble(mean) + gaussian * Math.sqrt(Math.abs(asDouble(variance)));
}

function TEIL(value, start, laenge) {
    var text = asString(value);
    var startIndex = Math.max(asLong(start) - 1, 0);
    var length = asLong(laenge);
    if (startIndex >= text.length) {
        return "";
    }
    var endIndex = startIndex + length;
    return length > 0 && endIndex < text.length ? text.substring(startIndex, endIndex) : text.substring(startIndex);
}

function KONKATENIEREN(start, end) {
    return (hasValue(start) ? asString(start) : "") + (hasValue(end) ? asString(end) : "");
}

function ERSETZEN(text, zeichenfolge, neueZeichenfolge) {
    var s = hasValue(text) ? asString(text) : "";
    var m = hasValue(zeichenfolge) ? asString(zeichenfolge) : "";
    var r = hasValue(neueZeichenfolge) ? asString(neueZeichenfolge) : "";
    return s.length > 0 && m.length > 0 ? s.split(m).join(r) : s;
}

function WERTLAENGE(wert) {
    return asString(wert).length;
}

function ENDET_AUF(wert, suffix) {
    var text = asString(wert);
    var end = asString(suffix);
    return text.length >= end.length && text.substring(text.length - end.length) == end;
}

function BEGINNT_MIT(wert, prefix) {
    return asString(wert).substring(0, asString(prefix).length) == asString(prefix);
}

function GROSSBUCHSTABEN(wert) {
    return hasValue(wert) ? asString(wert).toUpperCase() : wert;
}

function KLEINBUCHSTABEN(wert) {
    return hasValue(wert) ? asString(wert).toLowerCase() : wert;
}

function NUMERISCH(wert) {
    return /^[0-9]*$/.test(asString(wert));
}

function HAT_FORMAT(format, wert) {
    return new RegExp("^(?:" + asString(format) + ")$").test(asString(wert));
}

function RUNDEN(wert, nachkommastellen) {
    if (!hasValue(wert)) {
        return wert;
    }
    var number;
    try {
        number = asDouble(wert);
    } catch (e) {
        throw new ValueConversionError("Nur Zahlen d\u00fcrfen gerundet werden. " + e.message);
    }
    var factor = nachkommastellen != null ? Math.pow(10, asLong(nachkommastellen)) : 1;
    var scaled = number * factor + (number < 0 ? -0.5 : 0.5);
    return (scaled < 0 ? Math.ceil(scaled) : Math.floor(scaled)) / factor;
}

function ALS_GANZZAHL(wert) {
    return hasValue(wert) ? RUNDEN(wert, 0) : wert;
}

function ALS_GANZZAHL_OHNE_RUNDUNG(wert) {
    return hasValue(wert) ? asLong(wert) : wert;
}

function ALS_KOMMAZAHL(wert) {
    return hasValue(wert) ? asDouble(wert) : wert;
}

function ALS_ZEICHENKETTE(wert) {
    return hasValue(wert) ? asString(wert) : wert;
}

function ABSOLUTWERT(wert) {
    return hasValue(wert) ? Math.abs(asDouble(wert)) : wert;
}

function LOGARITHMUS(wert, basis) {
    if (!hasValue(wert)) {
        return wert;
    }
    if (!hasValue(basis)) {
        return basis;
    }
    var number = asDouble(wert);
    var base = asDouble(basis);
    if (number <= 0) {
        throw new ValueConversionError("Der Logarithmus kann nur f\u00fcr Zahlen gr\u00f6\u00dfer 0 berechnet werden.");
    }
    if (base <= 0 || base == 1) {
        throw new ValueConversionError("Die Basis muss gr\u00f6\u00dfer 0 und ungleich 1 sein.");
    }
    return Math.log(number) / Math.log(base);
}

function NATUERLICHER_LOGARITHMUS(wert) {
    if (!hasValue(wert)) {
        return wert;
    }
    var number = asDouble(wert);
    if (number <= 0) {
        throw new ValueConversionError(
            "Der nat\u00fcrliche Logarithmus kann nur f\u00fcr Zahlen gr\u00f6\u00dfer 0 berechnet werden.");
    }
    return Math.log(number);
}

function maximum(values) {
    if (values.length == 0) {
        return null;
    }
    var max = asDouble(values[0]);
    for (var i = 1; i < values.length; i++) {
        max = Math.max(max, asDouble(values[i]));
    }
    return max;
}

function MAXIMUM_AUS_LISTE(liste) {
    return maximum(liste);
}

function MAXIMUM_AUS_REIHE(reihe) {
    return maximum(rangeValues(reihe));
}
