/*
 * Wraps each proxied REST call, logging a warning the first time a ConnectException occurs and an
 * info line when a later call succeeds again.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.mazi.rescu.Interceptor;

final class ConnectionLogger implements Interceptor {

	private final Logger log = LoggerFactory.getLogger("quik");

	/**
	 * Volatile so the unlocked fast-path checks see the latest state; exceptions other than
	 * ConnectException leave it unchanged and still propagate.
	 */
	private volatile boolean connectionLost = false;

	@Override
	public Object aroundInvoke(InvocationHandler zuper, Object proxy, Method method, Object[] args) throws Throwable {
		try {
			Object result = zuper.invoke(proxy, method, args);

			markConnected ();

			return result;

		} catch (ConnectException ex) {

			markDisconnected ();
			throw ex;
		}
	}

	private void markConnected() {
		if (connectionLost) {
			// Re-checked under the lock so concurrent threads log each transition only once.
			synchronized (this) {
				if (connectionLost) {
					log.info("Связь с QUIK восстановлена");
				}
				connectionLost = false;
			}
		}
	}

	private void markDisconnected() {
		if (!connectionLost) {
			synchronized (this) {
				if (!connectionLost) {
					log.warn("Связь с QUIK потеряна");
				}
				connectionLost = true;
			}
		}
	}

}
