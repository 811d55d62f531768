package app.audio2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaveformTest {

	@Test
	public void theDurationWaitsForTheAnalysis() {
		Waveform waveform = new Waveform(null);
		// As WaveformAnalyzer does on its own thread, a moment after a new clip asks for its length.
		new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			waveform.finishLoad(3_000_000L, 44100);
		}).start();
		// Passes only if getDuration blocks until finishLoad runs 100 ms later.
		assertEquals(3_000_000L, waveform.getDuration());
	}
}
