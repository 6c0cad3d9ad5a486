/*
 * Security identified by its class code and security code together.
 */
package org.bitbucket.quavodor.trade.market;

public record Instrument(String classCode, String security) {
}
