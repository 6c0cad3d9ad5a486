/*
 * One trade of a transId, extending Trades so QUIKRestClient can add it to a running sum. datetime
 * stays text until QUIKRestClient parses it.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import org.bitbucket.quavodor.quik.http.client.Trades;
import org.bitbucket.quavodor.trade.market.Price;
import org.bitbucket.quavodor.trade.market.Side;

final class GetTradeResponse extends Trades {

	public Price price;
	public int quantity;
	public Side operation;
	public String datetime;

	@Override
	public Price price() { return price; }

	@Override
	public int quantity() { return quantity; }

	@Override
	public Side side() { return operation; }

}
