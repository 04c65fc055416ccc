import javax.microedition.midlet.MIDlet;

/*
 * The tests' own MIDlet: booting the emulator with it makes lcdui work in the test JVM; the tests
 * then build the game behind the billing check themselves.
 */
public class TestMIDlet extends MIDlet
{
	protected void startApp()
	{
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
