package animation.photosketch.activity;

/**
 * One background of the editor's background row: the drawable resource it shows.
 */
public class BgList {
    /**
     * A drawable resource id, which is 0 until it is set.
     */
    private int img_id;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
