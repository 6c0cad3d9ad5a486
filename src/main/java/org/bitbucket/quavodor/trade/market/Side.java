/*
 * Trade direction; the client sends its name() as operation.
 */
package org.bitbucket.quavodor.trade.market;

public enum Side {

	BUY,

	SELL,

}
