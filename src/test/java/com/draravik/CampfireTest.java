/*
 * Runs the Campfire MIDlet in a headless emulator and checks it by sampling painted frames. A
 * class-wide repaint listener copies each 320x240 frame into a shared queue. Tests clear the
 * queue, then poll frames and compare masked pixels with expected colours. start() starts or
 * reuses the MIDlet and waits for its canvas, and exit() ends it after each test. Keys and taps go
 * straight to the canvas, and their effects are read back from frames, the current screen or the
 * music toggle.
 */
package com.draravik;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

public class CampfireTest {
	/**
	 * The fire colours in the order the frames are expected to cycle, with the low four bits of
	 * each channel already zero.
	 */
	private static final int[] FIRE = { 0xF00000, 0x00F000, 0x0000F0 };
	/**
	 * The expected colour at (25 + 75 * i, 25) for icon i while the icons are shown.
	 */
	private static final int[] ICONS = { 0x80F080, 0x8080F0, 0xF0F080, 0xF080F0 };
	private static final LinkedBlockingQueue<int[]> frames = new LinkedBlockingQueue<int[]>();
	private Campfire campfire;
	private MyCanvas canvas;

	@BeforeClass
	public static void host() throws Exception {
		// One host for all tests: a new host sizes its display while old events may still paint.
		Headless.main(new String[] { "--resizableDevice", "320", "240", "--appclassloader", "system",
				"com.draravik.Campfire" });
		// The emulator context is only reachable through this private field.
		Field context = Common.class.getDeclaredField("emulatorContext");
		context.setAccessible(true);
		((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent()
				.addDisplayRepaintListener(image -> {
					int[] frame = new int[320 * 240];
					// A scan width of 320 stores the pixels row by row, so pixel (x, y) is at y *
					// 320 + x; the centre (160, 120) is at 38560.
					image.getRGB(frame, 0, 320, 0, 0, 320, 240);
					frames.add(frame);
				});
	}

	@Before
	public void start() throws Exception {
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Campfire)) {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		// The loop allows 500 tries of 10 ms, about five seconds. It ends as soon as the canvas
		// field is set.
		for (int i = 0; i < 500 && canvas == null; i++) {
			Thread.sleep(10);
			if (MIDletBridge.getCurrentMIDlet() instanceof Campfire) {
				campfire = (Campfire) MIDletBridge.getCurrentMIDlet();
				canvas = (MyCanvas) current();
			}
		}
	}

	@After
	public void exit() {
		campfire.exitApp();
	}

	private Displayable current() {
		return Display.getDisplay(campfire).getCurrent();
	}

	private int colour(int x, int y) throws InterruptedException {
		// poll returns null after two seconds without a frame, and indexing it then throws and
		// fails the test. The mask ignores the low four bits of each channel.
		return frames.poll(2, TimeUnit.SECONDS)[y * 320 + x] & 0xF0F0F0;
	}

	private void assertIcons(boolean visible) throws InterruptedException {
		frames.clear();
		// One frame is discarded so that the samples come from later repaints.
		frames.poll(2, TimeUnit.SECONDS);
		for (int i = 0; i < 4; i++) {
			// Hidden icons must read as black at x = 25, 100, 175 and 250.
			assertEquals(visible ? ICONS[i] : 0, colour(25 + 75 * i, 25));
		}
	}

	@Test
	public void startShowsTheFireFramesInTurnWithMusic() throws Exception {
		frames.clear();
		int first = colour(160, 120);
		// Any first colour other than FIRE[0] or FIRE[1] is taken as phase 2. With k = 1 the next
		// frames must read FIRE[2], FIRE[0], FIRE[1] and so on.
		int k = first == FIRE[0] ? 0 : first == FIRE[1] ? 1 : 2;
		for (int i = 1; i <= 6; i++) {
			assertEquals(FIRE[(k + i) % 3], colour(160, 120));
		}
		assertEquals(0, campfire.toggleMusic());
	}

	@Test
	public void anImageThatFailsToLoadIsNotDrawn() throws Exception {
		File icon = new File(MyCanvas.class.getResource("/question.png").toURI());
		File moved = new File(icon.getPath() + ".moved");
		// The icon file is hidden while the canvas is built, and finally restores it even if
		// construction throws.
		assertTrue(icon.renameTo(moved));
		try {
			canvas = new MyCanvas(campfire);
		} finally {
			moved.renameTo(icon);
		}
		// Showing the icons and painting twice must not throw.
		canvas.keyPressed(0);
		Graphics g = Image.createImage(320, 240).getGraphics();
		canvas.paint(g);
		canvas.paint(g);
	}

	@Test
	public void aKeyOrATapWhileHiddenShowsTheIcons() throws Exception {
		assertIcons(false);
		canvas.keyPressed(0);
		canvas.keyPressed(0);
		assertIcons(true);
		canvas.pointerPressed(160, 200);
		assertIcons(false);
		// A tap on the help icon's spot while the icons are hidden only shows them, so the canvas
		// stays current.
		canvas.pointerPressed(100, 25);
		assertIcons(true);
		assertSame(canvas, current());
	}

	@Test
	public void aTapOnTheMusicIconStopsTheMusicAndTheNextToggleRestartsIt() {
		canvas.keyPressed(0);
		canvas.pointerPressed(25, 25);
		assertEquals(1, campfire.toggleMusic());
		assertEquals(0, campfire.toggleMusic());
	}

	private void assertAlert(int x, String title, String text) throws InterruptedException {
		canvas.keyPressed(0);
		canvas.pointerPressed(x, 25);
		// Waits up to about two seconds for the display to leave the canvas.
		for (int i = 0; i < 200 && current() == canvas; i++) {
			Thread.sleep(10);
		}
		Alert alert = (Alert) current();
		assertEquals(title, alert.getTitle());
		assertTrue(alert.getString().startsWith(text));
		assertEquals(Alert.FOREVER, alert.getTimeout());
	}

	@Test
	public void aTapOnTheHelpIconShowsHelp() throws Exception {
		assertAlert(100, "Help", "Volume can be adjusted");
	}

	@Test
	public void aTapOnTheAboutIconShowsAbout() throws Exception {
		assertAlert(175, "About", "Campfire 1.0");
	}

	@Test
	public void aTapOnTheExitIconEndsTheMidlet() {
		canvas.keyPressed(0);
		canvas.pointerPressed(250, 25);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void anyOtherTapHidesTheIcons() throws Exception {
		canvas.keyPressed(0);
		// x = 60 lies between the first two icons, and the next tap at y = 60 is below the icon
		// row.
		canvas.pointerPressed(60, 25);
		assertIcons(false);
		canvas.keyPressed(0);
		canvas.pointerPressed(100, 60);
		assertIcons(false);
		assertSame(canvas, current());
		assertEquals(0, campfire.toggleMusic());
	}
}
