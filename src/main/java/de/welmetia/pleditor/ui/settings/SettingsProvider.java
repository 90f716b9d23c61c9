/*
 * Holds the editor's settings in one eagerly created singleton: a color per fixed key, an indent
 * width, a tooltip flag and an optional code-assistant window size. resetSettings restores the
 * defaults, setSettings merges values from a Properties object, and getSettingsProperties writes
 * every value back out, colors as "red-green-blue" text, so with the default separator the two
 * form a round trip. getColorMap hands out the live map, so callers that change it change what
 * getColor returns. Color labels live in a static map filled by the constructor.
 */
package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

public class SettingsProvider {

	// Klassenvariabelen
	private final static Color DEFAULT_TEXT_COLOR = Color.black;
	private final static Color DEFAULT_KEYWORD_COLOR = Color.blue;
	private final static Color DEFAULT_COMMENT_COLOR = Color.gray;
	private final static Color DEFAULT_NUMBER_COLOR = Color.orange.darker();
	private final static Color DEFAULT_STRING_COLOR = Color.green.darker();
	private final static Color DEFAULT_MISC_SYMBOL_COLOR = Color.red.darker();
	private final static Color DEFAULT_OPERATOR_SYMBOL_COLOR = Color.red
			.darker();
	private final static Color DEFAULT_OPERATOR_KEYWORD_COLOR = Color.red
			.darker();
	private final static Color DEFAULT_BACKGROUND_COLOR = Color.white;

	/**
	 * Set by the static block below from the look and feel's panel background at class load,
	 * falling back to light gray when that entry is missing.
	 */
	private final static Color DEFAULT_DISABLED_BACKGROUND_COLOR;

	static {
		/*
		 * Systemeinstellung zurückgreifen um eine dem System anpassende Farbe
		 * zu erhalten
		 */
		Color tmp = UIManager.getColor("Panel.background");

		/* Wenn keine Systemfarbe, dann Standard */
		DEFAULT_DISABLED_BACKGROUND_COLOR = (tmp != null) ? tmp : Color.lightGray;
	}

	private final static Color DEFAULT_SELECTION_HIGHLIGTER = Color.gray
			.brighter();

	private final static int DEFAULT_INDENT_SPACES = 4;
	private final static boolean DEFAULT_SYMBOL_TOOLTIP_ENABLE = true;

	/**
	 * Keys used both in the color map and in the Properties written and read.
	 */
	public final static String TEXT_COLOR = "text.color";
	public final static String COMMENT_COLOR = "comment.color";
	public final static String NUMBER_COLOR = "number.color";
	public final static String STRING_COLOR = "string.color";
	public final static String MISC_SYMBOL_COLOR = "misc.symbol.color";

	public final static String OPERATOR_SYMBOL_COLOR = "operator.symbol.color";
	
	public final static String OPERATOR_KEYWORD_COLOR = "operator.keyword.color";
	public final static String KEYWORD_COLOR = "keyword.color";

	public final static String BACKGROUND_COLOR = "background.color";
	public final static String DISABLED_BACKGROUND_COLOR = "disabledbackground.color";
	public final static String SELECTION_HIGHLIGTER = "selection.highligter";
	public final static String INDENT_SPACES = "indent.spaces";
	public final static String SYMBOL_TOOLTIP_ENABLE = "symbol.tooltip.enable";
	public final static String CODE_ASSISTANT_WINDOW_SIZE_WIDTH = "codeassistant.window.size.width";
	public final static String CODE_ASSISTANT_WINDOW_SIZE_HEIGHT = "codeassistant.window.size.height";

	/**
	 * Indent, tooltip and size are static while colorMap belongs to the instance; with the single
	 * instance they act as one shared state.
	 */
	public static int indentSpaces = DEFAULT_INDENT_SPACES;
	private static boolean symbolTooltipEnable = DEFAULT_SYMBOL_TOOLTIP_ENABLE;

	/**
	 * null means no stored size; getSettingsProperties writes it out as -1.
	 */
	private static Dimension codeAssistantWindowSize = null;
	
	private Map colorMap = new HashMap();

	/**
	 * Static initializers run in textual order, so this map already exists when the static block
	 * below runs the constructor; moving that block above this field would hand the constructor a
	 * null map.
	 */
	private final static Map humanReadableNames = new HashMap();

	// Klassenvariabelen Ende

	// Singleton
	private static final SettingsProvider instance;

	static {
		// Created eagerly here, so getInstance never sees null.
		instance = new SettingsProvider();
	}

	// Singleton Ende
	
