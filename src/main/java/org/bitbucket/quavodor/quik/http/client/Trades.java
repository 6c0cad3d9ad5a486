/*
 * Filled part of an order as a side, a total quantity and an average price, with NO_TRADES
 * standing for no fills. plus merges two fills of one side into a new anonymous instance priced at
 * the quantity-weighted average; toString prints side, quantity and price.
 */
package org.bitbucket.quavodor.quik.http.client;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.bitbucket.quavodor.trade.market.Price;
import org.bitbucket.quavodor.trade.market.Side;

public abstract class Trades {

	public abstract Price price();

	public abstract int quantity();

	public abstract Side side();

	public static final Trades NO_TRADES = new Trades() {
		@Override
		public Price price() {
			return Price.ZERO_PRICE;
		}

		@Override
		public int quantity() {
			return 0;
		}

		@Override
		public Side side() {
			return Side.BUY;
		}
	};

	/**
	 * A zero-quantity operand is skipped and the other one returned as is, so NO_TRADES (side BUY)
	 * merges with a SELL fill without reaching the side check.
	 */
	public Trades plus(Trades trades) {
		if (quantity() == 0) { return trades; }
		if (trades.quantity() == 0) { return this; }
		if (side() != trades.side()) { throw new IllegalArgumentException("Нельзя складывать разнонаправленные Trades"); }

		final int total = quantity() + trades.quantity();
		if (total > 0) {

			// Example: 10 at 100 plus 30 at 120 gives (1000 + 3600) / 40 = 115.
			final Price price = price().mul(quantity()).plus(trades.price().mul(trades.quantity())).div(total);
			final Side side = side();

			return new Trades() {
				@Override
				public Price price() { return price; }

				@Override
				public int quantity() { return total; }

				@Override
				public Side side() { return side; }
			};

		} else {
			// A sum that is not positive collapses to NO_TRADES instead of a negative or empty
			// fill.
			return Trades.NO_TRADES;
		}
	}

	@Override
	public final String toString() {
		return new ToStringBuilder(this, ToStringStyle.NO_CLASS_NAME_STYLE)
				.append(side())
				.append("qty", quantity())
				.append("price", price())
				.toString();
	}

}
