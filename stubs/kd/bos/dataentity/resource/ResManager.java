// Stand-in of the host platform: resource texts, given in place, with {0}, {1} filled from the args.
package kd.bos.dataentity.resource;

public class ResManager {
    private ResManager() { }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
