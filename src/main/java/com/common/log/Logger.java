package com.common.log;

/**
 * The Logger callers import from com.common.log; the work is done by com.common.util.Logger.
 */
public class Logger extends com.common.util.Logger {
}
