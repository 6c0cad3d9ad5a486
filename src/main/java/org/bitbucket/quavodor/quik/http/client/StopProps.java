/*
 * Parameters QUIKRestClient.placeStop sends for a stop; kind and side go by enum name. The client
 * sends stopPrice, price and linkedOrderPrice for every kind, nulls included.
 */
package org.bitbucket.quavodor.quik.http.client;

import org.bitbucket.quavodor.trade.market.*;

public abstract class StopProps {

	public abstract StopKind kind();

	public abstract Instrument instrument();

	public abstract Side side();

	public abstract int quantity();

	public abstract Price stopPrice();

	/** Цена заявки {@link StopKind#SIMPLE_STOP} */
	public abstract Price price();

	/** Цена связанной заявки {@link StopKind#STOP_WITH_LINKED_ORDER} */
	public abstract Price linkedOrderPrice();

	public abstract String account();

	public abstract String clientCode();

}
