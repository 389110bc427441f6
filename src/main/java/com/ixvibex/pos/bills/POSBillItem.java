/*
 * Holds one bill line: identity, type, category, VAT data, quantity, unit price, phase, note,
 * variants, voucher, sale measure, send and save flags, removal data and menu links. The unit
 * price stays private, and getItemPrice scales it by the quantity sold when a sale measure is set,
 * while getAbsoluteItemPrice returns it raw. getItemAmount combines that price with variant costs
 * and the item quantity into a line total. A selected flag is toggled through setSelected and
 * unselect, and every constructor fills a different subset of fields.
 */
package com.ixvibex.pos.bills;

import com.ixvibex.pos.vouchers.Voucher;

import java.io.Serializable;
import java.util.ArrayList;

public class POSBillItem implements Serializable {
	
	/**
	 * Fixed so serialized items stay readable while the class shape is compatible; changing it
	 * breaks reading earlier serialized items.
	 */
	private static final long serialVersionUID = -1836713989345922213L;

	public static final int ITEM_REMOVE_TYPE_IMMEDIATELY = 1;
	public static final int ITEM_REMOVE_TYPE_AFTER_ORDER = 2;
	public static final int ITEM_REMOVE_TYPE_AFTER_SALE = 3;

	public static final int ITEM_REMOVE_REASON_DELETE = 1;
	public static final int ITEM_REMOVE_REASON_BROKEN = 2;
	public static final int ITEM_REMOVE_REASON_COMPLAINT = 3;
	public static final int ITEM_REMOVE_REASON_GIFT = 4;
	public static final int ITEM_REMOVE_REASON_PERSONAL = 5;

	public int uniqueId = 0;
	
	public long itemId = 0;
	
	public int itemType = 0;
	public boolean itemIsCustomerDiscount = false;
	public long itemCategory = 0;
	public float itemVATValue = 0;
	public boolean itemVATFree = false;
	/**
	 * Defaults to 1 and is also returned as the department index by getDeptIndex.
	 */
	public int itemVATIndex = 1;
    public String itemName = "";
    public double itemQuantity = 0;	
    /**
     * Unit price before any sale-measure scaling; read it through getItemPrice or
     * getAbsoluteItemPrice depending on which is needed.
     */
    private double itemPrice = 0;
    public String itemNote = "";
    public int itemPhase = 1;
    
    //array varianti
    public POSBillItemVariantList variantList = new POSBillItemVariantList();    

    //carta sconto
    public Voucher voucher = null;
      
    public int itemSaleMeasure = 0; // 0 = no sale measure
    /**
     * Multiplier applied to the unit price only when itemSaleMeasure is non-zero.
     */
    public float itemQuantitySold = 1; // default value
  
	public boolean itemSent = false;
	public boolean itemSaved = false;

	// sconto %
	public double itemPercentage = 0;
	
	public long itemTimestamp = 0;
	
	/**
	 * Stays -1 unless a constructor taking a size argument is used.
	 */
	public int itemSize = -1;

	public int removeType;
	public int removeReason;
	public String removeNote;
	public String menuId;
	public String menuType;
	
	//coda tallonario
	public ArrayList<Integer> itemTallons = new ArrayList<>();

	public String itemImgFile;
	
	public POSBillItem() {}
	
	/**
	 * Leaves itemSize at -1 and the sent and saved flags false.
	 */
	public POSBillItem( long id, String name, int type,	long category, double q, double p, int f, String note,
						int vat_index, float vat, boolean vat_free,
						float quantity_sold, int quantity_sale, long timestamp, String imgFile )
	{			
		itemId = id;
		itemName = name;
		itemCategory = category;
		itemType = type;
		itemQuantity = q;
		itemPrice = p;
		itemPhase = f;
		itemNote = note;
		itemVATIndex = vat_index;
		itemVATValue = vat;
		itemVATFree = vat_free;
		itemSaleMeasure = quantity_sale;
		itemQuantitySold = quantity_sold;
		itemTimestamp = timestamp;
		itemImgFile = imgFile;
	}

	public POSBillItem( long id, String name, int type,	long category, double q, double p, int f, String note,
						int vat_index, float vat, boolean vat_free,
						float quantity_sold, int quantity_sale, long timestamp, String imgFile, int size )
	{
		itemId = id;
		itemName = name;
		itemCategory = category;
		itemType = type;
		itemQuantity = q;
		itemPrice = p;
		itemPhase = f;
		itemNote = note;
		itemVATIndex = vat_index;
		itemVATValue = vat;
		itemVATFree = vat_free;
		itemSaleMeasure = quantity_sale;
		itemQuantitySold = quantity_sold;
		itemTimestamp = timestamp;
		itemImgFile = imgFile;
		itemSize = size;
		
	}

