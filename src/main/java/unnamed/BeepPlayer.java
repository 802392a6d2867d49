/*
 * Plays 24-step beep patterns on its own thread. The constructor loads the raw beep and silence
 * bytes and the audio format, then starts that thread. The run loop polls: a nonzero
 * pendingPattern stops the clip, is played at once and is then cleared. A nonzero currentPattern,
 * stored through setPattern, is played and reset to zero after about 100 ms. buildStream turns a
 * pattern into one audio stream, taking two patterns from prepared files and building all others
 * segment by segment.
 */
package unnamed;

import Java.PlayingAudio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 *
 * Obsługa wyciszonego (lub nie wyciszonego) dźwięku "BEEP".<br>
 * Pozwala w dowolnym momencie przełączać między jednym a drugim dźwiękiem, ewentualnie anulować dźwięk.<br>
 * Dzięki zastosowaniu oddzielnego wątku obsługuje wskazane wzorce w sposób asynchroniczny.<br>
 */
public final class BeepPlayer
	extends Thread {
	private int currentPattern;
	public int pendingPattern;
	public PlayingAudio audio;
	public byte[] beepData;
	public byte[] muteData;
	private AudioFormat format;
	public BeepPlayer() {
		String beepFile = "Manipulator/audio/beep.au";
		InputStream beep = PlayingAudio.getAudioInputStream(beepFile, false);
		try {
			beepData = new byte[beep.available()];
			beep.read(beepData);
			InputStream mute = PlayingAudio.getAudioInputStream("Manipulator/audio/mute.au", false);
			muteData = new byte[mute.available()];
			mute.read(muteData);
			audio = new PlayingAudio(beepFile, false);
			format = audio.audioStream.getFormat();
		} catch (IOException e) { };
		start();
	}
	@Override
	public final void run() {
		while (true) {
			try {
				if (isInterrupted()) { 
					return;
				};
				// A pending pattern cuts off whatever the clip is playing and is cleared
				// afterwards, so it sounds once per assignment.
				if (pendingPattern != 0) {
					audio.clip.stop();
					audio.setStream(buildStream(pendingPattern));
					audio.loop(0);
					pendingPattern = 0;
				};
				// With nothing to play, the loop idles in 10 ms steps.
				if (currentPattern == 0) {
					sleep(10L);
					continue;
				};
				audio.setStream(buildStream(currentPattern));
				audio.loop(0);
				sleep(100L);
				setPattern(0);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}
	/**
	 * Buduje strumień z 24 odcinków: dla każdego ustawionego bitu wzorca dźwięk "beep", dla pozostałych cisza.
	 */
	private AudioInputStream buildStream(int pattern) {
		switch (pattern) {
			case 0xffffff: {
				return PlayingAudio
					.getAudioInputStream("Manipulator/audio/ffffff.au", false);
			}
			case 0xc00000: {
				return PlayingAudio
					.getAudioInputStream("Manipulator/audio/beep.au", false);
			}
			default: {
				final AudioInputStream[] streams =
					new AudioInputStream[24];
				long ociagProbek = 0;
				int x = 0;
				// y walks 24 single bits, 0x1 up to 0x800000, lowest first; pattern 0x5 gives
				// beep, silence, beep, then 21 silent segments.
				for (int y = 1; y < 0xffffff; y = y << 1) {
					if ((pattern & y) == y) {
						streams[x] = new AudioInputStream(
							new ByteArrayInputStream(beepData), format, beepData.length);
						ociagProbek +=beepData.length;
					} else {
						streams[x] = new AudioInputStream(
							new ByteArrayInputStream(muteData), format, muteData.length);
						ociagProbek += muteData.length;
					};
					x++;
				};
				// Hands the 24 segments to SequenceInputStream in array order, so they play back
				// to back.
				Enumeration<InputStream> streamEnumeration = new Enumeration<InputStream>() {
					private AudioInputStream[] streamArray;
					private int nextIndex = 0;
					{ 
						this.streamArray = streams;
					};
					public final boolean hasMoreElements() {
						if (streamArray.length > nextIndex) {
							return true;
						} else {
							return false;
						}
					}
					public final InputStream nextElement() {
						return streamArray[nextIndex++];
					}
				};
				SequenceInputStream strumienOut = new SequenceInputStream (streamEnumeration);
				return new AudioInputStream(strumienOut, format, ociagProbek);
			}
		}
	}
	/**
	 * Waits while the clip is running, so a new current pattern is stored only between plays; run
	 * itself calls this with 0 to end a play.
	 */
	public final synchronized void setPattern(int val) {
		while (audio.clip.isRunning()) {};
		if (val != currentPattern) {
			currentPattern = val;
		}
	}
}
