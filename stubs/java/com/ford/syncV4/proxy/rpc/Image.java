// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ImageType;

/**
 * An image, named by the file uploaded for it.
 */
public class Image {
    public String value;
    public ImageType imageType;

    public void setValue(String value) {
        this.value = value;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }
}