	/**
	 * Sets the sent and saved flags and the size but leaves itemImgFile null.
	 */
	public POSBillItem( long id, String name, int type,	long category, double q, double p, int f, String note,
			int vat_index, float vat, boolean vat_free,
			float quantity_sold, int quantity_sale, boolean sent, boolean saved,
			long timestamp, int size )
	   {
		itemId = id;
		itemName = name;
		itemCategory = category;
		itemType = type;
		itemQuantity = q;
		itemPrice = p;
		itemPhase = f;
		itemNote = note;
		itemVATIndex = vat_index;
		itemVATValue = vat;
		itemVATFree=vat_free;
		itemSaleMeasure = quantity_sale;
		itemQuantitySold = quantity_sold;
		itemSent = sent;
		itemSaved = saved;	
		itemTimestamp = timestamp;    
		itemSize = size;
	}

	/**
	 * Sets the customer discount flag but leaves itemImgFile unset.
	 */
	public POSBillItem( long id, String name, int type,	long category, double q, double p, int f, String note,
						int vat_index, float vat, boolean vat_free,
						float quantity_sold, int quantity_sale, boolean sent, boolean saved,
						long timestamp, boolean isCustomerDiscount, int size  )
	{
		itemId = id;
		itemName = name;
		itemCategory = category;
		itemType = type;
		itemQuantity = q;
		itemPrice = p;
		itemPhase = f;
		itemNote = note;
		itemVATIndex = vat_index;
		itemVATValue = vat;
		itemVATFree=vat_free;
		itemSaleMeasure = quantity_sale;
		itemQuantitySold = quantity_sold;
		itemSent = sent;
		itemSaved = saved;	
		itemTimestamp = timestamp;	
		itemIsCustomerDiscount = isCustomerDiscount;  
		itemSize = size;
	}
  
	/**
	 * Sums each variant cost times itemQuantity, then adds the scaled price times itemQuantity;
	 * for quantity 2, variant costs 0.50 and 1.00 and price 4.00 the result is 1.0 + 2.0 + 8.0 =
	 * 11.0.
	 */
	public float getItemAmount(){					
		float totale=0;
		if(variantList!= null){
			if (variantList.size()>0){
				for (int k=0; k<variantList.size(); k++){
					double cost=variantList.getCost(k);
					totale += itemQuantity* cost;
				}
			}

		}
		return (float) (totale+getItemPrice()*itemQuantity);
	}
	
	public double getItemPrice() {
	
		double price;
					
		if (itemSaleMeasure == 0) // no sale measure
			price = itemPrice;
		else {
			// Rounds the scaled price to whole cents, for example 0.3f times 10.00 is about
			// 3.0000001, times 100 rounds to 300, giving 3.00.
			long fp = Math.round((itemQuantitySold * itemPrice) * 100);
			price = fp / (float) 100;
		}
		return price;
	}

	/**
	 * Gives the same scaled price as a whole number of cents, for example 2.50 with no sale
	 * measure returns 250.
	 */
	public long getCentItemPrice() {
		
		double price = itemPrice;
		long price_cent;
					
		if (itemSaleMeasure == 0) // no sale measure
			price_cent = Math.round(price * 100);
		else
			price_cent = Math.round((itemQuantitySold * price) * 100);
		return price_cent;
	}

	public boolean isScontoClienteSubtotale() {
		// True only for a subtotal discount that is also flagged as a customer discount.
		return ( itemType == POSBillItemList.ITEM_SCONTO_SUBTOTALE && itemIsCustomerDiscount );
	}
	
	public int getDeptIndex() {
		return itemVATIndex;
	}
	
	public void setItemPrice(double price) {
	
		itemPrice = price;
	}

	public double getAbsoluteItemPrice() {

		return itemPrice;
	}
	
	
	/**
	 * @return this item
	 */
	public POSBillItem unselect() {
	
		selected = false;
		return this;
	}
	
	/**
	 * @return false if already selected
	 */
	public boolean setSelected() {
	
		// select only item not yet selected
		if (selected)
			return false;
		else {
			selected = true;
			return true;
		}
	}
	
	/**
	 * Public and starts false, so it can also be changed without setSelected or unselect.
	 */
	public boolean selected = false;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
}
