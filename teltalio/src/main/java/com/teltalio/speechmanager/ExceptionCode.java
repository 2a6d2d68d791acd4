package com.teltalio.speechmanager;

/**
 * Kinds of speech failures: InitError while preparing the data package, ERROR from the engine.
 */
public enum ExceptionCode {
	InitError, ERROR
}
