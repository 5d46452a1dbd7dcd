/*
 * Plain serializable streaming options; LiveStreamConfig reads the push URL, quality, filter flag
 * and publish flag from it to build the capture setup.
 */
package com.telvorix.lbt.live.capture;

import java.io.Serializable;

public class LiveRoomConfig implements Serializable {
    public String pushUrl = null;
    public String quality = "SD";
    public boolean useFilter = true;
    public boolean hardwareEncoding = false;
    public boolean softEncode = false;
    public boolean hardDecode = false;
    public boolean adaptiveBitrate = false;

    public boolean publishEnabled = true;
    public boolean recordEnabled = true;

}
