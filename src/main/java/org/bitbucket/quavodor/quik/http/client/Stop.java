/*
 * Placed stop as read back; cancelStop and waitTrades use its number, instrument and transId.
 */
package org.bitbucket.quavodor.quik.http.client;

import org.bitbucket.quavodor.trade.market.Instrument;

public abstract class Stop {

	public abstract Instrument instrument();

	public abstract String transId();

	public abstract String number();

	public abstract StopStatus status();

}
