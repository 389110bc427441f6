/*
 * Checks POSBillItemList and POSBillItem arithmetic without any views: merging repeated items,
 * bill totals per item type, minus variants, and cent rounding for items sold by weight. Most
 * items come from item, which varies only id, type, quantity and price. Each test starts from the
 * empty list in the field.
 */
package com.ixvibex.pos.bills;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class POSBillItemListTest {

	POSBillItemList list = new POSBillItemList();

	static POSBillItem item(long id, int type, double q, double price) {
		return new POSBillItem(id, "item " + id, type, 1, q, price, 1, "", 1, 22f, false, 1f, 0, 0L, null);
	}

	static POSBillItem withVariants(long id, int... variantIds) {
		POSBillItem item = item(id, POSBillItemList.ITEM_ARTICOLO_STANDARD, 1, 2.00);
		for (int v : variantIds)
			item.variantList.addItem(v, "variant " + v, 0.50f, 1);
		return item;
	}

	@Test
	public void addOrIncrementMergesSameIdPriceAndSavedFlag() {
		// Same id, price and saved flag merge: quantities 1 + 2 give one row of 3.
		list.addOrIncrement(item(1, 0, 1, 2.00));
		list.addOrIncrement(item(1, 0, 2, 2.00));
		assertEquals(1, list.size());
		assertEquals(3, list.getQuantity(0), 0);

		// Price 2.50 opens a new row. A saved copy of that item opens a third, although its id and
		// price match.
		list.addOrIncrement(item(1, 0, 1, 2.50));
		POSBillItem saved = item(1, 0, 1, 2.50);
		saved.itemSaved = true;
		list.addOrIncrement(saved);
		assertEquals(3, list.size());

		// After a subtotal row, the same 2.00 item starts a fresh row at index 4 instead of
		// joining row 0, so a subtotal stops merging with the rows above it.
		list.addOrIncrement(item(9, POSBillItemList.ITEM_SUBTOTALE, 1, 0));
		list.addOrIncrement(item(1, 0, 1, 2.00));
		assertEquals(5, list.size());
		assertEquals(1, list.getQuantity(4), 0);
	}

	@Test
	public void addOrIncrementMergesOnlyTheSameVariantsInOrder() {
		list.addOrIncrement(withVariants(1, 5, 6));
		list.addOrIncrement(withVariants(1, 5, 6));
		assertEquals(1, list.size());
		assertEquals(2, list.getQuantity(0), 0);
		// Variants 6, 5 hold the same ids as 5, 6 but in another order, and still open a new row.
		list.addOrIncrement(withVariants(1, 6, 5));
		assertEquals(2, list.size());
		POSBillItem saved = withVariants(1, 6, 5);
		saved.itemSaved = true;
		list.addOrIncrement(saved);
		assertEquals(3, list.size());
	}

	@Test
	public void totalCountsEachTypeInCents() {
		list.add(item(1, POSBillItemList.ITEM_ARTICOLO_STANDARD, 2, 1.50));
		list.add(item(2, POSBillItemList.ITEM_SUBTOTALE, 1, 3.00));
		list.add(item(3, POSBillItemList.ITEM_COPERTO, 2, 1.00));
		list.add(item(4, POSBillItemList.ITEM_RESO, 1, 0.70));
		list.add(item(5, POSBillItemList.ITEM_SCONTO_SUBTOTALE, 2, 0.20));
		list.add(item(6, POSBillItemList.ITEM_SERVICE_CHARGE, 3, 0.10));
		// 3.00 + 2.00 - 0.70 - 0.20 + 0.10
		assertEquals(4.20f, list.getTotale(), 0.001f);
		// 3.00 - 0.70 - 0.40: no cover or service charge, discounts times quantity
		assertEquals(1.90f, list.getParziale(10), 0.001f);
		// With argument 1 only the first row, 2 x 1.50, is counted; with 10, all six rows are.
		assertEquals(3.00f, list.getParziale(1), 0.001f);
	}

	@Test
	public void minusVariantsLowerTheItemAmount() {
		POSBillItem item = item(1, 0, 2, 2.00);
		// A minus variant of 0.50 on quantity 2 takes 1.00 off 2 x 2.00, leaving 3.00, or 300
		// cents, by both the list and the item.
		item.variantList.addItem(5, "senza", 0.50f, POSBillItemVariantList.VARIANT_TYPE_MINUS);
		list.add(item);
		assertEquals(3.00f, list.getItemAmount(0), 0.001f);
		assertEquals(3.00f, item.getItemAmount(), 0.001f);
		assertEquals(300, list.getCentItemAmount(0));
	}

	@Test
	public void saleMeasurePricesAreRoundedToCents() {
		POSBillItem item = item(1, 0, 1, 12.00);
		item.itemSaleMeasure = 1;
		// 12.00 x 0.333 = 3.996, which rounds to 4.00, or 400 cents; getAbsoluteItemPrice still
		// gives the unit price 12.00.
		item.itemQuantitySold = 0.333f;
		assertEquals(4.00, item.getItemPrice(), 0.0001);
		assertEquals(400, item.getCentItemPrice());
		assertEquals(12.00, item.getAbsoluteItemPrice(), 0);
	}

	@Test
	public void customerDiscountItemKeepsItsSize() {
		// The longer constructor with type 7; its last argument, 3, comes back as itemSize.
		POSBillItem item = new POSBillItem(1, "sconto", 7, 1, 1, 1.00, 1, "", 1, 22f, false, 1f, 0, false, false, 0L, true, 3);
		assertEquals(3, item.itemSize);
	}

	@Test
	public void hardCopyKeepsVariantQuantities() {
		POSBillItemVariantList variants = new POSBillItemVariantList();
		variants.addItem(5, "latte", 0.30f, 1);
		variants.get(0).variantQuantity = 2;
		// The copy keeps the quantity 2 set after addItem, not only the values given to addItem,
		// as well as the cost 0.30.
		POSBillItemVariantList copy = variants.doHardCopy();
		assertEquals(2, copy.get(0).variantQuantity, 0);
		assertEquals(0.30, copy.getCost(0), 0.0001);
	}
}
