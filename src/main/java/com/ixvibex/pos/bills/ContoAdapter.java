/*
 * Renders each line of a bill as a list row, building a fresh view from the item layout for every
 * position and filling it from the shared POSBillItemList rather than from the adapter's own item
 * slots. Each row gets the ellipsized name, an optional quantity, a signed total price, a
 * unit-price line, one inflated sub-row per variant and an optional note. PosrMessage supplies the
 * decimal places and price formatting, so it must be set before any row is drawn. Background
 * colours mark subtotal rows and sale-measure rows, and a printing or closed bill status overrides
 * them all.
 */
package com.ixvibex.pos.bills;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvibex.pos.utils.Utils;
import com.ixvibex.posr.Display;
import com.ixvibex.posr.R;
import com.ixvibex.sync.PosrMessage;

/*
 * Draw the receipt/bill aspect
 */
public class ContoAdapter extends ArrayAdapter<POSBillItem> {
	
	private Context ctx;
	private int item_layout;
	/**
	 * The source of every value shown; getCount and getView read this list directly.
	 */
	private POSBillItemList posBillItemList;
	private PosrMessage posrMessage;
	/**
	 * Labels for sale measures, indexed by an item's sale measure value, so that value must stay
	 * within the array's bounds.
	 */
	private String[] measures;
	
	public ContoAdapter(Context context, int layout, int textResourceId,
			POSBillItemList billList, PosrMessage posrMessage) {
		// The base adapter receives the underlying item list, but the row count and contents come
		// from posBillItemList.
		super(context, layout, textResourceId, billList.getItemList());

		this.posBillItemList = billList;		
		this.item_layout = layout;
		this.ctx = context;
		this.posrMessage = posrMessage;

		measures = context.getResources().getStringArray(R.array.sale_measures);
	}
	
	/**
	 * Replaces the formatting settings used by later getView calls; rows already drawn keep their
	 * old formatting.
	 */
	public void setPosrMessage(PosrMessage posrMessage) {
		this.posrMessage = posrMessage;
	}
	
	@Override
	public int getCount() {
		// The row count follows the bill list's size, so the list must change before the view is
		// refreshed.
		return posBillItemList.size();
	}

