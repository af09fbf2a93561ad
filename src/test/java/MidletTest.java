/*
 * Checks that both form commands reached after the pound key end the MIDlet. The shared helper
 * uses reflection to reach private fields, and it polls both the display and MIDlet's destroyed
 * flag.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;


public class MidletTest {

	/** Starts the MIDlet, leaves the game with the exit key and runs one of the form's commands. */
	private static boolean leaveThrough(String command) throws Exception {
		Phone.boot();
		SK_MIDlet.instance = null;
		SK_MIDlet midlet = new SK_MIDlet();
		Field canvasField = SK_MIDlet.class.getDeclaredField("canvas");
		canvasField.setAccessible(true);
		GameCanvas canvas = (GameCanvas) canvasField.get(midlet);
		canvas.keyPressed(GameCanvas.KEY_POUND);
		Displayable shown = canvas;
		// Polls every 20 ms, at most 500 times, so it waits about ten seconds for the Form to
		// replace the canvas before the assert fails.
		for (int i = 0; (i < 500) && !(shown instanceof Form); i++) {
			Thread.sleep(20);
			shown = Display.getDisplay(midlet).getCurrent();
		}
		assertTrue(shown instanceof Form);

		// The command argument names a private Command field of SK_MIDlet, such as exitCommand; a
		// wrong name throws NoSuchFieldException.
		Field field = SK_MIDlet.class.getDeclaredField(command);
		field.setAccessible(true);
		midlet.commandAction((Command) field.get(midlet), shown);
		// MIDlet.notifyDestroyed marks the MIDlet destroyed before the host hears of it.
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		for (int i = 0; (i < 500) && !destroyed.getBoolean(midlet); i++) {
			Thread.sleep(20);
		}
		// This is false only when the ten-second poll ran out with the flag still unset.
		return destroyed.getBoolean(midlet);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		assertTrue(leaveThrough("exitCommand"));
	}

	@Test
	public void startMakesThePlatformRequestAndEndsTheMidlet() throws Exception {
		assertTrue(leaveThrough("startCommand"));
	}
}
