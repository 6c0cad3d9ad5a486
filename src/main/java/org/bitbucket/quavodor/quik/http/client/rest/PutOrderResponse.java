/*
 * Reply to placing an order or stop; its orderNum is used to fetch it.
 */
package org.bitbucket.quavodor.quik.http.client.rest;

final class PutOrderResponse {

	public String transId;
	public String orderNum;

}
