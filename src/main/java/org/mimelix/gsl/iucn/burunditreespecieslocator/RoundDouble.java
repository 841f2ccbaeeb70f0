package org.mimelix.gsl.iucn.burunditreespecieslocator;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundDouble {
	
	private double doubleValue;
	private int decimalPlaces;
	
	public RoundDouble(double value, int places) {
		this.doubleValue = value;
		this.decimalPlaces= places;
	}
	
	/**
	 * Rounds half away from zero at the given number of places. A negative scale throws
	 * IllegalArgumentException.
	 */
	public double getValueDouble(){
		if(this.decimalPlaces<0)throw new IllegalArgumentException();
		
		// Built from the double's decimal form, so 2.675 rounds half up to 2.68 at two places.
		BigDecimal bd = BigDecimal.valueOf(this.doubleValue);
		bd = bd.setScale(this.decimalPlaces,RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
}
