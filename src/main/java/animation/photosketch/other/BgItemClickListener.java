package animation.photosketch.other;

/**
 * Hears which background drawable was tapped in the background row.
 */
public interface BgItemClickListener {
    /**
     * res_id is the drawable resource of the tapped background.
     */
    void onBgItemClick(int res_id);
}
