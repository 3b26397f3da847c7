/*
 * Wraps one deferred action as a Runnable: a constructor stores an integer opcode with a target
 * and an argument, and run() switches on the opcode, casts both objects to the types that case
 * expects and performs that case's action. Cases copy streams, reply to Flutter method calls, move
 * session requests between sets, hide the soft keyboard, forward media and cache events to
 * helpers, and run a task before releasing a resource. The three fields are final, so an instance
 * performs the same case each time it runs. If the objects do not match the opcode's expected
 * types, the cast fails with a ClassCastException only when run() executes.
 */
package app.task;

import font.TypefaceCallback;

import channel.MethodResult;

import session.ConnectionHandle;
import session.SessionManager;
import session.SessionRequest;
import session.SessionState;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.z_2;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.PlayerView;

import com.example.peekpilj.MainActivity;
import com.example.peekpilj.exoplayer.ExoPlayerManager;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ListenableFuture;
import com.belrario.thunder.ThunderPlugin;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.GetTaskId;

import component.ObservedComponent;

import reply.ResultHolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import resource.Releasable;

import observer.ObserverWrapper;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import io.flutter.plugin.common.MethodChannel;


/**
 * Runnable that performs one of several deferred actions, selected by its opcode,
 * on a target object and an argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run(). Values 0 to 26 have their own cases, and any other value falls to
     * the default, which treats argument as a TotalCounter.
     */
    public final int opcode;
    /**
     * Receiver of the action; its expected type depends on opcode, and some cases, such as the
     * default, ignore it.
     */
    public final Object target;
    public final Object argument;

    /**
     * Parameters come in the order target, argument, opcode, so callers must pass the object the
     * chosen case casts from target first.
     */
    public TaskRunnable(Object target, Object argument, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes opcode 26. The process is stored as argument and the stream as target, the reverse of
     * the parameter order, because case 26 reads them that way.
     */
    public TaskRunnable(Process process, InputStream inputStream) {
        this.opcode = 26;
        this.argument = process;
        this.target = inputStream;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opcode) {
            case 0:
                try {
                    // Copies until the source is exhausted and does not close either stream. An
                    // IOException is only printed to standard output, so the scheduler sees the
                    // task finish normally.
                    org.apache.commons.io.IOUtils.copy((InputStream) this.target, (OutputStream) this.argument);
                } catch (java.io.IOException e) {
                    System.out.println("ERROR: " + e.getMessage());
                }
                return;
            case 1:
                ((TypefaceCallback) this.target).onTypefaceLoaded((Typeface) this.argument);
                return;
            case 2:
                ((MethodResult) ((MethodResult) this.target).delegate).success(this.argument);
                return;
            case 3:
                MethodResult methodResult = (MethodResult) this.target;
                Throwable th = (Throwable) this.argument;
                String message = th.getMessage();
                // With no message, the simple class name is used, so the error reply always
                // carries a non-null message.
                if (message == null) {
                    message = th.getClass().getSimpleName();
                }
                // Renders the whole stack trace into a string, which becomes the error details of
                // the reply.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                th.printStackTrace(printWriter);
                printWriter.flush();
                methodResult.error("JAR_ERROR", message, stringWriter.toString());
                return;
            case 4:
                ((MethodResult) this.target).success((Map) this.argument);
                return;
            case 5:
                ThunderPlugin.replyMagnetFiles((MethodChannel.Result) this.target, (ArrayList) this.argument);
                return;
            case 6:
                SessionRequest sessionRequest = (SessionRequest) this.target;
                SessionState state = (SessionState) this.argument;
                // startAction runs before the state is attached and finishAction after it, so
                // finishAction already sees the new session on the request.
                state.startAction.run();
                sessionRequest.session = state;
                sessionRequest.finishAction.run();
                return;
            case 7:
                SessionManager sessionManager = (SessionManager) this.target;
                SessionRequest request = (SessionRequest) this.argument;
                // All of the set and map changes and the dispatches happen under the manager's
                // lock.
                synchronized (sessionManager) {
                    // Snapshot taken before the request is added. Example: with waiting {A} and
                    // active {R}, the snapshot is {A}, the sets become active {} and waiting {A,
                    // R}, and R is dispatched once before A.
                    HashSet<SessionRequest> waiting = new HashSet<>((HashSet) sessionManager.waitingRequests);
                    ((HashSet) sessionManager.activeRequests).remove(request);
                    ((HashSet) sessionManager.waitingRequests).add(request);
                    SessionState session = request.session;
                    // A missing session, a missing holder or a handle that is not ready counts as
                    // unusable. Such a session is unmapped by its key, and only when that key is
                    // non-null.
                    if (session == null || session.holder == null
                            || !((ConnectionHandle) session.holder.handle).isReady()) {
                        if (session != null && session.key() != null) {
                            ((HashMap) sessionManager.sessionsByKey).remove(session.key());
                        }
                    }
                    sessionManager.dispatch(request);
                    // The loop iterates the copy, so changes that dispatch makes to
                    // waitingRequests do not affect it.
                    for (SessionRequest waitingRequest : waiting) {
                        sessionManager.dispatch(waitingRequest);
                    }
                }
                return;
            case 8:
                MainActivity mainActivity = (MainActivity) this.target;
                InputMethodManager inputMethodManager = (InputMethodManager) this.argument;
                View currentFocus = mainActivity.getCurrentFocus();
                // hideSoftInputFromWindow needs a window token. The focused view supplies it when
                // there is one; otherwise the decor view does.
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
                }
                // Keeps the window from resizing for the keyboard and keeps the keyboard hidden
                // when the window gains focus.
                mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return;
            case 9:
                MethodChannel methodInvoker = (MethodChannel) this.target;
                String str = (String) this.argument;
                try {
                    // A null callback means Flutter's reply is not observed. Only an exception
                    // thrown while sending is caught, and it is logged as a warning.
                    methodInvoker.invokeMethod("danmakuRefresh", str, null);
                    return;
                } catch (Exception e) {
                    android.util.Log.w("MainActivity", "通知 Flutter 弹幕刷新失败: " + e.getMessage());
                    return;
                }
            case 10:
                // Cases 10 to 18 pass target and argument straight to static helpers on these
                // library classes, in the order each helper takes them.
                SimpleBasePlayer.d((SimpleBasePlayer) this.target, (ListenableFuture) this.argument);
                return;
            case 11:
                AudioManagerCompat.a((Context) this.target, (ConditionVariable) this.argument);
                return;
            case 12:
                MediaMetricsListener.d((MediaMetricsListener) this.target, (TrackChangeEvent) this.argument);
                return;
            case 13:
                MediaMetricsListener.c((MediaMetricsListener) this.target, (NetworkEvent) this.argument);
                return;
            case 14:
                MediaMetricsListener.a((MediaMetricsListener) this.target, (PlaybackErrorEvent) this.argument);
                return;
            case 15:
                MediaMetricsListener.b((MediaMetricsListener) this.target, (PlaybackMetrics) this.argument);
                return;
            case 16:
                MediaMetricsListener.e((MediaMetricsListener) this.target, (PlaybackStateEvent) this.argument);
                return;
            case 17:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.target, (SurfaceTexture) this.argument);
                return;
            case 18:
                PlayerView.a((PlayerView) this.target, (Bitmap) this.argument);
                return;
            case 19:
                // Cases 19 and 20 hand an event map or a plain message string to the player
                // manager's static dispatchers.
                ExoPlayerManager.dispatchEvent((ExoPlayerManager) this.target, (Map) this.argument);
                return;
            case 20:
                ExoPlayerManager.dispatchMessage((ExoPlayerManager) this.target, (String) this.argument);
                return;
            case 21:
                ((RemovalListener) this.target).onRemoval((RemovalNotification) this.argument);
                return;
            case 22:
                XLTaskHelper.a((XLTaskHelper) this.target, (GetTaskId) this.argument);
                return;
            case 23:
                z_2 host = (z_2) this.target;
                ObservedComponent observedComponent = (ObservedComponent) this.argument;
                // Registers an observer that wraps the component together with its host on the
                // host's lifecycle.
                host.getLifecycle().a(new ObserverWrapper(observedComponent, host, 1));
                return;
            case 24:
                ((ResultHolder) this.target).result.success((ArrayList) this.argument);
                return;
            case 25:
                Releasable releasable = (Releasable) this.target;
                Runnable runnable = (Runnable) this.argument;
                try {
                    // The finally block releases the resource even when the task throws. The
                    // exception still propagates to the caller of run().
                    runnable.run();
                    return;
                } finally {
                    releasable.release();
                }
            case 26:
                try {
                    // Feeds the stream into the process's standard input without closing it. An
                    // IOException is swallowed silently, unlike in case 0.
                    org.apache.commons.io.IOUtils.copy((InputStream) this.target, ((Process) this.argument).getOutputStream());
                } catch (java.io.IOException ignored) {
                }
                return;
            default:
                ((TotalCounter) this.argument).startTotalCount();
                return;
        }
    }
}
