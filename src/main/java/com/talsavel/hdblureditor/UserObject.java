/*
 * A single instance, shared across the process, holds the picture being edited. It stores the
 * picture's path and source, template and mask paths, and undo and redo bitmaps. LaunchActivity
 * sets the path and source just before starting BlurActivity, so later screens read them from
 * here. The instance is created lazily on first use and lives in a static field, so it keeps its
 * values only as long as the process does.
 */
package com.talsavel.hdblureditor;

import android.graphics.Bitmap;

public class UserObject {
    private String PicturePath;
    private String template_path;
    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }



    public String getTemplate_path() {
        return template_path;
    }

    public Bitmap getUndoBitmap() {
        return undoBitmap;
    }

    public void setUndoBitmap(Bitmap undoBitmap) {
        this.undoBitmap = undoBitmap;
    }

    public Bitmap getRedoBitmap() {
        return redoBitmap;
    }

    public void setRedoBitmap(Bitmap redoBitmap) {
        this.redoBitmap = redoBitmap;
    }

    private Bitmap undoBitmap;
    private Bitmap redoBitmap;

    public enum PictureManager {
        Camera, Gallery,Facebook,Instagram,Flicker,Dropbox
    }


    PictureManager pictureManager;
    static  UserObject userObject;
    private UserObject(){

    }
    public static UserObject getInstance(){
        // Creation is lazy and unsynchronized, and callers are expected to use it from one thread.
        if(userObject == null){
            userObject  = new UserObject();
        }
        return userObject;
    }

    public PictureManager getPictureManager() {
        return pictureManager;
    }

    public void setPictureManager(PictureManager pictureManager) {
        this.pictureManager = pictureManager;
    }

    public String getPicturePath() {
        return PicturePath;
    }

    public void setPicturePath(String mPicturePath) {
        this.PicturePath = mPicturePath;
    }

    private String templatemask_path;
    public String getTemplatemask_path() {
        return templatemask_path;
    }

    public void setTemplatemask_path(String templatemask_path) {
        this.templatemask_path = templatemask_path;
    }

    public void setBitmap(Bitmap mutableBitmap) {
        // Both fields point at the same Bitmap object, so changing its pixels through one also
        // shows through the other until either is replaced.
        this.undoBitmap = mutableBitmap;
        this.redoBitmap = mutableBitmap;
    }
}
