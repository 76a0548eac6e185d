// Stands in for EZCameraInfo of the EZVIZ open SDK (com.videogo, not served by any registry): one camera channel of
// a device (camera id, device serial, channel number), passed between screens as a Parcelable.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZCameraInfo implements Parcelable {
    private final String cameraId;
    private final String deviceSerial;
    private final int channelNo;

    public EZCameraInfo(String cameraId, String deviceSerial, int channelNo) {
        this.cameraId = cameraId;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraId);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
