package com.velrotro.hssy.web;

/**
 * Turns the raw result text of an answer (getResult) into its object (setResultObj), for results that
 * plain Gson for the handler's type does not read.
 */
public interface WebResponseParser<T> {

	void parse(WebResponse<T> webResponse);
}
