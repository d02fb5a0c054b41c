package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.gms.internal.ads.zzdo;
import com.google.android.gms.internal.ads.zzei;
import com.google.android.gms.internal.ads.zzfvf;
import com.google.android.gms.internal.ads.zzfvj;
import com.google.android.gms.internal.ads.zzhm;
import com.google.android.gms.internal.ads.zzhp;

/**
 * Responds to changes in audio focus and abandons it through the {@link AudioManager}.
 */
public final class AudioFocusManager {

  // Audio focus states.
  private static final int AUDIO_FOCUS_STATE_NOT_REQUESTED = 0;
  private static final int AUDIO_FOCUS_STATE_NO_FOCUS = 1;
  private static final int AUDIO_FOCUS_STATE_HAVE_FOCUS = 2;
  private static final int AUDIO_FOCUS_STATE_LOSS_TRANSIENT = 3;
  private static final int AUDIO_FOCUS_STATE_LOSS_TRANSIENT_DUCK = 4;

  public final zzfvf audioManagerSupplier;
  public final AudioFocusListener focusChangeListener;

  public zzhp listener;

  /**
   * Holds one of the AUDIO_FOCUS_STATE constants above and starts at NOT_REQUESTED.
   */
  public int focusState;
  /**
   * Only ever 1.0 or 0.2, and only the ducking state lowers it.
   */
  public float volumeMultiplier = 1.0f;

  /**
   * Constructs an instance to manage audio focus.
   *
   * @param context The current context.
   */
  public AudioFocusManager(Context context, Handler eventHandler, zzhp listener) {
    audioManagerSupplier = zzfvj.zza(new zzhm(context));
    this.listener = listener;
    focusChangeListener = new AudioFocusListener(this, eventHandler);
    focusState = AUDIO_FOCUS_STATE_NOT_REQUESTED;
  }

  /** Returns the volume multiplier which should be applied when updating the playback volume. */
  public final float getVolumeMultiplier() {
    return volumeMultiplier;
  }

  /**
   * Called by the player when it's ready to play/pause. Abandons audio focus and resets the focus
   * state.
   *
   * @param playWhenReady Whether the player should play when ready.
   * @param playerState The current playback state.
   * @return The command to execute on the player, always {@code 1}.
   */
  public final int handlePlayWhenReady(boolean playWhenReady, int playerState) {
    // Both arguments are ignored. Every call gives up focus and resets the state, so the result is
    // always 1.
    abandonAudioFocus2();
    setFocusState(AUDIO_FOCUS_STATE_NOT_REQUESTED);
    return 1;
  }

  /** Releases resources. Must be called when the manager is no longer required. */
  public final void release() {
    listener = null;
    abandonAudioFocus2();
    setFocusState(AUDIO_FOCUS_STATE_NOT_REQUESTED);
  }

  /**
   * Only states 2 to 4 can hold focus, so nothing is abandoned from NOT_REQUESTED or NO_FOCUS.
   * When zzei.zza is 26 or more it returns without calling AudioManager.
   */
  public final void abandonAudioFocus2() {
    if (focusState == AUDIO_FOCUS_STATE_NO_FOCUS
        || focusState == AUDIO_FOCUS_STATE_NOT_REQUESTED) {
      return;
    }
    if (zzei.zza >= 26) {
      return;
    } else {
      AudioManager audioManager = (AudioManager) audioManagerSupplier.zza();
      audioManager.abandonAudioFocus(focusChangeListener);
    }
  }

  public final void notifyFocusState(int exoPlayerFocusState) {
    zzhp listener = this.listener;
    if (listener != null) {
      int u1Focus = com.google.android.gms.internal.ads.w1.a(exoPlayerFocusState);
      com.google.android.gms.internal.ads.w1 player = ((FocusHolder) listener).player;
      com.google.android.gms.internal.ads.w1.k(player, player.zzu(), exoPlayerFocusState, u1Focus);
    }
  }

  /**
   * Setting the current state again does nothing. The player is told only when the multiplier
   * changes. For example, HAVE_FOCUS to LOSS_TRANSIENT stays at 1.0 and sends nothing, while
   * entering or leaving LOSS_TRANSIENT_DUCK switches between 1.0 and 0.2.
   */
  public final void setFocusState(int focusState) {
    if (this.focusState == focusState) {
      return;
    }
    this.focusState = focusState;

    float volumeMultiplier =
        focusState == AUDIO_FOCUS_STATE_LOSS_TRANSIENT_DUCK ? 0.2f : 1.0f;
    if (this.volumeMultiplier != volumeMultiplier) {
      this.volumeMultiplier = volumeMultiplier;
      zzhp listener = this.listener;
      if (listener != null) {
        com.google.android.gms.internal.ads.w1.h(((FocusHolder) listener).player);
      }
    }
  }

  public static void onAudioFocusChange(AudioFocusManager audioFocusManager, int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_LOSS:
        // Notify and abandon must run before the state becomes NO_FOCUS. abandonAudioFocus2
        // returns early in NO_FOCUS, so reversing the order would skip the abandon call.
        audioFocusManager.notifyFocusState(AudioManager.AUDIOFOCUS_LOSS);
        audioFocusManager.abandonAudioFocus2();
        audioFocusManager.setFocusState(AUDIO_FOCUS_STATE_NO_FOCUS);
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        // Passes 0 here, not the focus change code.
        audioFocusManager.notifyFocusState(0);
        audioFocusManager.setFocusState(AUDIO_FOCUS_STATE_LOSS_TRANSIENT);
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        audioFocusManager.setFocusState(AUDIO_FOCUS_STATE_LOSS_TRANSIENT_DUCK);
        break;
      case AudioManager.AUDIOFOCUS_GAIN:
        // The state, and any volume change it triggers, is applied before the player hears about
        // the gain.
        audioFocusManager.setFocusState(AUDIO_FOCUS_STATE_HAVE_FOCUS);
        audioFocusManager.notifyFocusState(AudioManager.AUDIOFOCUS_GAIN);
        break;
      default:
        // Unknown codes are only logged, and state and volume stay as they were.
        zzdo.zzf(
            "AudioFocusManager", "Unknown focus change type: " + focusChange);
    }
  }
}
