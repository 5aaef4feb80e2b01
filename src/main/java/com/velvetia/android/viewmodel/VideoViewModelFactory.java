/*
 * Builds a new PlayerViewModel on each call from the playback and program repositories plus a
 * caller-supplied Video, which is forwarded unchanged as the third constructor argument.
 */
package com.velvetia.android.viewmodel;

import com.melleto.networkservice.model.Video;
import com.velvetia.android.repository.PlaybackRepository;
import com.velvetia.android.repository.ProgramRepository;

public final class VideoViewModelFactory {
  public static PlayerViewModel createVideoViewModel(PlaybackRepository playbackRepository,
      ProgramRepository programRepository, Video video) {
    return new PlayerViewModel(playbackRepository, programRepository, video);
  }
}
