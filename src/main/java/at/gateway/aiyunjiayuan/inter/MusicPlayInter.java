/*
 * Playback control callbacks: previous track, play or stop toggle, next track.
 */
package at.gateway.aiyunjiayuan.inter;

public interface MusicPlayInter {

    void last();
    void playOrStop();
    void next();

}
