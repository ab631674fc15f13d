// Stand-in for Cordova's PluginManager: keeps the plug-ins named in config.xml (created by class
// name on first use), hands bridge calls to them, and answers navigation from the allow-list.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PluginManager {

    private final Map<String, String> entries = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final List<Pattern> allowNavigation = new ArrayList<>();

    void addPluginEntry(String service, String className) {
        entries.put(service, className);
    }

    /** Cordova-style pattern: "*" alone allows all, "*." before a host allows its subdomains. */
    void addAllowedNavigation(String href) {
        if (href == null || href.length() == 0) {
            return;
        }
        if ("*".equals(href)) {
            allowNavigation.add(Pattern.compile(".*"));
            return;
        }
        StringBuilder regex = new StringBuilder();
        String rest = href;
        int i = href.indexOf("://*.");
        if (i >= 0) {
            regex.append(quoteStars(href.substring(0, i + 3))).append("([^/?#]*\\.)?");
            rest = href.substring(i + 5);
        }
        boolean anyPath = rest.endsWith("/*");
        regex.append(quoteStars(anyPath ? rest.substring(0, rest.length() - 2) : rest));
        if (anyPath) {
            regex.append("(/.*)?");
        }
        allowNavigation.add(Pattern.compile(regex.toString()));
    }

    private static String quoteStars(String s) {
        String[] parts = s.split("\\*", -1);
        StringBuilder sb = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            sb.append(".*").append(Pattern.quote(parts[i]));
        }
        return sb.toString();
    }

    public boolean shouldAllowNavigation(String url) {
        if (url == null) {
            return false;
        }
        for (Pattern p : allowNavigation) {
            if (p.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && entries.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(entries.get(service)).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                System.out.println("cordova: cannot create plugin " + service + ": " + e);
                return null;
            }
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** What the page's cordova.exec(service, action, args) arrives as: args is a JSON array text. */
    public void exec(String service, String action, String rawArgs, CallbackContext callbackContext) {
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("CLASS_NOT_FOUND_EXCEPTION");
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.error("INVALID_ACTION");
            }
        } catch (JSONException e) {
            callbackContext.error("JSON_EXCEPTION");
        }
    }
}
