/*
 * Order as fetched by number. Jackson fills the public fields from snake_case keys such as
 * order_num and class_code, set up in QUIKRestClient. instrument() builds a new Instrument on each
 * call.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import org.bitbucket.quavodor.quik.http.client.Order;
import org.bitbucket.quavodor.quik.http.client.OrderStatus;
import org.bitbucket.quavodor.trade.market.Instrument;

final class GetOrderResponse extends Order {

	public String orderNum;
	public String transId;
	public String classCode;
	public String secCode;
	public OrderStatus status;

	@Override
	public Instrument instrument() { return new Instrument(classCode, secCode); }

	@Override
	public String transId() { return transId; }

	@Override
	public String number() { return orderNum; }

	@Override
	public OrderStatus status() { return status; }

}
