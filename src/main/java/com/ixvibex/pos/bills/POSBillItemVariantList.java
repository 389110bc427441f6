/*
 * Holds the variants attached to one bill item, each with an id, a type, a description, a cost and
 * a quantity. Costs are stored as given and negated on read when the type equals
 * VARIANT_TYPE_MINUS, so getCost and getCentCost return signed values while getAbsoluteCost
 * returns the stored one. The list and its inner variant class are Serializable, and doHardCopy
 * builds a copy with new variant objects.
 */
package com.ixvibex.pos.bills;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class POSBillItemVariantList implements Serializable
{
	/**
	 * Type code that makes a variant's cost count as a deduction; any other type adds it.
	 */
	static final int VARIANT_TYPE_MINUS 	= 0;
	private static final long serialVersionUID = 8978685068560721270L;
	
	// inner classes
	public class POSBillItemVariant implements Serializable
	{
		private static final long serialVersionUID = 668677924238474214L;
		int variantId = 0;
		int variantType;
		String variantDescription = null;
		double variantCost = 0;
		/**
		 * Not set by either constructor, so it starts at 0; doHardCopy copies it separately.
		 */
		double variantQuantity = 0;
	
		public POSBillItemVariant() {}

		public POSBillItemVariant(int id,String desc, double cost, int type)
		{
			variantId=id;
			variantType=type;
			variantDescription = desc;
			variantCost=cost;
		}
		
		
	}
	
	/**
	 * Variants in insertion order; the index passed to every accessor refers to this list.
	 */
	List<POSBillItemVariant> variantList = new ArrayList<POSBillItemVariant>();
	
	public void clear()
	{
		variantList.clear();
	}
	
	public int size()
	{
		return variantList.size();
	}
	
	public int add(POSBillItemVariant v)
	{
		variantList.add(v);
		return variantList.size();
	}
	
	public POSBillItemVariant get(int index) {
		return variantList.get(index);
	}
	
	public int getId(int index) {
		return variantList.get(index).variantId;
	}
	
	public int getType(int index) {
		return variantList.get(index).variantType;
	}
	
	
	public String getDescription(int index) {
		return variantList.get(index).variantDescription;
	}
	
	public double getAbsoluteCost(int index) {
		return variantList.get(index).variantCost;
	}
	
	/**
	 * Sums signed costs, so a non-minus variant of 1.00 and a minus variant of 0.40 give 0.60.
	 */
	public float getTotalCost() {
		double totalCost = 0;
		for (int i = 0; i < size(); i++)
			totalCost += getCost(i);
		return (float) totalCost;
	}
	
	public double getCost(int index) {
		double cost = variantList.get(index).variantCost;
		if(variantList.get(index).variantType == VARIANT_TYPE_MINUS)
			cost *= -1;
		
		return cost;
	}
	
	public long getCentCost(int index) {
		// Rounds to the nearest cent before the sign is applied, so a stored 1.25 gives 125, or
		// -125 for a minus variant.
		long cost = Math.round(variantList.get(index).variantCost*100);
		if(variantList.get(index).variantType == VARIANT_TYPE_MINUS)
			cost *= -1;
		
		return cost;
	}
	
	public void setCost(int index, float cost) {
		variantList.get(index).variantCost = cost;		
	}

	public void addItem(int id, String desc, float cost, int type) {
		POSBillItemVariant newItem = new POSBillItemVariant(id, desc, cost, type);
		add(newItem);
		
	}

	public void remove(int index) {
		variantList.remove(index);		
	}
	
	/**
	 * Returns the position of the first variant whose id equals the argument, or -1 when none
	 * does.
	 */
	public int indexOf(int searchIndex) {
		for (int i=0; i < size(); i++)
		{
			if (getId(i)==searchIndex)
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * True when every signed cost is zero, including for an empty list.
	 */
	public boolean allFree(){
		for(int i = 0; i < size(); i++){
			if(getCost(i) != 0)
				return false;
		}
		return true;
	}
	
	/**
	 * Sets every stored cost to 0, after which allFree returns true.
	 */
	public void applyFlatPrice(){
		for(int i = 0; i < size(); i++){
			setCost(i, 0f);
		}
	
	}
	
	/**
	 * New variant objects, so editing the copy leaves this list unchanged.
	 */
	public POSBillItemVariantList doHardCopy() {
		POSBillItemVariantList copyVariantList = new POSBillItemVariantList ();
		copyVariantList.variantList = new ArrayList<POSBillItemVariantList.POSBillItemVariant>();
		
		for (int i=0; i < size(); i++) {
			POSBillItemVariant copy = new POSBillItemVariant(getId(i),getDescription(i),getAbsoluteCost(i),
					getType(i));
			// The constructor takes no quantity, so it is copied here.
			copy.variantQuantity = get(i).variantQuantity;
			copyVariantList.variantList.add(copy);
		}
		
		return copyVariantList;
	}
}
