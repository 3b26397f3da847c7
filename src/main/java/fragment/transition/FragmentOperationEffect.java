/*
 * Abstract base for effects that run on a fragment operation; it keeps that operation in a shared
 * untyped field and leaves cancel, start, end, inset, back-progress and method-call handling to
 * subclasses. Its one concrete check, matchesFinalState, casts the field to a
 * SpecialEffectsController.Operation, so it needs an object built with the Operation constructor;
 * after the Context constructor that cast fails.
 */
package fragment.transition;

import channel.MethodResult;

import compat.WindowInsetsCompat;
import compat.EffectOperation;

import events.EventQueue;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.SpecialEffectsController;

import java.util.List;

public abstract class FragmentOperationEffect
{
	public Object operation;

	public FragmentOperationEffect(Context context)
	{
		Intrinsics.checkNotNullParameter(context, "context");
		operation = context;
	}

	public boolean matchesFinalState()
  {
		SpecialEffectsController.Operation fragmentOperation = (SpecialEffectsController.Operation) operation;
    // The view's current state is derived in the operation's own codes: a missing view is 0, and a
    // view that is VISIBLE with alpha 0 keeps the default of 4.
    View view = fragmentOperation.fragment.mView;
    // Operation states: 0 none, 2 visible, 3 gone, 4 invisible
    int finalVisibility;
    if (view != null)
    {
      finalVisibility = 4;
      if (view.getAlpha() != 0 || view.getVisibility() != View.VISIBLE)
      {
        int visibility = view.getVisibility();
        if (visibility == View.VISIBLE)
          finalVisibility = 2;
        else if (visibility == View.INVISIBLE)
          finalVisibility = 4;
        else if (visibility == View.GONE)
          finalVisibility = 3;
        else
          throw new IllegalArgumentException("Unknown visibility " + visibility);
      }
    }
    else
      finalVisibility = 0;
    // True on an exact match or when neither side is visible: a GONE view (3) matches a final
    // state of 4, but a visible view (2) does not match final state 4.
    return finalVisibility == fragmentOperation.finalState || finalVisibility != 2 && fragmentOperation.finalState != 2;
  }

	public FragmentOperationEffect(SpecialEffectsController.Operation value)
	{
		Intrinsics.checkNotNullParameter(value, "operation");
		operation = value;
	}

	public abstract void cancel();

	public abstract void onStart(EffectOperation startedEffect);

	public abstract void onEnd(EffectOperation startedEffect);

	public abstract WindowInsetsCompat onApplyWindowInsets(WindowInsetsCompat insets, List runningAnimations);

	public abstract EventQueue onBackProgressed(EffectOperation startedEffect, EventQueue backEvent);

	public abstract void onSetup(String method, String calls, String createArgs, boolean enforcePluginRegistrant, MethodResult result);

	public abstract void onDispatch(List loadData, boolean includeMediaSession, MethodResult result);

	public abstract void onRequest(byte[] id, int x, String y, String text, String identifier, boolean isWrapped, MethodResult result);

	public FragmentOperationEffect()
	{
	}
}
