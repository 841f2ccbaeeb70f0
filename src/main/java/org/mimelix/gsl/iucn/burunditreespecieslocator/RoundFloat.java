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
		
		// Built from the double's decimal form, so 2.675 rounds half up to 2.68 at two places.
		BigDecimal bd = BigDecimal.valueOf(this.doubleValue);
		bd = bd.setScale(this.decimalPlaces,RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
}
