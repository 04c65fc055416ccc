/*
 * Stand-in for the SMS billing service (the real one sends a paid SMS from the handset). It is
 * not rebuilt here: no SMS is sent and the answer is always "not paid", so CMIDlet closes as it
 * does when the user does not pay. There is no key, switch or setting that makes it pay.
 */
package com.letang.channel;

import javax.microedition.midlet.MIDlet;

public final class LTSMS
{
	private LTSMS()
	{
	}

	public static boolean sendSMS(MIDlet midlet)
	{
		return false;
	}
}
