package animation.photosketch.moreapps;

/**
 * One app of the more-apps list: its name, its link and the address of its icon.
 */
public class MoreHolder {
    private final String name;
    private final String url;
    private final String icon;

    /**
     * Values are stored as given, with no null check. The icon string is loaded by Picasso in
     * MoreAdapter.
     */
    public MoreHolder(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
