/*
 * Loads two texts from the resource /d.txt as UTF-8 and stores them in static two-slot arrays
 * shared by every instance. Each construction reloads the file and overwrites both arrays; if the
 * reader cannot be opened, the arrays keep their earlier contents, which start as null. The public
 * static url is the address that PlatformRequestThread hands to platformRequest.
 */
import java.io.IOException;
import java.io.InputStreamReader;

public final class MessageTable {

	/**
	 * Both arrays receive the same two strings, and only the constructor writes to them.
	 */
	private static String[] primaryMessages = new String[2], fallbackMessages = new String[2];
	/**
	 * Public and mutable, and empty until assigned; PlatformRequestThread reads it when it runs.
	 */
	public static String url = "";

	static {
		// built-in texts, not used anywhere
		String[] defaultPrompts = {"\u6211\u53eb\u5c0f\u5029\uff0c\u60f3\u8981\u6211\u548c\u4f60\u4e00\u8d77\u6253\u724c\u5417\uff1f\u53d1\u6761\u77ed\u4fe1\uff0c\u6211\u5c31\u662f\u4f60\u7684\u4e86\u3002\u5feb\u6765\u54e6\u3002\u786e\u8ba4\u8bf7\u6309\u5de6\u8f6f\u952e\uff0c\u8fd4\u56de\u8bf7\u6309\u53f3\u8f6f\u952e\u3002\u6b64\u6761\u4fe1\u606f\u8d30\u5143",
				"\u8fc5\u901f\u83b7\u5f97100\u91d1\u5e01\u3002\u6b64\u6761\u4fe1\u606f\u8d30\u5143",
				"\u201c\u6597\u5730\u4e3b\u201d\u662f\u6d41\u884c\u4e8e\u56fd\u5185\u7684\u4e00\u79cd\u6251\u514b\u6e38\u620f\uff0c\u73a9\u6cd5\u7b80\u5355\uff0c\u5a31\u4e50\u6027\u5f3a\uff0c\u8001\u5c11\u7686\u5b9c\u3002\u60a8\u53ea\u9700\u8981\u77ed\u77ed\u7684\u4e09\u6761\u77ed\u4fe1\uff0c\u5c31\u53ef\u4ee5\u4eab\u53d7\u548c\u7f8e\u5973\u5728\u4e00\u8d77\u6253\u724c\u7684\u60ec\u610f\u4e86\uff0c\u522b\u4e0d\u597d\u610f\u601d\u4e86\uff0c\u8d76\u7d27\u884c\u52a8\u5427\uff0c\u6bcf\u6761\u4fe1\u606f\u8d30\u5143",
				"\u8fd8\u6709\u4e00\u6761\uff0c\u9a6c\u4e0a\u5c31\u53ef\u4ee5\u548c\u7f8e\u5973\u4eec\u4e00\u8d77\u6253\u724c\u54af\uff5e"};
		String[] chargePrompts = {"\u4f60\u60f3\u8981\u6311\u6218\u5973\u738b\u965b\u4e0b\u5417\uff1f\u70b9\u51fb\u201c\u7ee7\u7eed\u201d\u53d1\u9001\u4e00\u6761\u4fe1\u606f\uff0c\u60a8\u5c31\u83b7\u5f97\u4e86\u6311\u6218\u5973\u738b\u7684\u6743\u5229\u3002\u6b64\u6761\u4fe1\u606f2\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff0c\u4ed8\u8d39\u540e\u7ec8\u8eab\u514d\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"  \u60f3\u770b\u770b\u6211\u7f8e\u4e3d\u7684\u6837\u5b50\u5417\u3002\u518d\u53d1\u4e00\u6761\u77ed\u4fe1\u5c31\u53ef\u4ee5\u4e86\u3002\u6b64\u6761\u4fe1\u606f2\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u8fc5\u901f\u83b7\u5f97\u91d1\u5e01\u3002\u5982\u679c\u60a8\u662f\u7b2c\u4e00\u6b21\u53d1\u9001\u4fe1\u606f\uff0c\u4f1a\u7acb\u5373\u5f97\u52301000\u91d1\u5e01\u3002\u6b64\u540e\u6bcf\u53d1\u9001\u4e00\u6761\u4fe1\u606f\uff0c\u83b7\u5f972000\u91d1\u5e01\u3002\u6b64\u6761\u4fe1\u606f2\u5143\uff0c\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u8df3\u8fc7\u672c\u5173\uff01\u6b64\u6761\u4fe1\u606f2\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff08\u5982\u679c\u60a8\u6ca1\u6709\u5f00\u542f\u6311\u6218\u5973\u738b\u5173\u5361\uff0c\u5c06\u4e0d\u80fd\u8df3\u81f3\u6700\u540e\u4e00\u5173\uff01\uff09\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u5f00\u542f\u4e0e\u6700\u7ec8\u5973\u738b\u6311\u6218\u7684\u6743\u5229\uff01\u6b64\u6761\u4fe1\u606f\u8cb3\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000"};
		String[] chargePromptsAlt = {"\u4f60\u60f3\u8981\u6311\u6218\u5973\u738b\u965b\u4e0b\u5417\uff1f\u70b9\u51fb\u201c\u7ee7\u7eed\u201d\u53d1\u9001\u4e00\u6761\u4fe1\u606f\uff0c\u60a8\u5c31\u83b7\u5f97\u4e86\u6311\u6218\u5973\u738b\u7684\u6743\u5229\u3002\u6b64\u6761\u4fe1\u606f2\u5143\u3002\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff0c\u4ed8\u8d39\u540e\u7ec8\u8eab\u514d\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u60f3\u770b\u770b\u6211\u7f8e\u4e3d\u7684\u6837\u5b50\u5417\u3002\u518d\u53d1\u4e00\u6761\u77ed\u4fe1\u5c31\u53ef\u4ee5\u4e86\u3002\u6b64\u6761\u4fe1\u606f2\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u8fc5\u901f\u83b7\u5f97\u91d1\u5e01\u3002\u5982\u679c\u60a8\u662f\u7b2c\u4e00\u6b21\u53d1\u9001\u4fe1\u606f\uff0c\u4f1a\u7acb\u5373\u5f97\u52301000\u91d1\u5e01\u3002\u6b64\u540e\u6bcf\u53d1\u9001\u4e00\u6761\u4fe1\u606f\uff0c\u83b7\u5f972000\u91d1\u5e01\u3002\u6b64\u6761\u4fe1\u606f2\u5143\uff0c\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u8df3\u8fc7\u672c\u5173\uff01\uff0c\u6b64\u6761\u4fe1\u606f2\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\uff08\u5982\u679c\u60a8\u6ca1\u6709\u5f00\u542f\u6311\u6218\u5973\u738b\u5173\u5361\uff0c\u5c06\u4e0d\u80fd\u8df3\u81f3\u6700\u540e\u4e00\u5173\uff01\uff09\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000",
				"\u5f00\u542f\u4e0e\u6700\u7ec8\u5973\u738b\u6311\u6218\u7684\u6743\u5229\uff01\u6b64\u6761\u4fe1\u606f\u8cb3\u5143\u3002\u9700\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55500000"};
	}

	MessageTable() {
		String[] loadedMessages = loadMessages("UTF-8");
		// loadMessages returns either null or a new two-element array, so the length check passes
		// whenever the load produced anything.
		if ((loadedMessages != null) && (loadedMessages.length == 2)) {
			primaryMessages[0] = loadedMessages[0];
			primaryMessages[1] = loadedMessages[1];
			fallbackMessages[0] = loadedMessages[0];
			fallbackMessages[1] = loadedMessages[1];
		}

	}

	/**
	 * Returns null only when the reader cannot be created. Otherwise it returns the text before
	 * the first '|' and the text after it.
	 */
	private static String[] loadMessages(String inEncoding) {
		String[] messages = new String[2];
		InputStreamReader in;

		// Any exception while opening the resource or the encoding makes the method return null,
		// and the static arrays are left untouched.
		try {
			in = new InputStreamReader("".getClass().getResourceAsStream("/d.txt"), inEncoding);
		} catch (Exception e) {
			return null;
		}
		StringBuffer text = new StringBuffer();
		
		try {
			// ch starts at 0 so the loop runs at least once, and it stops after read returns -1 at
			// end of stream.
			for (int ch = 0; ch != -1;) {
				ch = in.read();
				if (ch != -1) {
					text.append((char) ch);
				}
			}
		} catch (IOException e1) {
			// A read error is only printed, and whatever was read before it is still split below.
			e1.printStackTrace();
		} finally {
			// The reader is closed in the finally block whether or not reading succeeded.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String all = text.toString();

		// the file holds two messages separated by '|'
		int separatorIndex = all.indexOf('|');
		
		// Only the first '|' splits the text: "ab|cd|e" gives "ab" and "cd|e".
		messages[0] = all.substring(0, separatorIndex);
		messages[1] = all.substring(separatorIndex + 1);

		// capacity is at least the length, and StringBuffer.delete clamps an end past the length,
		// so this empties the buffer.
		text.delete(0, text.capacity());

		return messages;
	}
}
