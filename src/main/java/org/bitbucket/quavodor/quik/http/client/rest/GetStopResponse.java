/*
 * Stop as fetched by number. Jackson fills the public fields from snake_case keys such as
 * order_num and sec_code, set up in QUIKRestClient. waitTrades reads status directly to see
 * whether the stop is still ACTIVE.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import org.bitbucket.quavodor.quik.http.client.Stop;
import org.bitbucket.quavodor.quik.http.client.StopStatus;
import org.bitbucket.quavodor.trade.market.Instrument;

final class GetStopResponse extends Stop {

	public String orderNum;
	public String transId;
	public String classCode;
	public String secCode;
	public StopStatus status;

	@Override
	public Instrument instrument() { return new Instrument(classCode, secCode); }

	@Override
	public String transId() { return transId; }

	@Override
	public String number() { return orderNum; }

	@Override
	public StopStatus status() { return status; }

}
