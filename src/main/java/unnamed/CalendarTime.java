package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;

/**
 *
 * Klasa pomocnicza reprezentująca czas dokumentu.
 */
public final class CalendarTime extends GregorianCalendar {
	/**
	 * Tworzy obiekt reprezentujący bieżący czas.
	 */
	public CalendarTime() { };
	/**
	 * Tworzy obiekt reprezentujący wartość typu czasowego. Argument jest liczbą milisekund od dnia 1 stycznia 1970, czyli tzw. znacznikiem czasu.
	 * Dla wartości ujemnej tworzony jest obiekt 2000-01-01 00:00:00.
	 * @param timestamp Znacznik czasu.
	 */
	public CalendarTime(final long timestamp) {
		// A negative timestamp is not stored; the value falls back to 2000-01-01 00:00:00 in the
		// default time zone, so toString never sees a negative time from this path.
		if ( timestamp < 0) {
			// Calendar months are zero-based, so 0 here is January.
			super.set(2000, 0, 1, 0, 0, 0);
		} else {
			super.setTimeInMillis(timestamp);
		}
	}
	/**
	 * Tworzy obiekt reprezentujący wartość typu czasowego. Argument jest ciągiem znaków w jednym z formatów opisanych przy poszczególnych przypadkach.
	 * @param isoFormat Ciąg znaków z wartością czasu.
	 */
	public CalendarTime(String isoFormat) {
		int rok, miesiac, dzien, godzina, minuta, sekunda;
		// The format is chosen only by string length, so separators are never checked;
		// "2024/01/05" parses like "2024-01-05". Non-digit fields throw NumberFormatException, and
		// a null string throws NullPointerException.
		switch (isoFormat.length()) {
			// yyyyMMddHHmmss
			case 14: {
				rok = Integer.parseInt(isoFormat.substring(0, 4));
				// Subtracting one converts the text month 1..12 to the zero-based Calendar month,
				// e.g. "03" becomes 2 for March.
				miesiac = Integer.parseInt(isoFormat.substring(4, 6)) - 1;
				dzien = Integer.parseInt(isoFormat.substring(6, 8));
				godzina = Integer.parseInt(isoFormat.substring(8, 10));
				minuta = Integer.parseInt(isoFormat.substring(10, 12));
				sekunda = Integer.parseInt(isoFormat.substring(12, 14));
				break;
			}
			// yyyy-MM-dd HH:mm:ss
			case 19: {
				rok = Integer.parseInt(isoFormat.substring(0, 4));
				miesiac = Integer.parseInt(isoFormat.substring(5, 7)) - 1;
				dzien = Integer.parseInt(isoFormat.substring(8, 10));
				godzina = Integer.parseInt(isoFormat.substring(11, 13));
				minuta = Integer.parseInt(isoFormat.substring(14, 16));
				sekunda = Integer.parseInt(isoFormat.substring(17, 19));
				break;
			}
			// yyyy-MM-dd
			case 10: {
				rok = Integer.parseInt(isoFormat.substring(0, 4));
				miesiac = Integer.parseInt(isoFormat.substring(5, 7)) - 1;
				dzien = Integer.parseInt(isoFormat.substring(8, 10));
				godzina = 0;
				minuta = 0;
				sekunda = 0;
				break;
			}
			// HH:mm:ss
			case 8: {
				// Time-only formats are anchored to 2000-01-01 so that two such values differ only
				// by their time of day.
				rok = 2000;
				miesiac = 0;
				dzien = 1;
				godzina = Integer.parseInt(isoFormat.substring(0, 2));
				minuta = Integer.parseInt(isoFormat.substring(3, 5));
				sekunda = Integer.parseInt(isoFormat.substring(6, 8));
				break;
			}
			// MM-dd HH:mm
			case 11: {
				rok = 2000;;
				miesiac = Integer.parseInt(isoFormat.substring(0, 2)) - 1;
				dzien = Integer.parseInt(isoFormat.substring(3, 5));
				godzina = Integer.parseInt(isoFormat.substring(6, 8));
				minuta = Integer.parseInt(isoFormat.substring(9, 11));
				sekunda = 0;
				break;
			}
			// HH:mm
			case 5: {
				rok = 2000;
				miesiac = 0;
				dzien = 1;
				godzina = Integer.parseInt(isoFormat.substring(0, 2));
				minuta = Integer.parseInt(isoFormat.substring(3, 5));
				sekunda = 0;
				break;
			}
			// Any other length, including the empty string, yields 2000-01-01 00:00:00 rather than
			// an error.
			default: {
				rok = 2000;
				miesiac = 0;
				dzien = 1;
				godzina = 0;
				minuta = 0;
				sekunda = 0;
				break;
			}
		};
		// Milliseconds are cleared, so two values of the same text are equal; out-of-range fields
		// are rolled over by the lenient calendar, e.g. month 12 becomes January of the next year.
		super.set(rok, miesiac, dzien, godzina, minuta, sekunda);
		super.set(MILLISECOND, 0);
	}
	/**
	 * Tworzy obiekt reprezentujący konkretny czas dokumentu. Argumenty podawane są w tradycyjnym formacie ROK, MIESIĄC DZIEŃ, GODZINA, MINUTA, SEKUNDA.
	 * @param rok ROK
	 * @param miesiac MIESIĄC
	 * @param dzien DZIEŃ
	 * @param godzina GODZINA
	 * @param minuta MINUTA
	 * @param sekunda SEKUNDA
	 */
	public CalendarTime(int rok, int miesiac, int dzien, int godzina, int minuta, int sekunda) {
		// The month argument is zero-based, as in Calendar, not 1..12 as in the string formats.
		super.set(rok, miesiac, dzien, godzina, minuta, sekunda);
		super.set(MILLISECOND, 0);
	}
	/**
	 * Tworzy obiekt reprezentujący wartość typu czasowego na podstawie wartości z kontrolki JSpinner. 
	 * @param _spinner Kontrolka JSpinner.
	 * @param czas true tworzony obiekt reprezentuje jedynie informacje o czasie, w przeciwnym wypadku obiekt reprezentuje pełną wartość DATETIME.
	 */
	public CalendarTime(JSpinner _spinner, boolean czas) {
		// The object starts as the current time; when czas is true, the date part stays today's
		// date and only the time is copied from the spinner.
		System.out.println(this.toString());
		// The spinner must hold a Date, otherwise the cast throws ClassCastException.
		Date _data = (Date)_spinner.getValue();
		if (czas == false) {
			set(Calendar.YEAR, _data.getYear()+1900);
			System.out.println(this.toString());
			set(Calendar.MONTH, _data.getMonth());
			System.out.println(this.toString());
			set(Calendar.DAY_OF_MONTH, _data.getDate());
			System.out.println(this.toString());
		};
		set(Calendar.HOUR_OF_DAY, _data.getHours());
		System.out.println(this.toString());
		set(Calendar.MINUTE, _data.getMinutes());
		System.out.println(this.toString());
		set(Calendar.SECOND, _data.getSeconds());
		System.out.println(this.toString());
		System.out.println(this.toString());
	}
	@Override
	public final String toString() {
		return toString("yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Zwraca ciąg znaków reprezentujący wartość typu czasowego. Argument wskazuje w jakim formacie zwrócony ciąg znaków ma być sformatowany
	 * (wzorzec SimpleDateFormat). Dla ujemnego znacznika czasu zwracany jest pusty ciąg.
	 * @param typ Określa format zwracanego ciągu.
	 * @return Ciąg znaków reprezentujący wartość typu czasowego w sformatowany w wybranej formie.
	 */
	public final String toString(String typ) {
		String out = "";
		// A time before 1970 formats as an empty string instead of a date.
		if (getTimeInMillis() >= 0) {
			SimpleDateFormat format = new SimpleDateFormat(typ);
			out = format.format(getTime());
		}
		return out;
	}
	/**
	 * The result is a duration stored as milliseconds since the epoch, not a point in time; it is
	 * read back through toDurationString or getTimeInMillis.
	 */
	public final CalendarTime minus(CalendarTime val2) {
		CalendarTime out = new CalendarTime();
		// milisekundy - milisekundy = milisekundy
		out.setTimeInMillis(getTimeInMillis() - val2.getTimeInMillis());
		return out;
	}
	/**
	 * Zwraca wartość obiektu (liczbę milisekund) sformatowaną jako czas trwania, gotową do zobrazowania na kontrolce interfejsu użytkownika.<br>
	 * Na przykład: <i>2d 9h 53m 21s </i>
	 * @return Ciąg znaków reprezentujący czas trwania w sformatowanej formie.
	 */
	public final String toDurationString() {
		// The millisecond value is read as a duration, so this is meant for results of minus.
		long milisekundy = getTimeInMillis();
		return formatDuration(milisekundy);
	}
	/**
	 * Index 1 is Monday through 7 for Sunday, unlike Calendar.DAY_OF_WEEK where 1 is Sunday; other
	 * values give "".
	 */
	public static String dayName(int index) {
		String name;
		switch (index) {
			case 1: {
				name = Translations.getText("panel_czas", "poniedzialek");
				break;
			}
			case 2: {
				name = Translations.getText("panel_czas", "wtorek");
				break;
			}
			case 3: {
				name = Translations.getText("panel_czas", "sroda");
				break;
			}
			case 4: {
				name = Translations.getText("panel_czas", "czwartek");
				break;
			}
			case 5: {
				name = Translations.getText("panel_czas", "piatek");
				break;
			}
			case 6: {
				name = Translations.getText("panel_czas", "sobota");
				break;
			}
			case 7: {
				name = Translations.getText("panel_czas", "niedziela");
				break;
			}
			default: {
				name = "";
				break;
			}
		};
		return name;
	}
	/**
	 * Zero or negative durations give "0 s"; otherwise zero components are skipped and a trailing
	 * space remains, e.g. 90061000 ms gives "1d 1h 1m 1s ". Durations under one second give an
	 * empty string.
	 */
	public static String formatDuration(long milisekundy) {
		if (milisekundy <= 0L) {
			return "0 s";
		};
		StringBuffer out = new StringBuffer ();
		int dni, godziny, minuty, sekundy;
		// One day is 1000*60*60*24 = 86400000 ms; the long arithmetic keeps the product from
		// overflowing int.
		dni = (int) (milisekundy / (((1000L * 60) * 60) * 24));
		milisekundy -= dni * ((1000L * 60) * 60) * 24;
		godziny = (int) (milisekundy / ((1000L * 60) * 60));
		milisekundy -= godziny * ((1000L * 60) * 60);
		minuty = (int) (milisekundy / (1000L * 60));
		milisekundy -= minuty * (1000L * 60);
		sekundy = (int) (milisekundy / (1000L));
		if (dni > 0) {
			out.append(dni);
			out.append("d ");
		};
		if (godziny > 0) {
			out.append(godziny);
			out.append("h ");
		};
		if (minuty > 0) {
			out.append(minuty);
			out.append("m ");
		};
		if (sekundy > 0) {
			out.append(sekundy);
			out.append("s ");
		};
		return out.toString();
	}
	public final Date toDate() {
		Date out = new Date(getTimeInMillis());
		return out;
	}
	/**
	 * Zwraca sformatowany czas, jaki upłynął od wartości obiektu do chwili obecnej.
	 */
	public final String elapsedSince() {
		CalendarTime czasTeraz = new CalendarTime();
		// If this value lies in the future, the difference is negative and the result is "0 s".
		return czasTeraz.minus(this).toDurationString();
	}
	/**
	 * Uruchamia narzędzie lib\systemTime.exe z wartością obiektu jako argumentem.
	 * @return true, jeśli proces został uruchomiony.
	 */
	public final boolean runSystemTimeTool() {
		boolean out;
		try {
			// The command is one string that exec splits on spaces; the quotes are passed through
			// as text rather than grouping the date and time.
			String cmd = String.format(
				"lib\\systemTime.exe \"%s\" ", this.toString());			
			Runtime.getRuntime().exec(cmd);
			out = true;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			out = false;
		}
		return out;
	}
	/**
	 * Zwraca różnicę milisekund między dwoma obiektami wartości typu czasowego.
	 * @param val2 Obiekt, którego wartość zostanie odjęta od bieżącego obiektu.
	 * @return Liczba milisekund obiektu bieżącego mniejsza o liczbę milisekund drugiego obiektu
	 */
	public final long differenceMillis(CalendarTime val2) {
		return getTimeInMillis() - val2.getTimeInMillis();
	}
}
