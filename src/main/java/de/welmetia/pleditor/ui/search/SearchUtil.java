package de.welmetia.pleditor.ui.search;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtil {

	private boolean caseSensitive;
	private int actualPos;
	private boolean fullWord;
	private List notificationHandler = new ArrayList();

	public void addNotificationHandler(NotificationTextHandler handler) {
		notificationHandler.add(handler);
	}

	public void removeNotificationHandler(NotificationTextHandler handler) {
		notificationHandler.remove(handler);
	}	

	
	/**
	 * Suche gesuchte Zeichenfolge im text.
	 * 
	 * @param searchString
	 *            : Gesuchte Zeichenfolge
	 * @param text
	 *            : Text in dem gesucht werden soll
	 * @return: Position und true :
	 *          wenn gesuchte Zeichenfolge gefunden wurde, false wenn nicht
	 */
	public WordPosition search(String searchString, String text) {
		String preparedSearchString = null; 
		String preparedText = null;
		WordPosition position = new WordPosition();
		if (searchString.equals("")) {
			return position;
		}
		if (!isCaseSensitive()) {
			preparedSearchString = searchString.toLowerCase();
			preparedText = text.toLowerCase();

		} else {
			preparedSearchString = new String(searchString);
			preparedText = new String(text);
		}

		if (preparedSearchString.length() <= preparedText.length()
				&& preparedText.indexOf(preparedSearchString) > -1) {

			if (getActualPos() + preparedSearchString.length() > preparedText
					.length()) {
				setActualPos(0);
			}

			position.setStart(getActualPos());
			// i zaehlt die Umbrueche an das Textende; nach zwei Durchlaeufen wird abgebrochen
			int i = 0;
			while (i < 2) {
				String subString = preparedText.substring(position
						.getStart(), preparedSearchString.length()
						+ position.getStart());

				if (subString.equals(preparedSearchString)) {

					char preChar = ' ';
					char afterChar = ' ';

					if (isFullWord()) {

						if (position.getStart() > 0) {
							preChar = preparedText.charAt(position.getStart() - 1);
						}

						if (position.getStart()
								+ preparedSearchString.length() < preparedText
								.length()) {
							afterChar = preparedText.charAt(position.getStart()
									+ preparedSearchString.length());
						}

					}
					if (!Character.isLetterOrDigit(preChar) && preChar != '_'
							&& !Character.isLetterOrDigit(afterChar)
							&& afterChar != '_') {
						position.setFound(true);
						setActualPos(getActualPos() + 1);
						return position;
					}

				}
				if (getActualPos() + preparedSearchString.length() >= preparedText
						.length()) {
					setActualPos(0);
					i++;
				} else {
					setActualPos(getActualPos() + 1);
				}

				position.setStart(getActualPos());
			}

		}

		return position;
	}

	/**
	 * Ersetze alle Vorkommen von searchedString im Text mit dem Wert von
	 * replacement.
	 * 
	 * @param searchedString
	 *            : Gesuchter String, dieser wird ersetzt
	 * @param replacement
	 *            : Mit diesem String wird ersetzt
	 * 
	 * @param text
	 *            : Text in dem ersetzt werden soll
	 * @return : Text mit den Ersetzungen
	 */
	public String replaceAll(String searchedString, String replacement,
			String text) {
		int i = 0;
		StringBuffer result = new StringBuffer();
		String regExpEscape = regExpEscape(searchedString);
		if (fullWord && regExpEscape.trim().length() > 0) {
			regExpEscape = "\\b" + regExpEscape + "\\b";
		}
		Pattern p;
		if (!caseSensitive) {
			p = Pattern.compile(regExpEscape, Pattern.CASE_INSENSITIVE);
		} else {
			p = Pattern.compile(regExpEscape);
		}

		Matcher m = p.matcher(text);

		while (m.find()) {

			i++;

		}

		m.reset();

		result.append(m.replaceAll(regReplacement(replacement)));
		String notificationText = "Es wurde keine Ersetzung gemacht";
		if (i == 1) {
			notificationText = "Es wurde eine Ersetzung gemacht";
		} else if (i > 1) {
			notificationText = "Es wurden " + i + " Ersetzungen gemacht";
		}

		notifiy(notificationText);
		return result.toString();
	}

	/**
	 * Liefere regEx Version von s.
	 * 
	 * @param s
	 *            : String, welcher gematcht werden soll
	 * @return : RegEx String von s
	 */
	private String regExpEscape(String s) {
		StringBuffer result = new StringBuffer(s.length() * 2);
		int len = s.length();

		for (int i = 0; i < len; i++) {
			char character = s.charAt(i);

			if ((character == '.') || (character == '*') || (character == '+')
					|| (character == '?') || (character == '^')
					|| (character == '$') ||

					(character == '{') || (character == '}')

					|| (character == '(') || (character == ')')

					|| (character == '|')

					|| (character == '[') || (character == ']') ||

					(character == '\\')) {

				result.append('\\');
				result.append(character);

			}

			else {

				result.append(character);
			}

		}
		return result.toString();
	}

	/**
	 * Maskiere alle Zeichen in s, welche besondere Bedeutung in einem
	 * Ersetzungstext fuer regulaere Ausdrücke haben.
	 * 
	 * @param s
	 *            : String indem besondere Zeichen ersetzt werden sollen
	 * @return : Neuer String mit ersetzten besonderen Zeichen.
	 */
	private String regReplacement(String s) {
		StringBuffer result = new StringBuffer(s.length() * 2);
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char character = s.charAt(i);
			if (character == '$' || character == '\\') {
				result.append('\\');
				result.append(character);
			} else {
				result.append(character);
			}
		}
		return result.toString();
	}

	/**
	 * Ersetze gesuchten String durch Zeichenfolge an Positon
	 * 
	 * @param replacePosition
	 *            : Position des gefundenen Strings
	 * @param searchedString
	 *            : Gesuchter String
	 * @param replacement
	 *            : String der Gesuchte ersetzen soll
	 * 
	 * @param text
	 *            : Text in der Suche und Ersetzen durchgeführt werden soll
	 * @return : Text mit den Ersetzungen
	 */
	public String replace(WordPosition replacePosition, String searchedString,
			String replacement, String text) {
		String result = new String(text);

		if (replacePosition != null && replacePosition.isFound()) {

			result = result.substring(0, replacePosition.getStart())
					+ replacement
					+ result.substring(replacePosition.getStart()
							+ searchedString.length(), result.length());
			setActualPos(replacePosition.getStart() + replacement.length());
		}

		return result;
	}

	private void notifiy(String text) {
		for (int i = 0; i < notificationHandler.size(); i++) {
			NotificationTextHandler handler = (NotificationTextHandler) notificationHandler
					.get(i);
			handler.notify(text);
		}
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setActualPos(int actualPos) {
		this.actualPos = actualPos;
	}

	public int getActualPos() {
		return actualPos;
	}

	public void setFullWord(boolean fullWord) {
		this.fullWord = fullWord;
	}

	public boolean isFullWord() {
		return fullWord;
	}

}
