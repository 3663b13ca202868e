package hr.zenrevia.sf;

/** Localized texts for app - Croatian */
public class AppLocaleHR extends AppLocale {

	public AppLocaleHR() {
		hour = "h";
		minute = "m";
		second = "s";

		newYear = "Sretna Nova Godina!";
		countdownOver = "Vrijeme je isteklo!";
		sferaHere = "Posjetite SFeraKon!";

		dayCounter = "Još... ";
		day = "dan";
		dayModifier = "a";
		untilNewYear = "do Nove Godine";
		untilCustom = "do mojeg događaja";

		SF_dayIndicator	 = "              dani             :           sati          :         minute       :     sekunde  ";
		SF_hourIndicator = "   sati      :   minute   :  sekunde";
		SF_minuteIndicator = " minute         :        sekunde";
		SF_secondIndicator = "";
	}

	@Override
	public String localizeDay(long n) {
		// Singular only when the last digit is 1 and the last two are not 11: 1, 21 and 101 give
		// "dan ", while 5, 11 and 111 give "dana ".
		return (n % 10 != 1 || n % 100 == 11 ? day+dayModifier : day) + " ";
	}

}
