package com.common.logger;

/**
 * The Logger callers import from com.common.logger; the work is done by com.common.util.Logger.
 */
public class Logger extends com.common.util.Logger {
}
