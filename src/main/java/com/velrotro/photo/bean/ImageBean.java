package com.velrotro.photo.bean;

public class ImageBean {

    private String folderName;
    private int imageCounts;
    private String topImagePath;

    /** A folder of pictures: its name, how many it holds and the one shown for it. */
    public ImageBean(String folderName, int imageCounts, String topImagePath) {
        this.folderName = folderName;
        this.imageCounts = imageCounts;
        this.topImagePath = topImagePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }
}
