/*
 * Checks the display server's file commands over its socket. SI stores a picture under
 * /mnt/sdcard/Pictures, and GF answers a serialised FileInfo giving its existence and MD5 digest.
 * Names with .. are refused for both reading and writing. SV, SA, SO and SR store, play, stop and
 * delete the video. Each test starts a Display first, so the server is up and pointed at it.
 */
package com.ixvibex.posr;

import static com.ixvibex.posr.DisplayTest.command;
import static com.ixvibex.posr.DisplayTest.start;
import static com.ixvibex.posr.DisplayTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.ixvibex.sync.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	static FileInfo fileInfo(String name) throws Exception {
		// GF's whole answer is one serialised FileInfo.
		return (FileInfo) new ObjectInputStream(new ByteArrayInputStream(command("GF " + name, null))).readObject();
	}

	@Test
	public void storesPicturesAndAnswersTheirDigest() throws Exception {
		start();
		byte[] picture = "a picture's bytes".getBytes();
		command("SI server-test.png", picture);
		assertArrayEquals(picture, Files.readAllBytes(new File("/mnt/sdcard/Pictures/server-test.png").toPath()));
		FileInfo info = fileInfo("server-test.png");
		assertTrue(info.exists);
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(picture), info.digest);
		// A file that is absent gives exists false and a null digest, not an error.
		info = fileInfo("no-item-shows-this.png");
		assertFalse(info.exists);
		assertNull(info.digest);
	}

	@Test
	public void readsAndWritesNoPictureOutsideItsFolder() throws Exception {
		start();
		File outside = new File("/mnt/sdcard/server-test-escape.png");
		// The .. name is not written above Pictures.
		command("SI ../server-test-escape.png", "x".getBytes());
		assertFalse(outside.exists());
		File movies = new File("/mnt/sdcard/Movies/server-test.txt");
		// A real file one level up, in Movies, still reads as absent through GF.
		movies.getParentFile().mkdirs();
		Files.write(movies.toPath(), "x".getBytes());
		assertFalse(fileInfo("../Movies/server-test.txt").exists);
	}

	@Test
	public void storesPlaysStopsAndRemovesTheVideo() throws Exception {
		final Display d = start();
		final File video = new File(Display.VIDEO_PATH + Display.VIDEO_FILE);
		byte[] bytes = "a video's bytes".getBytes();
		command("SV", bytes);
		assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));

		// The shadow player starts a file only once it knows the file's length, here 10000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		command("SA", null);
		// Playback starts through the main looper, so the test waits for a player in STARTED
		// state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.mMediaPlayer != null && shadowOf(d.mMediaPlayer).getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
		// The player is kept here because SO sets d.mMediaPlayer to null.
		MediaPlayer player = d.mMediaPlayer;

		command("SO", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.mMediaPlayer == null;
			}
		});
		// END is the released state, so SO released the player rather than only pausing it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// the server still answers after SO
		command("SR", null);
		// The file may be deleted after the server answers, so the test polls until it is gone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !video.exists();
			}
		});
	}
}
