package org.mimelix.gsl.iucn.burunditreespecieslocator;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundFloat {
	
	private double doubleValue;
	private int decimalPlaces;
	
	public RoundFloat(double value, int places) {
		this.doubleValue = value;
		this.decimalPlaces= places;
	}
	
	/**
	 * Works the same way as RoundDouble: the value is a double despite the class name, and a
	 * negative number of places throws.
	 */
	public double getValueDouble(){
		if(this.decimalPlaces<0)throw new IllegalArgumentException();
		
		// Built from the exact binary double, so a half that cannot be stored exactly may round
		// down. For example, 2.675 becomes 2.67.
		BigDecimal bd = new BigDecimal(this.doubleValue);
		bd = bd.setScale(this.decimalPlaces,RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
}