	@Override
	public POSBillItem getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {            
             
		LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent and ignores convertView, so every call builds a new row view.
		View v = vi.inflate(item_layout, null);
		
		TextView t;

		double q;
		int itemType;
		
		TextView itemName = null;
		itemType = posBillItemList.getType(position);			
		String st  = posBillItemList.getName(position);			
		
		if (st != null) {		
			// Names are cut to 30 characters so long names do not push the price column.
			st = Utils.ellipsize( st, 30 );

			itemName = (TextView) v.findViewById(R.id.item_name);
			if (itemName != null) {
				itemName.setText(st);
				itemName.setTypeface(Display.roboto_regular);
			}				
		}

		q = posBillItemList.getQuantity(position);			 
		// item types that show a quantity
		if (itemType == POSBillItemList.ITEM_ARTICOLO_STANDARD ||
			itemType == POSBillItemList.ITEM_VENDITA_REPARTO ||
			itemType == POSBillItemList.ITEM_RESO ||
			itemType == POSBillItemList.ITEM_SERVICE_CHARGE ||
			itemType == POSBillItemList.ITEM_COPERTO) {
			if (st != null) {
				t = (TextView) v.findViewById(R.id.item_quantity);
				if (t != null) {
					t.setText( Utils.formatQuantity(q,  posrMessage.getItemNumberDecimalPlaces()) );
				}
			}
		}
		else if (itemType == POSBillItemList.ITEM_SUBTOTALE || itemType == POSBillItemList.ITEM_SERVICE_CHARGE) {
			// Highlights subtotal rows with a salmon background.
			v.setBackgroundColor(Color.parseColor("#FF8375"));
		}
		// items sold by a fractional measure
		if( posBillItemList.getSaleMeasure(position) != 0 )
			v.setBackgroundColor(Color.parseColor("#DAEDD0"));
		double item_price = posBillItemList.getPrice(position);
			
		if (st != null) {
			t = (TextView) v.findViewById(R.id.item_cost);
			if (t != null) {
				String itemPrice = "";
				if (itemType == POSBillItemList.ITEM_ABBUONO
						|| itemType == POSBillItemList.ITEM_SCONTO_SUBTOTALE
						|| itemType == POSBillItemList.ITEM_RESO) {
					itemPrice += "-"; // show negative amounts in red
					itemName.setTextColor(
							ctx.getResources().getColor(R.color.pos_red));
					t.setTextColor(
							ctx.getResources().getColor(R.color.pos_red));
				}
				else if (itemType == POSBillItemList.ITEM_SUBTOTALE) {
					posBillItemList.setPrice(position, item_price);
				}
				
				// The shown total is quantity times unit price, for example q=2 and price 3.50
				// gives formatPrice(7.0), prefixed with "-" for discount and return types.
				itemPrice += Utils.formatPrice(+q * item_price, posrMessage);
				
				t.setText(itemPrice);
				t.setTypeface(Display.roboto_regular);
			}
		}
		
		t = (TextView) v.findViewById(R.id.item_unitary_cost);
		// The unit-cost view is looked up without a null check, so the item layout must contain
		// item_unitary_cost.
		t.setVisibility(View.VISIBLE);
		
		if( posBillItemList.getSaleMeasure(position) != 0 ) {

			// With 2 decimal places the pattern becomes "%.3f %s x %.2f", giving for example
			// "0.250 <measure> x 12.00" from the quantity sold, the measure label and the unscaled
			// price.
			String s = "%.3f %s x %." + posrMessage.getItemNumberDecimalPlaces() + "f";

			String fractionalIndication = String.format(
					s,
					posBillItemList.getItemQuantitySold(position),
					measures[posBillItemList.getSaleMeasure(position)],
					posBillItemList.getAbsolutePrice(position) );
			// For more than one unit the count is prepended, for example "2 x 0.250 <measure> x
			// 12.00".
			if (q > 1)
				fractionalIndication = Utils.formatQuantity(q, posrMessage.getItemNumberDecimalPlaces()) + " x " + fractionalIndication;

			t.setText(fractionalIndication);
		}

		else if (q > 1) {
			// The quantity is cast to int, so q=3 and price 1.50 gives "3 x 1.50", and q=2.5 would
			// show as "2 x".
			String s = "%s x %." + posrMessage.getItemNumberDecimalPlaces() + "f";
			String fractionalIndication = String.format(
					s,
					(int)q,
					item_price);
			t.setText(fractionalIndication);
		}
											
		POSBillItemVariantList varList = posBillItemList.getVariantList(position);
		if (varList != null && varList.size() > 0) {
			ViewGroup variantRoot = (ViewGroup)v.findViewById(R.id.item_variants);
			variantRoot.setVisibility(View.VISIBLE);
			
			for (int k=0; k<varList.size(); k++) {
				// Three-space indent; a minus variant adds "- ", a plus variant adds "+ ", any other
				// type adds no sign.
				String descrizione = "   ";
				if (varList.getType(k) == Utils.VARIANT_TYPE_MINUS)
					descrizione += "- ";
				else if (varList.getType(k) == Utils.VARIANT_TYPE_PLUS)
					descrizione += "+ ";
				// A positive product of item and variant quantities is shown before the
				// description, for example item quantity 2 and variant quantity 1 gives "   + 2
				// <description>".
				if (posBillItemList.get(position).itemQuantity * varList.get(k).variantQuantity > 0) {
					descrizione += Utils.formatQuantity(posBillItemList.get(position).itemQuantity *
								varList.get(k).variantQuantity, posrMessage.getItemNumberDecimalPlaces())
							+ " " + varList.getDescription(k);
				}
				else 
					descrizione += varList.getDescription(k);
				
				// instantiate a variant box
				View variantSet = vi.inflate(R.layout.pos_conto_item_varianti, null);
				TextView variantName =  (TextView) variantSet.findViewById(R.id.item_variant_name);
				TextView variantCost =  (TextView) variantSet.findViewById(R.id.item_variant_cost);

				variantName.setText(descrizione);
				// The variant cost is scaled by the item quantity, matching how getItemAmount adds
				// variant costs.
				variantCost.setText(Utils.formatPrice(q * varList.getCost(k), posrMessage));
				
				if (varList.getType(k) == Utils.VARIANT_TYPE_MINUS) { // negative variant -> red
					variantName.setTextColor(ctx.getResources().getColor(R.color.pos_red));
					variantCost.setTextColor(ctx.getResources().getColor(R.color.pos_red));
				}
				
				// .. and add it to variant root
				variantRoot.addView(variantSet);
			}
		}
			
		String nota = posBillItemList.getNote(position);
		if (nota != null && nota.length() > 0) {
			TextView noteText = (TextView)v.findViewById(R.id.item_note);
			noteText.setVisibility(View.VISIBLE);
			// Notes get the same three-space indent as variants.
			noteText.setText( "   " + nota );
		}
	
		// Set last, so for printing or closed bills this background replaces the colours set
		// above.
		if (posBillItemList.getStatus() == POSBillItemList.PRINTING || posBillItemList.getStatus() == POSBillItemList.CLOSED) {
			// highlight items of printing or closed bills
			v.setBackgroundColor(ctx.getResources().getColor(R.color.lightest_blue));
		}
		
		return v;
    }	
}
