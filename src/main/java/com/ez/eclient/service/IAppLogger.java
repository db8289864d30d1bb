package com.ez.eclient.service;

/**
 * Handed in by the library's caller: receives the errors that a service cannot throw to it.
 */
public interface IAppLogger {

	public void error(String message, Throwable t);
}
