// Stand-in for the phone's media player (a device): reads the sound and keeps the player's state; plays nothing.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

	public static Player createPlayer(InputStream stream, final String type) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		byte[] buf = new byte[4096];
		while (stream.read(buf) > 0) {
		}
		return new BasicPlayer() {
			public String getContentType() {
				return type;
			}

			public void close() {
				setState(CLOSED);
			}

			public Control getControl(String name) {
				return null;
			}

			public Control[] getControls() {
				return new Control[0];
			}
		};
	}
}
