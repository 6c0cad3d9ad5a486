/*
 * Two order kinds, market and limit, that OrderProps.type() reports.
 */
package org.bitbucket.quavodor.quik.http.client;

public enum OrderType {

	/** рыночная */
	MARKET,

	/** лимитированная */
	LIMIT,

}
