/*
 * A plain holder for one entry of the exit screen's app list. The adapter shows applicationName
 * and opens applicationLink.
 */
package apps;

public class AppInfo {
    public String appId;
    public String applicationName;
    public String applicationLink;
    public String icon;
    public String privacyLink;
}
