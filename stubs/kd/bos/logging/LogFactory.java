// Stand-in of the host platform: gives a class its log.
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {
    private LogFactory() { }

    public static Log getLog(Class<?> type) { return new Log(LoggerFactory.getLogger(type)); }
}
