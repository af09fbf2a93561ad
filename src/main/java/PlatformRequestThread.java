/**
 * Asks the MIDlet to open MessageTable.url, ignoring any failure, then clears exitRequested and
 * exits the game.
 */
final class PlatformRequestThread extends Thread {
	PlatformRequestThread(SK_MIDlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {
			this.midlet.platformRequest(MessageTable.url);
		} catch (Exception ex) {
		}

		SK_MIDlet.exitRequested = false;
		SK_MIDlet.exitGame();
	}

	private final SK_MIDlet midlet;
}
