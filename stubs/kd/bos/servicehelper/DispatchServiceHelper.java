// Stand-in of the host platform: calls other applications' services through the handlers the host registered.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {
    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();

    private DispatchServiceHelper() { }

    public static void register(String cloud, String app, String service, String method, Function<Object[], Object> handler) {
        HANDLERS.put(String.join("/", cloud, app, service, method), handler);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        String name = String.join("/", cloud, app, service, method);
        Function<Object[], Object> handler = HANDLERS.get(name);
        if (handler == null) {
            throw new KDBizException("no service " + name);
        }
        return handler.apply(params);
    }
}
