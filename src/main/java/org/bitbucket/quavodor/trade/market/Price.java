package org.bitbucket.quavodor.trade.market;

import java.math.BigDecimal;
import java.math.MathContext;

public record Price(BigDecimal amount) {

	public static final Price ZERO_PRICE = new Price(BigDecimal.ZERO);

	/** @throws IllegalArgumentException если это не десятичное число */
	public Price(String amount) {
		// Scale is kept: new Price("250.50") does not equal new Price("250.5"), as record equality
		// uses BigDecimal.equals.
		this(new BigDecimal(amount));
	}

	public Price mul(int multiplier) {
		return new Price(amount.multiply(BigDecimal.valueOf(multiplier)));
	}

	public Price plus(Price price) {
		return new Price(amount.add(price.amount));
	}

	/** С округлением {@link MathContext#DECIMAL64} */
	public Price div(int divisor) {
		// Example: 402 div 4 gives 100.5; 1 div 3 is cut to 16 digits.
		return new Price(amount.divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64));
	}

	/** Без экспоненты: так цена уходит в запрос */
	@Override
	public String toString() {
		return amount.toPlainString();
	}

}
