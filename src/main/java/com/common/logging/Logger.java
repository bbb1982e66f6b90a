package com.common.logging;

/**
 * The Logger callers import from com.common.logging; the work is done by com.common.util.Logger.
 */
public class Logger extends com.common.util.Logger {
}
