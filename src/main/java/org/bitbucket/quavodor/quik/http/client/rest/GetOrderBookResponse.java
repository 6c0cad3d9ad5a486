/*
 * Order book reply; QUIKRestClient.getOrderBook copies bid and offer into an OrderBook.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import java.util.List;

import org.bitbucket.quavodor.trade.market.OrderBook;

final class GetOrderBookResponse {

	public List<OrderBook.Level> bid;
	public List<OrderBook.Level> offer;

}
