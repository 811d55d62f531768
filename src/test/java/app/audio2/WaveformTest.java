package app.audio2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaveformTest {

	@Test(timeout = 10000)
	public void theDurationWaitsForTheAnalysis() throws InterruptedException {
		Waveform waveform = new Waveform(null);
		// A second caller waits for the same analysis, and both get the length.
		long[] other = new long[1];
		Thread second = new Thread(() -> other[0] = waveform.getDuration());
		second.start();
		// As WaveformAnalyzer does on its own thread, a moment after a new clip asks for its length.
		new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			waveform.finishLoad(3_000_000L, 44100);
		}).start();
		assertEquals(3_000_000L, waveform.getDuration());
		second.join();
		assertEquals(3_000_000L, other[0]);
	}
}
