/*
 * Base for limit-order properties; type() is final and always returns LIMIT.
 */
package org.bitbucket.quavodor.quik.http.client;

public abstract class LimitOrderProps extends OrderProps {

	/**
	 * Всегда {@link OrderType#LIMIT}.
	 */
	@Override
	public final OrderType type() {
		return OrderType.LIMIT;
	}

}
