/*
 * Routes callbacks to the object in callbackTarget, whose role depends on the constructor used: a
 * ToolbarBackedActionBar for menu open and close events, a FirstStrongAlgorithm or nothing for the
 * first-strong-character direction test, or a PendingKeyEvent for key-event replies. The handled
 * flag means something different in each role: a reentry guard in onCloseMenu, the default answer
 * in isRtl, and a once-only marker in onKeyEventHandled. Each method casts callbackTarget to the
 * type its role needs, so calling it on a wrapper holding another non-null type fails with
 * ClassCastException.
 */
package app.bidi;

import keyboard.PendingKeyEvent;

import android.support.v4.media.session.t_2;
import android.view.KeyEvent;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import actionbar.ToolbarBackedActionBar;

import menu.MenuCallback;
import menu.MenuPopup;
import menu.OptionsMenu;

import presenter.OverflowPresenter;

public final class CallbackWrapper implements MenuCallback {

    public boolean handled;
    public final Object callbackTarget;

    public CallbackWrapper(Object callbackTarget) {
        this.callbackTarget = callbackTarget;
    }
    public CallbackWrapper(FirstStrongAlgorithm callbackTarget, boolean handled) {
        this(callbackTarget);
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public CallbackWrapper(PendingKeyEvent callbackHandler) {
        callbackTarget = callbackHandler;
        handled = false;
    }

    public CallbackWrapper(BottomSheetBehavior callbackHandler, boolean handled) {
        callbackTarget = callbackHandler;
        this.handled = handled;
    }

    /**
     * Dismisses the overflow menu and any showing action-button popup, then reports the closed
     * panel to the window callback. handled is set before this work and cleared after it, so a
     * nested onCloseMenu call made during closing returns at once instead of repeating it.
     */
    @Override
    public void onCloseMenu(OptionsMenu menu, boolean allMenusAreClosing) {
        ToolbarBackedActionBar t = (ToolbarBackedActionBar) callbackTarget;

        if (handled) {
            return;
        }
        handled = true;
        // If we have a supported overflow menu, make sure that it is dismissed
        ActionMenuView amv = t.decorToolbar.a.c;
        if (amv != null) {
            OverflowPresenter overflowMenu = amv.A;
            if (overflowMenu != null) {
                overflowMenu.hideOverflowMenu();
                MenuPopup popupSubMenu = overflowMenu.actionButtonPopup;
                if (popupSubMenu != null && popupSubMenu.isShowing()) {
                    popupSubMenu.popup.dismiss();
                }
            }
        }

        t.windowCallback.onPanelClosed(108, menu);
        handled = false;
    }

    /**
     * Returns true if the first strong character of the text is RTL, false if it is LTR, and the
     * default otherwise. Without a direction algorithm the default is returned directly.
     */
    public boolean isRtl(CharSequence text, int size) {
        // size must lie in 0..text.length(), else IllegalArgumentException. Only the first size
        // chars are scanned, one char at a time, stopping at the first strong or
        // embedding/override char. Example: for "12 abc", the digits and space leave trailing at 2
        // and 'a' sets 1, so the result is false; "123" stays at 2 and returns handled.
        if (text == null || size < 0 || text.length() - size < 0) {
            throw new IllegalArgumentException();
        }

        FirstStrongAlgorithm callback = (FirstStrongAlgorithm) callbackTarget;
        if (callback == null) {
            return isHandled();
        }
        // 0: RTL found, 1: LTR found, 2: still unknown
        int trailing = 2;
        for (int i = 0; i < size && trailing == 2; ++i) {
            final byte charDir = Character.getDirectionality(text.charAt(i));
            switch (charDir) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    trailing = 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    trailing = 0;
                    break;
                default:
                    trailing = 2;
                    break;
            }
        }

        if (trailing == 0) {
            return true;
        }

        if (trailing == 1) {
            return false;
        }
        return isHandled();
    }

    @Override
    public boolean onMenuOpened(OptionsMenu menu) {
        ((ToolbarBackedActionBar) callbackTarget).windowCallback.onMenuOpened(108, menu);
        return true;
    }

    /**
     * A wrapper may reply only once, and a second call throws IllegalStateException. Replies are
     * pooled in the shared PendingKeyEvent, where unrepliedCount drops by one and isEventHandled
     * keeps the OR of all answers. Example: with count 2, replies false then false take it 2→1→0
     * with the flag false, so the event is passed on; a true from either reply stops it.
     */
    public void onKeyEventHandled(boolean handled) {
        if (this.handled) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        }

        this.handled = true;

        PendingKeyEvent keyHandler = (PendingKeyEvent) callbackTarget;
        int unreplied = --keyHandler.unrepliedCount;
        boolean eventHandled = keyHandler.isEventHandled = handled | keyHandler.isEventHandled;
        if (unreplied == 0 && !eventHandled) {
            ((t_2) keyHandler.keyboardManager).X((KeyEvent) keyHandler.keyEvent);
        }
    }

}
