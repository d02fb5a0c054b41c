/*
 * Video sink that sits between a zzaah renderer and its caller. Most zzabh calls forward straight
 * to the renderer, or to the object from zzaah.zzg, while this class keeps the current format, the
 * stream timestamps and a list of pending samples. A format that arrives before the sink has
 * started is applied at once. A later format is deferred to the last frame time and applied in zzu
 * once zzaah.zzu accepts that time. Renderer events arrive through the zzaac methods and are
 * posted to the registered listener on its executor.
 */
package unnamed;

import android.content.Context;
import android.view.Surface;

import com.google.android.gms.internal.ads.zzaaa;
import com.google.android.gms.internal.ads.zzaac;
import com.google.android.gms.internal.ads.zzaah;
import com.google.android.gms.internal.ads.zzaai;
import com.google.android.gms.internal.ads.zzaaj;
import com.google.android.gms.internal.ads.zzab;
import com.google.android.gms.internal.ads.zzabe;
import com.google.android.gms.internal.ads.zzabf;
import com.google.android.gms.internal.ads.zzabg;
import com.google.android.gms.internal.ads.zzabh;
import com.google.android.gms.internal.ads.zzcd;
import com.google.android.gms.internal.ads.zzcw;
import com.google.android.gms.internal.ads.zzdz;
import com.google.android.gms.internal.ads.zzei;
import com.google.android.gms.internal.ads.zzib;
import com.google.android.gms.internal.ads.zzz;
import com.google.android.gms.internal.ads.zzzy;
import com.google.android.gms.internal.ads.zzzz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoFrameSink implements zzabh, zzaac {
    public zzab format;
    public final zzaaj frameTimingHelper;
    public zzabe listener;
    public final int maxPendingFrameCount;
    public Executor pendingExecutor;
    /**
     * Holds the samples last passed to zzs, plus the renderer's own samples from zzaah.zzi; zzs
     * compares each new list against it to skip repeats.
     */
    public final ArrayList pendingSamples;
    public final zzaah renderer;
    public boolean started;
    public long streamStartPositionUs;
    public long streamOffsetUs;
    public long timestampAdjustmentUs;
    public long resetPositionUs;
    /**
     * Sticky flag: zzr ORs in every change of offset or adjustment, so once it is set, later zzr
     * calls leave it true.
     */
    public boolean timestampInfoChanged;
    public boolean formatChangePending;
    /**
     * The value -9223372036854775807L, here and in lastFrameTimeUs, marks an unset time; zzd
     * resets this field to it, and so does each applied format.
     */
    public long formatChangeTimeUs;
    public long lastFrameTimeUs;

    public VideoFrameSink(zzaah renderer, Context context) {
        this.renderer = renderer;
        this.maxPendingFrameCount = true != zzei.zzK(context) ? 5 : 1;
        this.pendingSamples = new ArrayList();
        this.frameTimingHelper = new zzaaj();
        this.lastFrameTimeUs = -9223372036854775807L;
        // Default listener and executor, used until zzo replaces both.
        this.listener = zzabe.zzb;
        this.pendingExecutor = zzaah.zzk();
    }

    /**
     * Does nothing when no format has been received yet.
     */
    public final void applyPendingFormat() {
        zzab format = this.format;
        if (format == null) {
            return;
        }
        new ArrayList(this.pendingSamples);
        format.getClass();
        zzz builder = format.zzb();
        builder.zzB(zzaah.zzb(format.zzC));
        builder.zzag();
        zzcw.zzb(null);
        throw null;
    }

    @Override
    public final Surface zza() {
        zzcw.zzf(false);
        zzcw.zzb(null);
        throw null;
    }

    @Override // com.google.android.gms.internal.ads.zzaac
    public final void zzA(zzaah source, zzcd videoSize) {
        zzabe listener = this.listener;
        // The listener is read before posting, so a later zzo call does not redirect an event that
        // is already queued.
        this.pendingExecutor.execute(new zzzy(this, listener, videoSize));
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzb() {
        this.renderer.zzq();
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzc() {
        zzaah.zzg(this.renderer).zzc();
    }

    @Override
    public final void zzd(boolean reset) {
        // Returns the sink to the not-started state, so the next format is applied at once instead
        // of being deferred.
        this.started = false;
        this.lastFrameTimeUs = -9223372036854775807L;
        zzaah.zzl(this.renderer, reset);
        this.formatChangeTimeUs = -9223372036854775807L;
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zze(zzab format) {
        zzaah.zzc(this.renderer, format);
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzf(boolean enabled) {
        zzaah.zzg(this.renderer).zzf(enabled);
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzg(int inputType, zzab format) {
        zzcw.zzf(false);
        this.format = format;
        // Once the sink has started, the new format is deferred: it is remembered with the last
        // frame time as its change time and applied later from zzu.
        if (this.started) {
            zzcw.zzf(this.lastFrameTimeUs != -9223372036854775807L);
            this.formatChangePending = true;
            this.formatChangeTimeUs = this.lastFrameTimeUs;
        } else {
            // First format: it is applied straight away, and then the sink counts as started with
            // nothing pending.
            applyPendingFormat();
            this.started = true;
            this.formatChangePending = false;
            this.formatChangeTimeUs = -9223372036854775807L;
        }
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzh() {
        zzaah.zzg(this.renderer).zzh();
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzi(boolean enabled) {
        zzaah.zzg(this.renderer).zzi(enabled);
    }

    @Override
    public final void zzj() {
        zzaah.zzg(this.renderer).zzj();
    }

    @Override
    public final void zzk() {
        zzaah.zzg(this.renderer).zzk();
    }

    @Override
    public final void zzl() {
        this.renderer.zzs();
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzm(long positionUs, long elapsedRealtimeUs) throws zzabg {
        zzaah.zzn(this.renderer, positionUs, elapsedRealtimeUs);
    }

    @Override
    public final void zzn(int mode) {
        zzaah.zzg(this.renderer).zzn(mode);
    }

    @Override
    public final void zzo(zzabe listener, Executor executor) {
        // The listener and the executor are replaced together, so zzA, zzy and zzz post to the
        // executor that belongs to the current listener.
        this.listener = listener;
        this.pendingExecutor = executor;
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final void zzp(Surface surface, zzdz size) {
        this.renderer.zzt(surface, size);
    }

    @Override
    public final void zzq(float speed) {
        zzaah.zzo(this.renderer, speed);
    }

    @Override
    public final void zzr(long streamStartPositionUs, long streamOffsetUs, long timestampAdjustmentUs, long resetPositionUs) {
        // Only changes to the offset or the adjustment mark the timestamp info as changed; the
        // start and reset positions update silently. Example: an offset going from 0 to 1000 sets
        // the flag, and a repeat call with 1000 keeps it set.
        this.timestampInfoChanged |= this.streamOffsetUs != streamOffsetUs || this.timestampAdjustmentUs != timestampAdjustmentUs;
        this.streamStartPositionUs = streamStartPositionUs;
        this.streamOffsetUs = streamOffsetUs;
        this.timestampAdjustmentUs = timestampAdjustmentUs;
        this.resetPositionUs = resetPositionUs;
    }

    @Override
    public final void zzs(List list) {
        // An identical list is a no-op, which avoids reapplying the format for nothing.
        if (this.pendingSamples.equals(list)) {
            return;
        }
        this.pendingSamples.clear();
        this.pendingSamples.addAll(list);
        this.pendingSamples.addAll(zzaah.zzi(this.renderer));
        applyPendingFormat();
    }

    @Override
    public final void zzt(zzaai callback) {
        zzaah.zzp(this.renderer, callback);
    }

    @Override // com.google.android.gms.internal.ads.zzabh
    public final boolean zzu(long timeUs, boolean isLastFrame, long positionUs, long elapsedRealtimeUs, zzabf releaseCallback) throws zzabg {
        zzcw.zzf(false);
        // Timestamps are shifted back by the adjustment: timeUs 1,000,000 with an adjustment of
        // 200,000 gives 800,000.
        long presentationTimeUs = timeUs - this.timestampAdjustmentUs;
        int action;
        try {
            action = zzaah.zzf(this.renderer).zza(presentationTimeUs, positionUs, elapsedRealtimeUs, this.streamStartPositionUs, isLastFrame, this.frameTimingHelper);
        } catch (zzib e) {
            // A renderer failure is rethrown as zzabg, tagged with the current format.
            zzab format = this.format;
            zzcw.zzb(format);
            throw new zzabg(e, format);
        }
        // Action 4 returns false with no further work.
        if (action != 4) {
            // Frames before the reset position are skipped.
            if (presentationTimeUs < this.resetPositionUs && !isLastFrame) {
                // The callback is cast to RenderRequest; its renderer's zzaQ gets the codec, the
                // buffer index and the presentation time, and returning true reports the frame as
                // handled.
                RenderRequest renderRequest = (RenderRequest) releaseCallback;
                renderRequest.renderer.zzaQ(renderRequest.codec, renderRequest.bufferIndex, renderRequest.presentationTimeUs);
                return true;
            }
            // The position is passed to the renderer before the deferred format is checked.
            zzaah.zzn(this.renderer, positionUs, elapsedRealtimeUs);
            if (this.formatChangePending) {
                long changeTimeUs = this.formatChangeTimeUs;
                // A pending change with a set time waits, returning false, until zzaah.zzu accepts
                // that time; when the time is unset, the format is applied at once.
                if (changeTimeUs != -9223372036854775807L && !zzaah.zzu(this.renderer, changeTimeUs)) {
                    return false;
                }
                applyPendingFormat();
                this.formatChangePending = false;
                this.formatChangeTimeUs = -9223372036854775807L;
            }
            zzcw.zzb(null);
            throw null;
        }
        return false;
    }

    /**
     * zzv and zzw both report false unconditionally.
     */
    @Override
    public final boolean zzv() {
        return false;
    }

    @Override
    public final boolean zzw() {
        return false;
    }

    /**
     * The ready argument is ignored; zzaah.zzv always receives false.
     */
    @Override
    public final boolean zzx(boolean ready) {
        return zzaah.zzv(this.renderer, false);
    }

    @Override // com.google.android.gms.internal.ads.zzaac
    public final void zzy(zzaah source) {
        // Same pattern as zzA: the listener is captured first, then the event is posted through
        // the paired executor.
        zzabe listener = this.listener;
        this.pendingExecutor.execute(new zzzz(this, listener));
    }

    @Override // com.google.android.gms.internal.ads.zzaac
    public final void zzz(zzaah source) {
        // The listener is captured before posting, as in zzA and zzy.
        zzabe listener = this.listener;
        this.pendingExecutor.execute(new zzaaa(this, listener));
    }
}
