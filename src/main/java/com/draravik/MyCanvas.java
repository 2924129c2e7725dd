/*
 * Draws a full-screen, three-frame fire animation with an optional row of four icons. Each paint
 * clears the screen to black, draws the current frame centred, and advances the frame index, so
 * the owner's timer drives the animation. A key press or a tap shows the icons. A tap while they
 * are shown acts on the icon it hits, then hides the row, except for a tap on exit. Images that
 * fail to load are skipped when drawing.
 */
package com.draravik;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MyCanvas extends Canvas implements Runnable {
	private Image img[] = new Image[3];
	private Image question;
	private Image music;
	private Image aboutimg;
	private Image exitimg;
	private int imgIndex;
	private Thread th;
	private boolean commandsvisible;
	private Campfire main;

	public MyCanvas(Campfire m) {
		this.setFullScreenMode(true);
		main = m;
		commandsvisible = false;
		imgIndex = 0;
		try {
			exitimg = Image.createImage("/exit.png");
			aboutimg = Image.createImage("/about.png");
			music = Image.createImage("/Musical_note.png");
			question = Image.createImage("/question.png");
			img[0] = Image.createImage("/nuotio1.jpg");
			img[1] = Image.createImage("/nuotio2.jpg");
			img[2] = Image.createImage("/nuotio3.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		th = new Thread(this);
		th.start(); 

	}

	public void paint(Graphics g) {

		
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		// The index wraps before use. After frame 2 is drawn it becomes 3, and the next paint
		// resets it to 0.
		if (imgIndex > 2) {
			imgIndex = 0;
		}
		if (img[imgIndex] != null) {
			g.drawImage(img[imgIndex], getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		imgIndex++;

		// The row is drawn only if all four icons loaded.
		if (commandsvisible && music != null && question != null && aboutimg != null
				&& exitimg != null) {
			g.drawImage(music, 0, 0, Graphics.TOP | Graphics.LEFT);
			// The icons sit at x = 0, 75, 150 and 225. pointerPressed treats the 50 px from each
			// offset, with y below 50, as that icon's hit box.
			g.drawImage(question, 75, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(aboutimg, 150, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(exitimg, 225, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Keys only reveal the icons; only a tap hides them.
	 */
	protected void keyPressed(int keycode) {
		if (!commandsvisible) {
			commandsvisible = true;

		}
	}

	protected void pointerPressed(int x, int y) {
		if (commandsvisible) {

			if (x < 50 && y < 50) {
				main.toggleMusic();
			} 
			if ((x > 75) && (x < 125) && (y < 50)) {
				main.showHelp();
			}
			if ((x > 150) && (x < 200) && (y < 50)) {
				main.showAbout();
			}
			// This else pairs only with the exit test. Any tap outside the exit box, even on
			// music, help or about, hides the row. A tap on exit calls exitApp instead.
			if ((x > 225) && (x < 275) && (y < 50)) {
				main.exitApp();
			} else {
				commandsvisible = false;
			}

		} else {
			commandsvisible = true;

		}

	}

	public void run() {
	}

}
