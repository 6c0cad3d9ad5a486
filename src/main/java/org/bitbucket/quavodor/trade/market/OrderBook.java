/*
 * Order book snapshot: bid and offer levels with aggregated quantities.
 */
package org.bitbucket.quavodor.trade.market;

import java.util.List;

/** Уровни лучшие первыми */
public record OrderBook(List<Level> bids, List<Level> offers) {

	public record Level(Price price, int quantity) {
	}

}