	private SettingsProvider() {
		// Only the eleven color keys get labels; these are the rows EditorSetting lists.
		humanReadableNames.put(TEXT_COLOR, "Standardschrift");
		humanReadableNames.put(COMMENT_COLOR, "Kommentar");
		humanReadableNames.put(NUMBER_COLOR, "Zahlen");
		humanReadableNames.put(STRING_COLOR, "Zeichenkette");
		humanReadableNames.put(MISC_SYMBOL_COLOR, "Verschiede Zeichen"); 
		humanReadableNames.put(OPERATOR_KEYWORD_COLOR, "Operatorwörter");
		humanReadableNames.put(OPERATOR_SYMBOL_COLOR, "Operatoren");
		humanReadableNames.put(KEYWORD_COLOR, "Schlüsselwörter");  
		humanReadableNames.put(BACKGROUND_COLOR, "Hintergrund");
		humanReadableNames.put(DISABLED_BACKGROUND_COLOR, "Schreibschutz-Hintergrund");
		humanReadableNames.put(SELECTION_HIGHLIGTER, "Markierung"); 

		// Instance field initializers such as defaultSettings and seperator run before this
		// constructor body, so resetSettings finds them set.
		resetSettings();
	}

	// Variabelen

	private boolean defaultSettings = true;
	/**
	 * parseColor passes this to String.split, which treats it as a regular expression.
	 */
	private String seperator = "-";

	private String standardPropertiesFileName = "settings.properties";

	// Variabelen Ende

	public void resetSettings() {
		setColor(TEXT_COLOR, DEFAULT_TEXT_COLOR);
		setColor(COMMENT_COLOR, DEFAULT_COMMENT_COLOR);
		setColor(NUMBER_COLOR, DEFAULT_NUMBER_COLOR);
		setColor(STRING_COLOR, DEFAULT_STRING_COLOR);
		setColor(MISC_SYMBOL_COLOR, DEFAULT_MISC_SYMBOL_COLOR);
		setColor(OPERATOR_SYMBOL_COLOR, DEFAULT_OPERATOR_SYMBOL_COLOR);
		setColor(OPERATOR_KEYWORD_COLOR, DEFAULT_OPERATOR_KEYWORD_COLOR);
		setColor(KEYWORD_COLOR, DEFAULT_KEYWORD_COLOR);
		setColor(BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR);
		setColor(DISABLED_BACKGROUND_COLOR, DEFAULT_DISABLED_BACKGROUND_COLOR);
		setColor(SELECTION_HIGHLIGTER, DEFAULT_SELECTION_HIGHLIGTER);

		indentSpaces = DEFAULT_INDENT_SPACES;
		symbolTooltipEnable = DEFAULT_SYMBOL_TOOLTIP_ENABLE;
		codeAssistantWindowSize = null;

		defaultSettings = true;
	}

	/**
	 * Adds the entry or replaces the existing one; the map object itself is kept.
	 */
	private void setColor(String colorKey, Color color) {
		if (colorMap.containsKey(colorKey))
			colorMap.remove(colorKey);

		colorMap.put(colorKey, color);
	}

	/**
	 * An unknown key yields a new black color rather than null.
	 */
	public Color getColor(String colorKey) {
		if (colorMap.containsKey(colorKey)) {
			return (Color) colorMap.get(colorKey);
		} else {
			return new Color(0, 0, 0);
		}
	}

	/**
	 * Only keys present in properties are changed; the others keep their current values. Not every
	 * failure is caught: a bad color string or non-numeric indent throws out of this method after
	 * earlier keys were applied, and defaultSettings then keeps its previous value.
	 */
	public void setSettings(Properties properties) {
		setValueFromProperties(properties, TEXT_COLOR);
		setValueFromProperties(properties, COMMENT_COLOR);
		setValueFromProperties(properties, NUMBER_COLOR);
		setValueFromProperties(properties, STRING_COLOR);
		setValueFromProperties(properties, MISC_SYMBOL_COLOR);
		setValueFromProperties(properties, OPERATOR_SYMBOL_COLOR);
		setValueFromProperties(properties, OPERATOR_KEYWORD_COLOR);
		setValueFromProperties(properties, KEYWORD_COLOR);
		setValueFromProperties(properties, BACKGROUND_COLOR);
		setValueFromProperties(properties, DISABLED_BACKGROUND_COLOR);
		setValueFromProperties(properties, SELECTION_HIGHLIGTER);
		
		String indentLevelString = (String) properties.get(INDENT_SPACES);
		if (indentLevelString != null) {
			indentSpaces = Integer.parseInt(indentLevelString);
		}

		String value = (String) properties.get(SYMBOL_TOOLTIP_ENABLE);
		if (value != null) {
			try {
				// Boolean parsing does not throw: "TRUE" gives true, any other text gives false.
				symbolTooltipEnable = new Boolean(value).booleanValue();
			} catch (Exception e) {
				// Standardeinstellung beibehalten
			}
		}

		// Normalerweise dürfen height/width niemals < 1 sein
		value = (String) properties.get(CODE_ASSISTANT_WINDOW_SIZE_WIDTH);
		if (value != null) {
			try {
				int width = Integer.parseInt(value);
				// A width without a height passes null to parseInt, which throws
				// NumberFormatException; it is caught and the previous size stays.
				value = (String) properties.get(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT);
				int height = Integer.parseInt(value);

				// The -1/-1 that getSettingsProperties writes for an unset size lands here and
				// maps back to null.
				if(width > 0 && height > 0){
					codeAssistantWindowSize = new Dimension(width, height);
				}else{
					// Standardeinstellung beibehalten
					codeAssistantWindowSize = null;
				}

			} catch (NumberFormatException e) {
				// Standardeinstellung beibehalten
				e.printStackTrace();
			}
		}

		// Marked non-default even when properties held none of the keys.
		defaultSettings = false;
	}

