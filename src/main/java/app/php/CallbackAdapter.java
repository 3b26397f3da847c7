/*
 * Adapts several unrelated callbacks to one Kotlin single-argument function, picking the behaviour
 * by the integer type given at construction and casting target to the class that branch expects.
 * Types 0 and 1 chain install progress: type 0 rescales a download percentage and passes it to
 * another adapter, which with type 1 posts it to the plugin's main-thread handler. The other types
 * format a collection element, forward a keyboard height over a message channel, complete a
 * pending call, set the activity's volume stream, run a deferred call or finish a task handle.
 */
package app.php;

import android.app.Activity;
import android.os.Handler;

import bridge.ContainerApi;

import calls.ErrorResult;
import calls.PendingCall;
import calls.ReleasableResource;

import kotlin.jvm.internal.Intrinsics;

import codec.ValueCodec;

import kotlin.collections.AbstractCollection;

import container.ResultCallback;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.Unit;

import functions.DeferredCall;

import jobs.TaskHandle;
import jobs.TaskSource;

import keyboard.HeightListener;

import kotlin.jvm.functions.Function1;

import messaging.MessageChannel;

import progress.PluginRunnable;

import replies.ReplyHandler;

import kotlin.collections.CollectionsKt;

import volume.AudioPlugin;

public final class CallbackAdapter implements Function1 {

    /**
     * Selects the branch in invoke; target must be of the class that branch casts to, or invoke
     * throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                CallbackAdapter adapter = (CallbackAdapter) this.target;
                int progress = ((Integer) obj).intValue();
                // Maps a download's 0 to 100 onto 5 to 70 of overall progress: for example 50
                // gives (int) 32.5 + 5 = 37, and 100 gives 65 + 5 = 70.
                adapter.invoke((int) (progress * 0.65d) + 5);
                return Unit.INSTANCE;
            case 1:
                PhpPlugin plugin = (PhpPlugin) this.target;
                int percent = ((Integer) obj).intValue();
                Handler handler = plugin.mainHandler;
                // Progress is handed to the main thread by posting, so this branch may be called
                // from a worker thread.
                handler.post(new PluginRunnable(plugin, percent, 2));
                return Unit.INSTANCE;
            case 2:
                AbstractCollection collection = (AbstractCollection) this.target;
                // Prints a placeholder when the element is the collection itself, so building the
                // collection's string does not recurse into itself.
                return obj == collection ? "(this Collection)" : String.valueOf(obj);
            case 3:
                HeightListener listener = (HeightListener) this.target;
                float height = ((Float) obj).floatValue();
                ContainerApi api = (ContainerApi) listener.api;
                ReplyHandler replyHandler = new ReplyHandler(3);
                // The height is widened to double and wrapped in a one-element list before
                // sending, and any reply goes to a ReplyHandler built with type 3.
                new MessageChannel(api.messenger, "dev.flutter.pigeon.chat_bottom_container.FSAChatBottomContainerFlutterApi.keyboardHeight", (ValueCodec) ContainerApi.codec.getValue(), null).send(CollectionsKt.listOf((double) height), new ResultCallback(replyHandler));
                return Unit.INSTANCE;
            case 4:
                PendingCall pendingCall = (PendingCall) this.target;
                Throwable error = (Throwable) obj;
                if (error != null) {
                    pendingCall.completion.complete(new ErrorResult(error));
                }
                // Closes the resource only if the lazy value was ever created, so cleanup does not
                // force its creation.
                if (pendingCall.lazyResource.value != UNINITIALIZED_VALUE.INSTANCE) {
                    ((ReleasableResource) pendingCall.lazyResource.getValue()).close();
                }
                return Unit.INSTANCE;
            case 5:
                AudioPlugin audioPlugin = (AudioPlugin) this.target;
                int stream = ((Integer) obj).intValue();
                Activity activity = audioPlugin.activity;
                if (activity != null) {
                    activity.setVolumeControlStream(stream);
                }
                return Unit.INSTANCE;
            case 6:
                DeferredCall deferredCall = (DeferredCall) this.target;
                // Rejects a null argument with an exception before running the deferred call,
                // whose own result is returned.
                Intrinsics.checkNotNullParameter(obj, "it");
                return deferredCall.invoke();
            default:
                TaskHandle taskHandle = (TaskHandle) this.target;
                Throwable error2 = (Throwable) obj;
                // Finishes the task with null, whatever throwable arrives.
                taskHandle.finish(null);
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes the type at 7, which invoke handles in its default branch.
     */
    public CallbackAdapter(TaskHandle taskHandle, TaskSource source) {
        this.type = 7;
        this.target = taskHandle;
    }
}
