/*
 * Keeps one static Config that callers change through getConfig() and its chained setters; d()
 * reads the switches, tag and filter on every call, so a change takes effect on the next log line.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.util.Log;

/**
 * SDK日志：开启日志与控制台开关且级别不低于控制台过滤级别时，以全局tag输出到android.util.Log
 */
public class LogUtil {

    private static final Config CONFIG = new Config();

    private LogUtil() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object contents) {
        // Log.DEBUG is 3, so with the default VERBOSE filter (2) debug lines print, while a filter
        // of Log.INFO (4) or higher silences d() even with both switches on; a null contents
        // prints as "null" through String.valueOf.
        if (CONFIG.logSwitch && CONFIG.consoleSwitch && Log.DEBUG >= CONFIG.consoleFilter) {
            Log.d(CONFIG.globalTag, String.valueOf(contents));
        }
    }

    /**
     * 日志配置。文件日志、边框、日志头与调用栈不在此实现，对应的设置只保持链式调用。
     */
    public static class Config {

        private boolean logSwitch = true;

        private boolean consoleSwitch = true;

        /**
         * The empty default tag is passed to Log.d as it is until setGlobalTag replaces it.
         */
        private String globalTag = "";

        private int consoleFilter = Log.VERBOSE;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            return this;
        }

        public Config setDir(String dir) {
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            return this;
        }

        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            return this;
        }
    }
}