	/**
	 * The output holds every key: the default keyword color blue becomes "0-0-255", indent "4",
	 * tooltip "true", and an unset size "-1" for width and height.
	 */
	public Properties getSettingsProperties() {
		Properties properties = new Properties();

		getValueForProperties(properties, TEXT_COLOR);
		getValueForProperties(properties, COMMENT_COLOR);
		getValueForProperties(properties, NUMBER_COLOR);
		getValueForProperties(properties, STRING_COLOR);
		getValueForProperties(properties, MISC_SYMBOL_COLOR);
		getValueForProperties(properties, BACKGROUND_COLOR);
		getValueForProperties(properties, DISABLED_BACKGROUND_COLOR);
		getValueForProperties(properties, OPERATOR_SYMBOL_COLOR);
		getValueForProperties(properties, OPERATOR_KEYWORD_COLOR);
		getValueForProperties(properties, KEYWORD_COLOR);
		getValueForProperties(properties, SELECTION_HIGHLIGTER);

		properties.put(INDENT_SPACES, indentSpaces + "");
		properties.put(SYMBOL_TOOLTIP_ENABLE, "" + symbolTooltipEnable);

		if (codeAssistantWindowSize != null) {
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_WIDTH, String
					.valueOf(codeAssistantWindowSize.width));
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT, String
					.valueOf(codeAssistantWindowSize.height));
		} else {
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_WIDTH, String
					.valueOf(-1));
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT, String
					.valueOf(-1));
		}

		return properties;
	}

	private void getValueForProperties(Properties properties,
			String propertyKey) {
		// Needs a color for the key; the constructor's resetSettings fills all eleven. The parts
		// are joined with a literal "-".
		Color color = (Color) colorMap.get(propertyKey);
		properties.put(propertyKey, color.getRed() + "-" + color.getGreen()
				+ "-" + color.getBlue());
	}

	private void setValueFromProperties(Properties properties, String colorKey) {
		if (properties.containsKey(colorKey)) {
			Color parsedColor = parseColor((String) properties
					.get(colorKey));
			setColor(colorKey, parsedColor);
		}
	}

	/**
	 * "0-0-255" gives blue; a string without exactly three parts, such as "1-2", gives black.
	 * Non-numeric parts throw NumberFormatException, and values outside 0..255 make Color throw
	 * IllegalArgumentException; both reach the caller.
	 */
	private Color parseColor(String colorString) {
		String[] colors = colorString.trim().split(seperator);

		Color result = null;

		if (colors.length == 3) {
			int red = Integer.parseInt(colors[0]);
			int green = Integer.parseInt(colors[1]);
			int blue = Integer.parseInt(colors[2]);

			result = new java.awt.Color(red, green, blue);
		}

		if (result == null)
			result = new java.awt.Color(0, 0, 0);

		return result;
	}

	// Getter&Setter

	public boolean isDefaultSettings() {
		return defaultSettings;
	}

	/**
	 * instance is set in the static initializer, so it is never null here; the lock covers only
	 * the read.
	 */
	public static SettingsProvider getInstance() {
		synchronized (instance) {
			return instance;
		}
	}

	public void setSeperator(String seperator) {
		this.seperator = seperator;
	}

	public String getSeperator() {
		return seperator;
	}

	/**
	 * Returns the live map, not a copy; EditorSetting writes applied colors straight into it.
	 */
	public Map getColorMap() {
		return colorMap;
	}

	public Map getHumanreadablenames() {
		return humanReadableNames;
	}

	public int getIndentSpaces() {
		return indentSpaces;
	}

	public void setIndentSpaces(int spaces) {
		indentSpaces = spaces;
	}

	public void setSymbolTooltipEnable(boolean tooltipEnable) {
		symbolTooltipEnable = tooltipEnable;
	}

	public boolean isSymbolTooltipEnable() {
		return symbolTooltipEnable;
	}

	/**
	 * Changes an existing Dimension in place, so an object returned earlier by the getter sees the
	 * new size; a new one is created only when none is stored. Unlike setSettings, this does not
	 * check that the values are positive.
	 */
	public void setCodeAssistantWindowSize(int width, int height) {
		if (codeAssistantWindowSize == null) {
			codeAssistantWindowSize = new Dimension();
		}
		codeAssistantWindowSize.setSize(width, height);
	}

	/**
	 * Returns the stored object itself, or null when no size is set.
	 */
	public Dimension getCodeAssistantWindowSize() {
		return codeAssistantWindowSize;
	}

}
