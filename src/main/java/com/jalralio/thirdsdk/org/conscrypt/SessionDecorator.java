/*
 * Declares a ConscryptSession that wraps another session and hands back the wrapped one from
 * getDelegate.
 */
package com.jalralio.thirdsdk.org.conscrypt;

interface SessionDecorator extends ConscryptSession {

	ConscryptSession getDelegate();
}
