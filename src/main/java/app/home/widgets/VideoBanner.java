package app.home.widgets;

import android.widget.ImageView;
import com.google.android.exoplayer2.ExoPlayer;

/** One video banner on screen: its player, its volume icon, whether it is the audible one, and its last volume. */
public class VideoBanner {
    private final ExoPlayer player;
    private final ImageView volumeIcon;
    private boolean active;
    private float storedVolume;

    public VideoBanner(ExoPlayer player, ImageView volumeIcon) {
        this.player = player;
        this.volumeIcon = volumeIcon;
    }

    public ExoPlayer getPlayer() { return player; }

    public ImageView getVolumeIcon() { return volumeIcon; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public void setStoredVolume(float storedVolume) { this.storedVolume = storedVolume; }
}
