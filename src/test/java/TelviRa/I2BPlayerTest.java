/*
 * Tests drive one I2BPlayer per test through play, seek, pause, stop, volume and mute. Playback
 * starts asynchronously, so the helpers poll the player's state, duration or media time every 100
 * ms until a condition holds, then assert. State 1 means playing and 0 means stopped or at the
 * end, and toString names the mode. The After method stops any player still above state 0 so
 * playback cannot spill into the next test.
 */
package TelviRa;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class I2BPlayerTest {

	/**
	 * JUnit builds a new instance per test, so each test gets its own player; sample1 is the file
	 * for id 1, which the tests expect to last 30 seconds.
	 */
	private I2BPlayer player = new I2BPlayer();
	private String sample1 = new Database().getPath(1L);

	@After
	public void ende()
	{
		if(this.player.getState() > 0)
			this.player.stop();
	}

	/** Wartet bis zu 20 Sekunden, bis die Bedingung gilt. */
	private void warteBis(BooleanSupplier bedingung) throws InterruptedException
	{
		// 200 rounds of 100 ms give the 20 seconds; it returns silently on timeout, and callers
		// assert afterwards so the failure shows the last value.
		for(int i = 0; i < 200 && !bedingung.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/** Wartet auf den Modus. */
	private void warte(int state) throws InterruptedException
	{
		warteBis(() -> this.player.getState() == state);
		assertEquals(state, this.player.getState());
	}

	/** Wartet, bis der neue Player die Dauer kennt. */
	private void warteDauer(double dauer) throws InterruptedException
	{
		// After a source switch the duration can still report the previous title for a while, so
		// it is polled with a 0.1 second tolerance.
		warteBis(() -> Math.abs(this.player.getDuration().getSeconds() - dauer) <= 0.1);
		assertEquals(dauer, this.player.getDuration().getSeconds(), 0.1);
	}

	private double sekunden()
	{
		return this.player.getMediaTime().getSeconds();
	}

	private void setPosition(int s)
	{
		// The map is keyed by German unit names; 0, 0 and 20 seek to 20 seconds.
		HashMap<String, Integer> pos = new HashMap<String, Integer>();
		pos.put("Stunden", 0);
		pos.put("Minuten", 0);
		pos.put("Sekunden", s);
		this.player.setPosition(pos);
	}

	/** Schreibt eine stille WAV-Datei von 10 Sekunden in einen Ordner mit Leerzeichen. */
	private String zehnSekunden() throws Exception
	{
		File file = new File(Files.createTempDirectory("mit leer").toFile(), "ten seconds.wav");
		// 8000 Hz, 8 bit, mono is 8000 one-byte frames per second, so 80000 frames of silence last
		// 10 seconds; the temp folder name contains a space to exercise path handling.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[80000]), format, 80000),
				AudioFileFormat.Type.WAVE, file);
		return file.getAbsolutePath();
	}

	@Test
	public void telviRa2() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The finally block restores System.out even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			TelviRa_2.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buffer.toString();
		assertTrue(text, text.contains("Volume = 10\n") && text.contains("Volume = 70\n"));
		assertTrue(text, text.contains("Mute Status: true\n") && text.contains("Mute Status: false\n"));
	}

	@Test
	public void playIdPositionLength() throws Exception
	{
		this.player.play(1L);
		warte(1);
		assertEquals("I2BPlayer ist im Modus Play.", this.player.toString());
		// The total time is split into h, m and s, so 30 seconds gives 0, 0 and 30.
		assertEquals(30.0, this.player.getDuration().getSeconds(), 0.1);
		HashMap<String, Integer> total = this.player.getTotalTime();
		assertEquals(0, (int) total.get("h"));
		assertEquals(0, (int) total.get("m"));
		assertEquals(30, (int) total.get("s"));
	}

	@Test
	public void playFileWithSpaces() throws Exception
	{
		this.player.play(zehnSekunden());
		warte(1);
		assertEquals(10.0, this.player.getDuration().getSeconds(), 0.1);
	}

	@Test
	public void playUrl() throws Exception
	{
		this.player.play(new File(this.sample1).toURI().toURL());
		warte(1);
	}

	@Test
	public void switchTitles() throws Exception
	{
		this.player.play(1L);
		warte(1);
		// After a seek to 20 and a pause, a different title must start near its beginning (below
		// 15 s), not at the old position.
		setPosition(20);
		this.player.pause();
		this.player.play(2L);
		warte(1);
		assertTrue(sekunden() < 15);
		this.player.play(3L);
		warte(1);
	}

	@Test
	public void switchFilesAndUrls() throws Exception
	{
		this.player.play(this.sample1);
		warte(1);
		this.player.play(zehnSekunden());
		warte(1);
		warteDauer(10.0);
		this.player.pause();
		this.player.play(new File(this.sample1).toURI().toURL());
		warte(1);
		warteDauer(30.0);
	}

	@Test
	public void seekPauseSameTitle() throws Exception
	{
		this.player.play(1L);
		warte(1);
		setPosition(20);
		int s = this.player.getPosition().get("s");
		// The reported position may lag or lead the seek target, so 20 to 22 seconds is accepted.
		assertTrue("" + s, s >= 20 && s <= 22);
		// Nach dem Sprung steht die Zeit einige Sekunden still; erst danach pausieren.
		warteBis(() -> sekunden() >= 23);
		this.player.pause();
		assertEquals("I2BPlayer ist im Modus Pause.", this.player.toString());
		double paused = sekunden();
		// Playing the same id while paused resumes at once, within 2.5 s of the pause point,
		// without waiting for state.
		this.player.play(1L);
		assertEquals(1, this.player.getState());
		assertEquals(paused, sekunden(), 2.5);
		this.player.pause();
		setPosition(10);
		this.player.play(1L);
		assertEquals(10.0, sekunden(), 2.5);
		warteBis(() -> sekunden() >= 10.2);
		// Playing the same id while already playing restarts it, so time drops below 5 s.
		this.player.play(1L);
		assertTrue(sekunden() < 5);
	}

	@Test
	public void stopBuildsNewPlayer() throws Exception
	{
		this.player.play(1L);
		warte(1);
		this.player.stop();
		assertEquals("I2BPlayer ist im Modus Stop.", this.player.toString());
		this.player.play(1L);
		warte(1);
	}

	@Test
	public void endOfMediaPlaysAgainFromStart() throws Exception
	{
		this.player.play(1L);
		warte(1);
		// Seeking to 28 of 30 seconds lets the title end, and the state falls to 0; play then
		// starts again from the start.
		setPosition(28);
		warte(0);
		this.player.play(1L);
		warte(1);
		assertTrue(sekunden() < 15);
	}

	@Test
	public void volumeAndWarning() throws Exception
	{
		this.player.play(1L);
		warte(1);
		this.player.setVolume(53);
		assertEquals(53, this.player.getVolume());
		final AtomicBoolean gezeigt = new AtomicBoolean();
		// The assertion right after setVolume(101) requires the "Player Error" dialog to have been
		// seen before that call returns, so this thread watches for it and disposes it.
		new Thread(() -> {
			for(int i = 0; i < 200 && !gezeigt.get(); i++)
			{
				for(Window w : Window.getWindows())
					if(w instanceof JDialog && w.isShowing() && "Player Error".equals(((JDialog) w).getTitle()))
					{
						gezeigt.set(true);
						w.dispose();
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
		this.player.setVolume(101);
		assertTrue(gezeigt.get());
		// The rejected value 101 leaves the previous volume of 53 unchanged.
		assertEquals(53, this.player.getVolume());
	}

	@Test
	public void mute() throws Exception
	{
		this.player.play(1L);
		warte(1);
		this.player.setVolume(40);
		// Muting reports volume 0, and unmuting restores the earlier 40.
		this.player.toggleMute();
		assertTrue(this.player.getMute());
		assertEquals(0, this.player.getVolume());
		this.player.toggleMute();
		assertFalse(this.player.getMute());
		assertEquals(40, this.player.getVolume());
	}

	@Test
	public void unknownIdThenNewPlayer() throws Exception
	{
		// An unknown id does not throw and leaves the player at state 0.
		this.player.play(99L);
		assertEquals(0, this.player.getState());
		this.player.play(3L);
		warte(1);
		this.player.pause();
		// An unknown id while paused puts the player into Stop.
		this.player.play(99L);
		assertEquals("I2BPlayer ist im Modus Stop.", this.player.toString());
	}
}
