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
		
		// The BigDecimal holds the exact binary value, so 2.675 is really 2.67499… and rounds to
		// 2.67 at two places.
		BigDecimal bd = new BigDecimal(this.doubleValue);
		bd = bd.setScale(this.decimalPlaces,RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
}
