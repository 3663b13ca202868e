package hr.talravo.xlib;

import java.util.Random;

public class XRandom
{
	/**
	 * One Random shared by all callers, rather than one per use.
	 */
	public static final Random instance = new Random();
	//end class XRandom
}
