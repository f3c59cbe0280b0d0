package animation.photosketch.moreapps;

import java.util.ArrayList;

/**
 * The apps server this app talks to and what it last answered. Not final, so a start can point
 * Host at another server.
 */
public class Apis {
    public static String Host = "http://apps-host.example/diversity/";
    /**
     * This app's id on the apps server.
     */
    public static String GLOB_ID = "1";
    /**
     * Empty until the server's answer gives the links.
     */
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
    /**
     * Starts empty and is shared by every reader of this class.
     */
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
}
