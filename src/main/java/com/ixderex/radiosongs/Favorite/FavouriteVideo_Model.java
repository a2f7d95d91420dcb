package com.ixderex.radiosongs.Favorite;

/**
 * A station as recent.php returns it (FmRadio_Model's JSON names), or as a saved favourite row with
 * its list position.
 */
public class FavouriteVideo_Model {
    public String post_id;
    public String post_title;
    public String post_img;
    public String post_url;
    public String type;
    public int position;
}
