/*
 * A serializable station record with an id, title, image, URL and row type.
 */
package com.ixderex.radiosongs;

import java.io.Serializable;

public class FmRadio_Model implements Serializable {

    public FmRadio_Model(String type) {
        this.type = type;
    }

    String post_id;
    String post_title;
    String post_img;
    String post_url;
    String type;
}
