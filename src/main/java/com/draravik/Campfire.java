/*
 * Runs an animated campfire screen with looping background music. The constructor builds the
 * canvas, a timer and two info alerts, then opens a bundled MP3 resource as a player set to loop
 * without end. startApp puts the canvas on screen and schedules a repaint task every 60 ms, and
 * each repaint draws the next fire frame. pauseApp and exitApp stop that timer, and destroyApp
 * also closes the player and the stream. The canvas calls toggleMusic, showHelp, showAbout and
 * exitApp from its touch handling.
 */
package com.draravik;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Campfire extends MIDlet implements CommandListener,
		ItemCommandListener {

	private MyCanvas mycanvas;
	private Timer tim;
	private Player player;
	/**
	 * Kept as a field so destroyApp can close the stream the player was built from.
	 */
	private InputStream is;
	private Alert helpAlert;
	private Alert aboutAlert;

	public Campfire() {

		mycanvas = new MyCanvas(this);
		tim = new Timer();

		helpAlert = new Alert("Help","Volume can be adjusted with phones volume buttons." ,null ,AlertType.INFO);
		// FOREVER makes the alert modal, so it stays up until the user dismisses it.
		helpAlert.setTimeout(Alert.FOREVER);
		
		aboutAlert = new Alert("About","Campfire 1.0 \n Copyright 2009 Ember Games \n www.embergames.example",null,AlertType.INFO);
		aboutAlert.setTimeout(Alert.FOREVER);
		
		
		is = getClass().getResourceAsStream("/laurisong.mp3");
		try {
			player = Manager.createPlayer(is, "audio/mp3");
			
			player.realize();
			// A loop count of -1 repeats the track indefinitely.
			player.setLoopCount(-1);
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		tim.cancel();
		if (player != null) {
			player.close();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void pauseApp() {
		// startApp schedules the repaints again on the fresh timer.
		tim.cancel();
		tim = new Timer();
	}

	protected void startApp() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(mycanvas);
		// Starts at once and repeats every 60 ms. Each run asks the canvas to repaint, and each
		// paint shows the next of its three frames.
		tim.schedule(new timtask(this), 0, 60);
	}

	public void commandAction(Command command, Displayable displayable) {
	}

	// Repaints the canvas periodically to animate the fire
	static class timtask extends TimerTask {
		final Campfire campfire;

		timtask(Campfire campfire) {
			this.campfire = campfire;
		}

		/**
		 * Runs on the timer's thread, and repaint only queues a paint request.
		 */
		public void run() {
			if (campfire.mycanvas != null) {
				campfire.mycanvas.repaint();
			}
		}

	}

	public void commandAction(Command command, Item item) {
	}
	public void showHelp(){
		Display.getDisplay(this).setCurrent(helpAlert);
	}

	public void exitApp() {
		tim.cancel();
		try {
			// destroyApp cancels the timer again, and a second Timer.cancel has no effect.
			// notifyDestroyed then tells the platform the MIDlet has finished.
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
		this.notifyDestroyed();
	}
	public void showAbout(){
		Display.getDisplay(this).setCurrent(aboutAlert);
	}

	/**
	 * Toggles playback: returns 0 after stopping, 1 after restarting, and 0 if there is no player
	 * or it throws.
	 */
	public int toggleMusic() {
		int ret = 0;
		if (player == null) {
			return ret;
		}
		try {
			// The player stops only when it is playing; from any other state it starts. For
			// example, toggling while music plays returns 0, and toggling again returns 1.
			if(player.getState()==Player.STARTED){
				player.stop();
				ret = 0;
			}else{
				player.start();
				ret=1;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
		return ret;
		
	}

}
