package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the trace level the callers test
 * before tracing; 0, tracing off.
 */
public class DfTrace
{
    public static int s_traceLevel = 0;
}
