/*
 * Holds the ordered items of one bill and tracks whether the bill is closed, open or printing.
 * Adding any item while the status is CLOSED first empties the list and opens it, so the first
 * sale after complete() or close() starts a fresh bill. addOrIncrement merges a repeated standard
 * article into an existing line after the last subtotal instead of appending a new line. Totals
 * walk the list and add or subtract each line according to its itemType code; getTotale works in
 * whole cents and divides by 100 at the end, while getParziale and the per-type totals sum float
 * prices directly.
 */
package com.ixvibex.pos.bills;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class POSBillItemList {
	/**
	 * Items in bill order; the position passed to every accessor indexes this list. It is public,
	 * so callers can change it without the CLOSED check that add performs.
	 */
	public ArrayList<POSBillItem> blist = new ArrayList<>();
	List<Float> vatTable = new ArrayList<>();

	/**
	 * Item type codes stored in itemType; a type with no case in a total, such as ITEM_SUBTOTALE
	 * or ITEM_VARIANTE, adds nothing to it.
	 */
	public static final int ITEM_ARTICOLO_STANDARD  = 0;
	public static final int ITEM_VARIANTE  = 1;
	public static final int ITEM_VENDITA_REPARTO  = 3;
	public static final int ITEM_SUBTOTALE = 4;
	public static final int ITEM_MAGGIORAZIONE_SUBTOTALE = 5;
	public static final int ITEM_SCONTO_SUBTOTALE = 7;
	public static final int ITEM_ABBUONO = 8;
	public static final int ITEM_RESO = 10;
	public static final int ITEM_MAGGIORAZIONE = 11;
	public static final int ITEM_SERVICE_CHARGE = 12;
	public static final int ITEM_COPERTO = 14;
	public static final int ITEM_VOUCHER = 15;
	
	
	// total slip steps
	public static final int CLOSED = 0;
	public static final int OPEN = 1;
	public static final int PRINTING = 2;
	
	
	/**
	 * Starts CLOSED, so the first add on a new instance also runs clear() and open().
	 */
	private int status = CLOSED;

	public void clear()
	{
		blist.clear();
	}
	
	public void close() {
		status = CLOSED;
	}
	
	public void open() {
		status = OPEN;
	}
	
	public void printing() {
		status = PRINTING;
	}
	
	/**
	 * Leaves the list empty and CLOSED; the next add clears again and reopens.
	 */
	public void complete() {
		close();
		clear();
	}
	
	public boolean isOpened() {
		return status == OPEN;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void remove(int pos) {
		blist.remove(pos);
	}
	
	public POSBillItem get(int j) {
		return blist.get(j);
	}
	
	/**
	 * Inserts at index and shifts later items; index must lie within 0..size() after any reset, so
	 * on a CLOSED bill only 0 is accepted because the list is emptied first. Returns the new size.
	 */
	public int addAt(POSBillItem b, int index) {
		if( status == CLOSED ) {
			clear();
			open();
		}
		blist.add(index, b);
		return blist.size();		
	}
	
	public int add(POSBillItem b) {
		if( status == CLOSED ) {
			clear();
			open();
		}
		blist.add(b);
		return blist.size();
	}
	
	/* adds the item, or increments the quantity of a matching item added after the last subtotal */
	public int addOrIncrement(POSBillItem b) {
		if( status == CLOSED ) {
			clear();
			open();
		}

		// starting point of search: last subtotal
		int start = 0;
		// Scans the whole list so start ends one past the last ITEM_SUBTOTALE; for example, with a
		// subtotal at index 2 of five items, only indexes 3 and 4 are searched, so lines before a
		// subtotal are never merged into.
		for(int i=0; i<size(); i++)
			if(getType(i) == ITEM_SUBTOTALE)
				start = i+1;
		
		// An item with category 0 inherits the category of the current last line, or 0 on an empty
		// bill.
		if(b.itemCategory == 0)
			b.itemCategory = getLastItemCategory();
		
		// Only standard articles can merge; every other type falls through to add. The search runs
		// from the end, so only the most recent line with the same itemId is examined, and the
		// method returns right after it whether it merged or appended.
		if(b.itemType == ITEM_ARTICOLO_STANDARD) {
			// for std item search
			for( int j=size()-1; j>=start; j-- )
				if((getId(j) == b.itemId)) {
						
						// When the existing line has no variants, a merge needs an equal price, no
						// variants on the new item and the same saved flag on both; any mismatch
						// appends the new item as its own line.
						if(getVariantList(j) == null || getVariantList(j).size() == 0) { //no need to check variants
							if ((getPrice(j) == b.getItemPrice()) && ((b.variantList == null) || (b.variantList.size() == 0))) {
								if(hasBeenAlreadySaved(j) && b.itemSaved ||
										!hasBeenAlreadySaved(j) && !b.itemSaved) {
									// Example: an existing line of quantity 2 plus a new item of
									// quantity 1 becomes one line of 3, and the list size is
									// unchanged.
									double q = getQuantity(j);
									setQuantity(j, b.itemQuantity + q);
								} else
									add(b);
							}
							else
								add(b);
						} else { //check variants
							// With variants, a merge needs the same variant ids in the same order,
							// the same price and the same saved flag.
							if(getVariantList(j).size() != 0) {
								if(checkSameVariantSet(get(j), b)) {
									if(getPrice(j) == b.getItemPrice() && hasBeenAlreadySaved(j) == b.itemSaved) {
										double q = getQuantity(j);
										setQuantity(j, b.itemQuantity + q);
									}
									else
										add(b);
								}
								else
									add(b);
								
							}
							else
								add(b); //FIXME voglio controllare le variants ma questo articolo ne ha una lista vuota
								
						}
							
					return size();
				}
		}
		
		// or add new
		add(b);
		// Reached when b is not a standard article or when no line after the last subtotal has its
		// itemId.
		return size();
	}
	
	/**
	 * Compares variant ids position by position, so the same ids in a different order count as
	 * different; costs and types are not compared.
	 */
	private boolean checkSameVariantSet(POSBillItem a, POSBillItem b) {
		if( a.variantList.size() != b.variantList.size())
			return false;
		
		for(int i=0; i<a.variantList.size(); i++)
			if(a.variantList.getId(i) != b.variantList.getId(i))
				return false;
						
		return true;
	}

	public double getQuantity(int position) {
		return blist.get(position).itemQuantity;
	}
	
	public void setQuantity(int position, double quantity) {
		blist.get(position).itemQuantity = quantity;
	}

	public void setPrice(int position, double price) {
		blist.get(position).setItemPrice(price);
	}
	
	public void setItemQuantitySold(int position, float q) {
		blist.get(position).itemQuantitySold = q;
	}
	
	public void setNote(int position, String note) {
		blist.get(position).itemNote = note;
	}
	
	public String getName(int position) {
		return blist.get(position).itemName;
	}
	
	public String getNote(int position) {
		return blist.get(position).itemNote;
	}
	
	public int getPhase(int position) {
		return blist.get(position).itemPhase;
	}
	
	public float getItemQuantitySold(int position) {
		return blist.get(position).itemQuantitySold;
	}

	public double getPrice(int position) {
		return blist.get(position).getItemPrice();
	}
	
	public double getPercentVariation(int position) {
		return blist.get(position).itemPercentage;
	}
	
	public double getAbsolutePrice(int position) {
		return blist.get(position).getAbsoluteItemPrice();
	}
	
	public long getId(int position) {
		return blist.get(position).itemId;
	}
	
	public float getVatValue(int position) {
		return blist.get(position).itemVATValue;
	}
	
	public boolean isVatFree(int position) {
		return blist.get(position).itemVATFree;
	}
	
	public int getType(int position) {
		return blist.get(position).itemType;
	}

	/**
	 * Returns null on an empty bill; the other getLast methods return -1 for the type and 0 for
	 * the category, VAT and cost.
	 */
	public POSBillItem getLastItem() {		
		if(size() > 0)
			return blist.get(size()-1);		
		else
			return null;
	}
	
	public int getLastItemType() {		
		if(size() > 0)
			return blist.get(size()-1).itemType;		
		else
			return -1;
	}
	
	public long getLastItemCategory() {		
		if(size() > 0)
			return blist.get(size()-1).itemCategory;	
		else
			return 0;
	}
	
	public float getLastItemVATValue() {		
		if(size() > 0)
			return blist.get(size()-1).itemVATValue;	
		else
			return 0;
	}
	
	public float getLastItemCost() {
		if(size() > 0)
			return getItemAmount(size()-1);	
		else
			return 0f;
	}
	
	public int getSaleMeasure(int position) {
		return blist.get(position).itemSaleMeasure;
	}
	
	public boolean hasBeenSent(int position) {
		return blist.get(position).itemSent;
	}
	
	private boolean hasBeenAlreadySaved(int position) {
		return blist.get(position).itemSaved;
	}
	/**
	 * True as soon as any line has itemSaved false; an empty bill gives false.
	 */
	public boolean hasUnsavedItems() {
		for(int i=0; i<size(); i++)
			if(blist.get(i).itemSaved == false)
				return true;
		
		return false;
	}
	
	public int size()
	{
		return blist.size();
	}

	public POSBillItem createItem() {
		return new POSBillItem();
	}
	
	/**
	 * Price of the first line whose itemId equals productId, or 0 when none matches, which looks
	 * the same as a line priced at zero.
	 */
	public double findPrice(int productId) {
		for(int i=0; i<size(); i++)
			if(getId(i) == productId )
				return getPrice(i);
		return 0;
	}

	public long getCentPrice(int position) {
		return blist.get(position).getCentItemPrice();
	}

	/**
	 * Each variant's signed cent cost times the line quantity is added to the item's cent price
	 * times quantity. Example: price 2.50, one non-minus variant of 0.50 and quantity 2 give 100 +
	 * 500 = 600 cents. Each compound += truncates its result to int.
	 */
	public int getCentItemAmount(int index) {
		int totale = 0;

		POSBillItemVariantList vlist = getVariantList(index);
		if( vlist != null && vlist.size() > 0 ) {
			for(int k=0; k<vlist.size(); k++) {
				long cost = vlist.getCentCost(k);
				totale += (cost * getQuantity(index));
			}
		}
		totale += (getCentPrice(index) * getQuantity(index));
		return totale;
	}

	public float getTotale()
	{
		// Sums in whole cents: ITEM_ARTICOLO_STANDARD includes its variants; ITEM_COPERTO,
		// ITEM_VENDITA_REPARTO and ITEM_VOUCHER add price times quantity; ITEM_RESO subtracts
		// price times quantity; the two surcharge types and ITEM_SERVICE_CHARGE add the price
		// alone; ITEM_SCONTO_SUBTOTALE and ITEM_ABBUONO subtract the price alone. Example: an
		// article of 300 cents and an ITEM_ABBUONO line of 50 cents give 250, returned as 2.5.
		long totale = 0;
		
		for(int i=0; i<size(); i++)
		{
			switch(getType(i))
			{
			case ITEM_ARTICOLO_STANDARD:
				double amount = getCentItemAmount(i);
				totale += amount;
				break;
			case ITEM_COPERTO:
			case ITEM_VENDITA_REPARTO:
			case ITEM_VOUCHER:
				amount = getCentPrice(i)*getQuantity(i);
				totale += amount;
				break;
			case ITEM_RESO:
				amount = getCentPrice(i)*getQuantity(i);
				totale -= amount;
				break;
			case ITEM_MAGGIORAZIONE:
			case ITEM_SERVICE_CHARGE:
			case ITEM_MAGGIORAZIONE_SUBTOTALE:
				amount = getCentPrice(i);
				totale += amount;
				break;
			case ITEM_SCONTO_SUBTOTALE:	
			case ITEM_ABBUONO:
				amount = getCentPrice(i);
				totale -= amount;
				break;
			default:
				break;
			}
		}
		
		return (float)(totale) / 100.0f;
	}

	/**
	 * Running total of the first limit lines in float units, with limit capped at size() and a
	 * negative limit giving 0. Unlike getTotale, ITEM_COPERTO and ITEM_SERVICE_CHARGE add nothing,
	 * ITEM_VOUCHER adds its price alone, and ITEM_SCONTO_SUBTOTALE and ITEM_ABBUONO subtract price
	 * times quantity.
	 */
	public float getParziale(int limit)
	{
		float totale = 0;
		if( limit > size() )
			limit = size();
		for(int i=0; i<limit; i++)
		{
			switch(getType(i))
			{
			case ITEM_ARTICOLO_STANDARD:
				totale += getItemAmount(i);
				break;
			case ITEM_VENDITA_REPARTO:
				totale += getPrice(i)*getQuantity(i);
				break;
			case ITEM_MAGGIORAZIONE_SUBTOTALE:
			case ITEM_VOUCHER:
			case ITEM_MAGGIORAZIONE:
				totale += getPrice(i);
				break;
			case ITEM_RESO:
			case ITEM_SCONTO_SUBTOTALE:	
			case ITEM_ABBUONO:
				totale -= getPrice(i)*getQuantity(i);
				break;
			default:
				break;
			}
		}
		
		return totale;
	}
	
	/**
	 * Float counterpart of getCentItemAmount: the price plus each signed variant cost, all times
	 * the quantity, with no rounding to cents.
	 */
	public float getItemAmount(int index) {
		float totale=0;
		POSBillItemVariantList vlist = getVariantList(index);
		if( vlist != null && vlist.size() > 0 )
			for(int k=0; k<vlist.size(); k++)
			{
				double cost = vlist.getCost(k);
				totale += (getQuantity(index) * cost);
			}
		totale += (getPrice(index)*getQuantity(index));
		
		return totale;
	}
	
	/**
	 * Returns a new list holding the same item objects, so reordering it leaves blist alone, but
	 * edits to an item show in the bill.
	 */
	public ArrayList<POSBillItem> getItemList()
	{
		ArrayList<POSBillItem> items = new ArrayList<POSBillItem>();
		
		for(int i=0; i<size(); i++)
		{
			items.add(blist.get(i));
		}
		
		return items;
	}
	
	/**
	 * Writes each item's index and fields to the Android debug log.
	 */
	public void printList() {
		for(int j=0; j<size(); j++) {
			Log.d("printList", "item " + j);
			printItem(blist.get(j));
		}
			
	}
	
	public void printItem(POSBillItem item){
		Log.d("printItem", "item.itemId: " + item.itemId);
		Log.d("printItem", "item.itemName: " + item.itemName);
		Log.d("printItem", "item.itemPrice: " + item.getItemPrice());
		Log.d("printItem", "item.itemCategory: " +item.itemCategory);
		Log.d("printItem", "item.itemQuantity: " +item.itemQuantity);
		Log.d("printItem", "item.itemVATValue: " + item.itemVATValue);
		
			for(int j=0; j<item.variantList.size(); j++) {
				Log.d("printList", "item variant " + j
					);
				Log.d("printItemVariant", "variant: " + item.variantList.getDescription(j));
			}

	}
	
	/**
	 * Sums the prices of ITEM_RESO lines without multiplying by quantity; getTotaleSconti and
	 * getTotaleAbbuoni do the same for their own types.
	 */
	public float getTotaleResi()
	{
		float totale_resi=0;
		for(int j=0; j<size(); j++)
			if(getType(j) == ITEM_RESO)
				totale_resi += getPrice(j);
		
		return totale_resi;
	}
	
	public float getTotaleSconti()
	{
		float totale_sconti=0;
		for(int j=0; j < size(); j++)
			if(getType(j) == ITEM_SCONTO_SUBTOTALE)
				totale_sconti += getPrice(j);
		
		return totale_sconti;
	}
	
	public float getTotaleAbbuoni()
	{
		float totale_abbuoni=0;
		for(int j=0; j<size(); j++)
			if(getType(j) == ITEM_ABBUONO)
				totale_abbuoni += getPrice(j);
		
		return totale_abbuoni;
	}
	
	
	/**
	 * Adds the prices of both ITEM_MAGGIORAZIONE_SUBTOTALE and ITEM_MAGGIORAZIONE lines;
	 * ITEM_SERVICE_CHARGE is not included.
	 */
	public float getTotaleMaggiorazioni() {
		float totale_maggiorazioni = 0;
		for(int j = 0; j < size(); j++)
			if(	(getType(j) == ITEM_MAGGIORAZIONE_SUBTOTALE) || 
				(getType(j) == ITEM_MAGGIORAZIONE)
				)
				totale_maggiorazioni += getPrice(j);
		return totale_maggiorazioni;
	}
	
	public float getTotaleTickets() {
		return 0;
	}

	/**
	 * Returns the item's own list object, so changes made through it alter that bill line.
	 */
	public POSBillItemVariantList getVariantList(int position) {
		return blist.get(position).variantList;
	}

}
