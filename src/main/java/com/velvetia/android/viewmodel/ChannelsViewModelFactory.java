package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.EpgRepository;
import javax.inject.a;

public final class ChannelsViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static ChannelsViewModel createChannelsViewModel(EpgRepository epgRepository) {
    return new ChannelsViewModel(epgRepository);
  }
}
