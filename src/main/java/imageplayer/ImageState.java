/*
 * Holds the player values shared by the controller, its handler and the player wrapper; every
 * accessor is synchronized on the instance, so each single read or write is atomic, though a read
 * followed by a write is not.
 */
package imageplayer;

import com.prisario.gallery.entity.ImageEntity;

public class ImageState {

    private ImageEntity image;
    private DisplayTarget resolver;
    private boolean flag;
    private int status;
    private float leftGain;
    private float rightGain;
    private float volume;
    private int position;
    private float progress;

    {
        // Starts with status -1, meaning no pending seek, progress -1, both gains 1 and an empty
        // surface display; volume is not set here, so it starts at 0.
        flag = false;
        status = -1;
        leftGain = 1;
        rightGain = 1;
        resolver = SurfaceDisplay.createEmpty();
        position = 0;
        progress = -1;
    }

    public synchronized DisplayTarget getResolver() {
        return resolver;
    }

    public synchronized float getLeftVolume() {
        // Gain times volume; the gains have no setter and stay 1, so after setVolume(1.0f) both
        // sides return 1.0.
        return leftGain * volume;
    }

    public synchronized ImageEntity getImage() {
        return image;
    }

    public synchronized int getPosition() {
        return position;
    }


    public synchronized float getRightVolume() {
        return rightGain * volume;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public synchronized void setResolver(DisplayTarget resolver) {
        this.resolver = resolver;
    }


    public synchronized void setImage(ImageEntity image) {
        this.image = image;
    }

    public synchronized void setPosition(int position) {
        this.position = position;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized void setProgress(float progress) {
        this.progress = progress;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
    }
}
