/*
 * Parameters QUIKRestClient.placeOrder sends to place an order; type and side go by enum name, and
 * instrument is split into classCode and security.
 */
package org.bitbucket.quavodor.quik.http.client;

import org.bitbucket.quavodor.trade.market.*;

public abstract class OrderProps {

	public abstract OrderType type();

	public abstract Instrument instrument();

	public abstract Side side();

	public abstract int quantity();

	/** {@code null} для рыночной */
	public abstract Price price();

	public abstract String account();

	public abstract String clientCode();

}
