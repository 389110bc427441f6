/*
 * Checks how ContoAdapter turns rows of a POSBillItemList into views. Each test fills the shared
 * list through add, then inflates a fresh row with getView and reads texts, text colours and
 * backgrounds back. The expected strings fix the formatting: prices with two decimals, weights
 * with three, whole quantities with none, and variant lines indented by three spaces.
 */
package com.ixvibex.pos.bills;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvibex.posr.R;
import com.ixvibex.sync.PosrMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContoAdapterTest {

	Context ctx = RuntimeEnvironment.getApplication();
	POSBillItemList list = new POSBillItemList();
	ContoAdapter adapter = new ContoAdapter(ctx, R.layout.pos_conto_item, R.id.item_name, list, new PosrMessage());

	POSBillItem add(String name, int type, double q, double price) {
		// The id follows list position, so the first item is 1 and the second 2. Apart from name,
		// type, quantity and price, every item gets the same constructor arguments.
		POSBillItem item = new POSBillItem(list.size() + 1, name, type, 1, q, price, 1, "", 1, 22f, false, 1f, 0, 0L, null);
		list.add(item);
		return item;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int background(View row) {
		// Holds only while the row background is a ColorDrawable; any other drawable makes the
		// cast throw.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void showsQuantityAmountMeasureVariantsAndNote() {
		POSBillItem bread = add("Pane", 0, 3, 4.00);
		bread.itemNote = "senza sale";
		// cipolla keeps its added quantity and shows as "- cipolla" with -1.50, which is 0.50
		// times the item's 3, in pos_red. olive, with variantQuantity 1, shows as "+ 3 olive" with
		// 3.00, which is 1.00 x 3.
		bread.variantList.addItem(7, "cipolla", 0.50f, 0);
		bread.variantList.addItem(8, "olive", 1.00f, 1);
		bread.variantList.get(1).variantQuantity = 1;
		POSBillItem cheese = add("Parmigiano", 0, 1, 18.00);
		// Sale measure 1 prices by weight: 0.25 kg at 18.00 gives 4.50, and the label shows 0.250
		// kg with three decimals.
		cheese.itemSaleMeasure = 1;
		cheese.itemQuantitySold = 0.25f;

		View row = adapter.getView(0, null, null);
		assertEquals("Pane", text(row, R.id.item_name));
		assertEquals("3", text(row, R.id.item_quantity));
		// 12.00 is 3 x 4.00 alone; the variant amounts appear only on their own lines and are not
		// added in here.
		assertEquals("12.00", text(row, R.id.item_cost));
		assertEquals("3 x 4.00", text(row, R.id.item_unitary_cost));
		assertEquals("   senza sale", text(row, R.id.item_note));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_note).getVisibility());
		ViewGroup variants = (ViewGroup) row.findViewById(R.id.item_variants);
		assertEquals(2, variants.getChildCount());
		assertEquals("   - cipolla", text(variants.getChildAt(0), R.id.item_variant_name));
		assertEquals("-1.50", text(variants.getChildAt(0), R.id.item_variant_cost));
		assertEquals(ctx.getResources().getColor(R.color.pos_red), ((TextView) variants.getChildAt(0).findViewById(R.id.item_variant_cost)).getCurrentTextColor());
		assertEquals("   + 3 olive", text(variants.getChildAt(1), R.id.item_variant_name));
		assertEquals("3.00", text(variants.getChildAt(1), R.id.item_variant_cost));

		row = adapter.getView(1, null, null);
		assertEquals("0.250 kg x 18.00", text(row, R.id.item_unitary_cost));
		assertEquals("4.50", text(row, R.id.item_cost));
		assertEquals(0xFFDAEDD0, background(row));
	}

	@Test
	public void showsReturnsInRedAndClosedBillsInTheirColour() {
		// Type 10 shows its amount negated, -2.00, and its name in pos_red.
		add("Reso", 10, 1, 2.00);
		View row = adapter.getView(0, null, null);
		assertEquals("-2.00", text(row, R.id.item_cost));
		assertEquals(ctx.getResources().getColor(R.color.pos_red), ((TextView) row.findViewById(R.id.item_name)).getCurrentTextColor());
		// After close, the same position drawn again gets the lightest_blue background, so the
		// closed state is read on every getView.
		list.close();
		assertEquals(ctx.getResources().getColor(R.color.lightest_blue), background(adapter.getView(0, null, null)));
	}
}
