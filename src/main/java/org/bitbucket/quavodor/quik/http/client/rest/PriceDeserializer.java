/*
 * Jackson deserializer that builds Price from JSON numbers, numeric strings or arrays, handing any
 * other input to the context's error handlers.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;

import org.bitbucket.quavodor.trade.market.Price;

final class PriceDeserializer extends StdScalarDeserializer<Price> {

	public PriceDeserializer() {
		super(Price.class);
	}

	/**
	 * Empty input maps to ZERO_PRICE rather than null.
	 */
	@Override
	public Object getEmptyValue(DeserializationContext ctxt) {
		return Price.ZERO_PRICE;
	}

	@Override public Price deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		switch (p.getCurrentTokenId()) {
			case JsonTokenId.ID_NUMBER_INT:
			case JsonTokenId.ID_NUMBER_FLOAT:
				// Numbers are read as BigDecimal, so decimal digits are kept as written instead of
				// passing through double.
				return new Price(p.getDecimalValue());
			case JsonTokenId.ID_STRING:
				final String str = p.getText().trim();
				// Blank or literal "null" text gives the null value, but only after the coercion
				// settings are checked.
				if (_isEmptyOrTextualNull(str)) {
					_verifyNullForScalarCoercion(ctxt, str);
					return getNullValue(ctxt);
				}
				_verifyStringForScalarCoercion(ctxt, str);
				try {
					return new Price(str);
				} catch (IllegalArgumentException iae) {
					// A string the Price constructor rejects goes to handleWeirdStringValue, which
					// may throw or return a substitute.
					return (Price) ctxt.handleWeirdStringValue(_valueClass, str, "not a valid representation");
				}
			case JsonTokenId.ID_START_ARRAY:
				// Arrays go to the base class, which can unwrap a single element when that feature
				// is enabled.
				return _deserializeFromArray(p, ctxt);
		}
		return (Price) ctxt.handleUnexpectedToken(_valueClass, p);
	}

}
