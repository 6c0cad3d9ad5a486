/*
 * Placed order as the client reads it back: instrument, transId, number and status.
 */
package org.bitbucket.quavodor.quik.http.client;

import org.bitbucket.quavodor.trade.market.Instrument;

public abstract class Order {

	public abstract Instrument instrument();

	public abstract String transId();

	public abstract String number();

	public abstract OrderStatus status();

}
