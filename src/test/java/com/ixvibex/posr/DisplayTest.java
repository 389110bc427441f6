package com.ixvibex.posr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvibex.pos.bills.POSBillItem;
import com.ixvibex.pos.utils.InstallApp;
import com.ixvibex.pos.utils.Utils;
import com.ixvibex.sync.PosrMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

	/** Display from the launcher intent; the sandbox's one server is pointed at it. */
	static Display start() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Display d = Robolectric.buildActivity(Display.class, launch).setup().get();
		// Later starts in the same test, as in brandPropertySwitchesTheImages, build a new
		// Display; without this line, messages would still reach the earlier one.
		d.server.display = d;
		return d;
	}

	/** Turns the main looper until done, for at most 5 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Work that the server threads post to the main looper runs only when the looper is
			// idled, so the condition is checked after each idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			// Fails the test once 5000 ms pass without done turning true.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void till(final Display d, PosrMessage message) throws Exception {
		final PosrMessage before = d.posrMessage;
		message.send("127.0.0.1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by reference, so any newly delivered message ends the wait, even one
				// equal to the old one; if nothing arrives, waitFor times out.
				return d.posrMessage != before;
			}
		});
	}

	/** The till adds an item to a bill of that item alone. */
	static PosrMessage add(Display d, POSBillItem item, double total, double taxes) throws Exception {
		// The item goes with ADD_CMD and a bill list holding just that item; total and taxes go
		// straight into the message.
		PosrMessage message = new PosrMessage(item, PosrMessage.ADD_CMD, 0, 1, 0, total, taxes, new ArrayList<POSBillItem>(Arrays.asList(item)));
		till(d, message);
		return message;
	}

	/** Sends a command, then the upload, if any, once the server has answered; returns the rest of the answer. */
	static byte[] command(String cmd, byte[] upload) throws IOException {
		Socket s = new Socket("127.0.0.1", PosrMessage.DISPLAY_SERVER_PORT);
		OutputStream out = s.getOutputStream();
		InputStream in = s.getInputStream();
		out.write((cmd + "\n").getBytes());
		if (upload != null) {
			while (in.read() != '\n');
			out.write(upload);
			// Shutting the output tells the server where the upload ends, while the socket can
			// still read the answer.
			s.shutdownOutput();
		}
		// Blocks until the server closes the connection.
		byte[] answer = in.readAllBytes();
		s.close();
		return answer;
	}

	static POSBillItem item(long id, String name, double q, double price) {
		// Type 0 with a picture named after the item plus .png; the other arguments are the same
		// for every item.
		return new POSBillItem(id, name, 0, 1, q, price, 1, "", 1, 22f, false, 1f, 0, 0L, name + ".png");
	}

	static int visibility(Display d, int id) {
		return d.findViewById(id).getVisibility();
	}

	static String text(Display d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static TextView rowName(Display d, int position) {
		// Each call inflates a new row with the cart as parent, so the row reflects the adapter's
		// current data.
		return (TextView) d.adapter.getView(position, null, d.cart).findViewById(R.id.item_name);
	}

	@Test
	public void opensIdleWithA43VideoFrameAndTheServerAnswering() throws Exception {
		Display d = start();
		assertEquals(View.VISIBLE, visibility(d, R.id.placeholder));
		assertEquals(View.GONE, visibility(d, R.id.cart));
		assertEquals(View.GONE, visibility(d, R.id.pos_info_cashpayment));
		assertEquals(View.GONE, visibility(d, R.id.taxes_section));
		assertEquals(View.INVISIBLE, visibility(d, R.id.productImageLayout));
		// an 800px screen less 60dp at mdpi
		ViewGroup.LayoutParams lp = d.findViewById(R.id.video_frame).getLayoutParams();
		// 740 = 800 - 60. The width 986 is 740 x 4 / 3 = 986.67 cut down to a whole number, and
		// the bill list gets the rest of the 1280 px width, 294.
		assertEquals(740, lp.height);
		assertEquals(986, lp.width);
		assertEquals(1280 - 986, d.contoWidth);
		// Connecting and closing at once only proves that the port accepts.
		new Socket("127.0.0.1", PosrMessage.DISPLAY_SERVER_PORT).close();
	}

	@Test
	public void showsTheBillThatTheTillSends() throws Exception {
		Display d = start();
		PosrMessage add = add(d, item(1, "Pane", 2, 1.50), 3.00, 0);
		assertEquals(View.GONE, visibility(d, R.id.placeholder));
		assertEquals(View.VISIBLE, visibility(d, R.id.cart));
		assertEquals(View.VISIBLE, visibility(d, R.id.productImageLayout));
		assertEquals("Pane", text(d, R.id.productText));
		assertEquals(1, d.cart.getAdapter().getCount());
		assertEquals("Pane", rowName(d, 0).getText().toString());
		// assertSame: the rows use the one Typeface object held in Display.roboto_regular.
		assertSame(Display.roboto_regular, rowName(d, 0).getTypeface());
		assertEquals(Utils.formatPriceWithCurrency(3.00, add), text(d, R.id.pos_info_totale));

		till(d, new PosrMessage(null, PosrMessage.UPDATE_CMD, 0, 1, 0, 4.20, 0,
				new ArrayList<POSBillItem>(Arrays.asList(item(1, "Pane", 2, 1.50), item(2, "Latte", 1, 1.20)))));
		assertEquals(2, d.cart.getAdapter().getCount());
		assertEquals("Latte", rowName(d, 1).getText().toString());
		// After DELETE_CMD naming Latte, one row is left and it shows Latte, so the list sent
		// replaces the rows rather than naming the one to remove.
		till(d, new PosrMessage(null, PosrMessage.DELETE_CMD, 0, 1, 0, 1.20, 0,
				new ArrayList<POSBillItem>(Arrays.asList(item(2, "Latte", 1, 1.20)))));
		assertEquals(1, d.cart.getAdapter().getCount());
		assertEquals("Latte", rowName(d, 0).getText().toString());

		// Cash 50.00 against total 30.00 gives change 20.00, and the product picture is hidden.
		till(d, new PosrMessage(null, PosrMessage.TOTAL_CMD, 0, 1, 50.00, 30.00, 0, null));
		assertEquals(View.VISIBLE, visibility(d, R.id.pos_info_cashpayment));
		assertEquals(View.INVISIBLE, visibility(d, R.id.productImageLayout));
		assertEquals("Contanti\n" + Display.formatPrice(50.00), text(d, R.id.pos_info_cash));
		assertEquals("Resto\n" + Display.formatPrice(20.00), text(d, R.id.pos_info_resto));

		// RESET_CMD returns to the idle view and empties the bill list.
		till(d, new PosrMessage(null, PosrMessage.RESET_CMD, 0, 1, 0, 0, 0, null));
		assertEquals(View.VISIBLE, visibility(d, R.id.placeholder));
		assertEquals(View.GONE, visibility(d, R.id.cart));
		assertEquals(View.GONE, visibility(d, R.id.pos_info_cashpayment));
		assertEquals(0, d.cart.getAdapter().getCount());
	}

	@Test
	public void showsNoChangeWhileMoneyIsStillDue() throws Exception {
		Display d = start();
		// Cash 20.00 is below the total 30.00, so the cash and change section stays hidden.
		till(d, new PosrMessage(null, PosrMessage.TOTAL_CMD, 0, 1, 20.00, 30.00, 0, null));
		assertEquals(View.GONE, visibility(d, R.id.pos_info_cashpayment));
	}

	@Test
	public void refusesObjectsOfOtherClasses() throws Exception {
		Display d = start();
		PosrMessage before = d.posrMessage;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// A serialised java.io.File, sent with SB, does not replace posrMessage and leaves the
		// placeholder showing, so objects of other classes are refused.
		out.writeObject(new File("/mnt/sdcard"));
		out.close();
		command("SB", bytes.toByteArray());
		// One idle lets any update posted by the server run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, d.posrMessage);
		assertEquals(View.VISIBLE, visibility(d, R.id.placeholder));
	}

	@Test
	public void showsTaxesAndAddsThemToTheTotal() throws Exception {
		Display d = start();
		// Net 10.00 and taxes 2.20 are shown apart and add up to 12.20 in the total; the later
		// change is 20.00 - 12.20 = 7.80.
		PosrMessage add = add(d, item(1, "Pane", 1, 10.00), 10.00, 2.20);
		assertEquals(View.VISIBLE, visibility(d, R.id.taxes_section));
		assertEquals(Display.formatPrice(10.00), text(d, R.id.net_value));
		assertEquals(Display.formatPrice(2.20), text(d, R.id.tax_value));
		assertEquals(Utils.formatPriceWithCurrency(12.20, add), text(d, R.id.pos_info_totale));
		till(d, new PosrMessage(null, PosrMessage.TOTAL_CMD, 0, 1, 20.00, 10.00, 2.20, null));
		assertEquals("Resto\n" + Display.formatPrice(7.80), text(d, R.id.pos_info_resto));
		till(d, new PosrMessage(null, PosrMessage.RESET_CMD, 0, 1, 0, 0, 0, null));
		assertEquals(View.GONE, visibility(d, R.id.taxes_section));
	}

	static int image(Display d, int id) {
		// Gives the resource id that the ImageView's drawable was loaded from.
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void brandPropertySwitchesTheImages() {
		Display d = start();
		assertEquals(R.drawable.placeholder_aztlon, image(d, R.id.placeholder));
		assertEquals(R.drawable.logo_aztlon, image(d, R.id.logo));
		// The property is overridden before a new start because the images are read when a Display
		// is built. RCH and MCT each swap both images.
		ShadowSystemProperties.override("persist.com.ixvibex.posr.brand", "RCH");
		d = start();
		assertEquals(R.drawable.logo_rch, image(d, R.id.placeholder));
		assertEquals(R.drawable.logo_atos, image(d, R.id.logo));
		ShadowSystemProperties.override("persist.com.ixvibex.posr.brand", "MCT");
		d = start();
		assertEquals(R.drawable.logo_mct, image(d, R.id.placeholder));
		assertEquals(R.drawable.logo_dynamico, image(d, R.id.logo));
	}

	@Test
	public void installationRefusesTheCodeAndSaysSo() {
		Display d = start();
		// With InstallApp refusing every code, OK puts invalid_code in the progress text and
		// empties the code field.
		d.initInstallation(new InstallApp(d));
		EditText code = (EditText) d.findViewById(R.id.input_code_passwd);
		code.setText("123456");
		d.findViewById(R.id.input_code_ok).performClick();
		assertEquals(d.getString(R.string.invalid_code), text(d, R.id.install_progress));
		assertEquals("", code.getText().toString());
	}
}
