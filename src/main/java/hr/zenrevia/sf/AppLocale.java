/*
 * Default English texts for the app, held in public fields that a subclass can overwrite, with
 * localizeDay choosing the singular or plural day word.
 */
package hr.zenrevia.sf;

/** Localizable texts for app */
public class AppLocale {

	public String hour = "h";
	public String minute = "m";
	public String second = "s";

	public String newYear = "Happy New Year!";
	public String countdownOver = "Time's up!";
	public String sferaHere = "Come to SFeraKon!";

	public String dayCounter = "T-minus ";
	public String day = "day";
	public String dayModifier = "s";
	public String untilNewYear = "until New Year";
	public String untilCustom = "until my event";

	public String SF_dayIndicator	 = "               days              :          hours         :      minutes      :      seconds     ";
	public String SF_hourIndicator	 = "   hours    :  minutes  :  seconds";
	public String SF_minuteIndicator = "minutes        :        seconds";
	public String SF_secondIndicator = "";

	/**
	 * Singular only for exactly 1: 1 gives "day ", while 0 and 2 give "days "; the trailing space
	 * is always added.
	 */
	public String localizeDay(long n) {
		return (n != 1 ? day+dayModifier : day ) + " ";
	}

}
