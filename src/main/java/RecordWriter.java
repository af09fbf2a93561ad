import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the coin total in the record store, one store for each dialogue mode: save for the plain
 * mode, saveHG for the HG mode.
 */
public final class RecordWriter {

	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	/**
	 * Must be called before write and save. Each call starts an empty buffer.
	 */
	public final void open() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	public final void write(int value) {
		try {
			out.writeInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void save() {
		store("coins");
	}

	public final void saveHG() {
		store("coinsHG");
	}

	private void store(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] data = bytes.toByteArray();
			// The first save adds record 1 and later saves overwrite it, so each store keeps one
			// record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved total: coins only grow, so the larger of the two stores is the latest. 0 when
	 * nothing was saved.
	 */
	public static int readCoins() {
		return Math.max(read("coins"), read("coinsHG"));
	}

	private static int read(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			// A missing store, a missing record or short data all read as 0.
			return new DataInputStream(new ByteArrayInputStream(data)).readInt();
		} catch (Exception e) {
			return 0;
		}
	}
}
