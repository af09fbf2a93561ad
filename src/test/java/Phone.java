import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Boots MicroEmulator's device and an in-memory record store in this JVM, and drives the canvas. */
final class Phone {

	private static boolean booted = false;

	/**
	 * Synchronized and guarded by the flag, so the emulator is set up once per JVM however many
	 * tests call in.
	 */
	static synchronized void boot() throws Exception {
		if (booted) {
			return;
		}
		Headless headless = new Headless();
		// Headless keeps its emulator in a private field; reflection reaches it to pass the
		// in-memory record store option.
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		((Common) field.get(headless)).initParams(new java.util.ArrayList(Arrays.asList(new String[] { "--rms", "memory" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		// Resources are looked up through the current MIDlet's class.
		MIDletBridge.setCurrentMIDlet(new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		});
		booted = true;
	}

	/** A canvas with its parts built as start builds them, on screen 12, without the loop thread. */
	static GameCanvas table() throws Exception {
		boot();
		// These statics outlive each canvas, so a test starts with no busy flag and no keys left
		// held by the one before.
		GameCanvas.busy = false;
		GameCanvas.clearKeyStates();
		GameCanvas canvas = new GameCanvas();
		// Only the tests' own ticks advance the game, which keeps every step deterministic.
		canvas.init();
		return canvas;
	}

	/** Presses a key and runs the tick that handles it. */
	static void press(GameCanvas canvas, int keyCode) {
		canvas.keyPressed(keyCode);
		// Ticking right after each press makes the key take effect before the next press.
		canvas.tick();
	}

	/** Presses the key of a game action (GameCanvas.FIRE, LEFT, ...). */
	static void act(GameCanvas canvas, int gameAction) {
		// The key code comes from the device's mapping, so the same action works on any key
		// layout.
		press(canvas, canvas.getKeyCode(gameAction));
	}

	static void ticks(GameCanvas canvas, int count) {
		for (int i = 0; i < count; i++) {
			canvas.tick();
		}
	}

	/** Gives a seat these cards ({suit, rank} each), ranked, sorted and split into buckets. */
	static void deal(GameCanvas canvas, int seat, int[][] cards) {
		BucketList hand = canvas.game.state.hands[seat];
		hand.clear();
		for (int i = 0; i < cards.length; i++) {
			hand.list.addElement(new Cell(cards[i][0], cards[i][1]));
		}
		canvas.game.rankCards(seat);
		canvas.game.sortCards(hand.list);
		canvas.game.distribute(hand);
	}

	static int cards(GameCanvas canvas, int seat) {
		BucketList hand = canvas.game.state.hands[seat];
		// A card counts whether it sits in the list or in a bucket, so the total holds wherever
		// the hand keeps it.
		return hand.list.size() + hand.totalCount();
	}
}
