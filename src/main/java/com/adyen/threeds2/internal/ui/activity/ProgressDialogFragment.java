/*
 * Provides a non-cancelable progress dialog fragment with a transparent window background. Both
 * building an instance and inflating its view go through the static dispatch method, whose integer
 * arguments choose the branch. onCreateView packs its parameters into an array for the inflating
 * branch, while newInstance passes an empty array to create. The two static counters are updated
 * on each path and feed each other, so they are shared across all instances.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import atd.bb.CreateFirstKey;
import atd.bb.CreateSecondKey;
import atd.bb.CreateThirdKey;
import atd.bb.InflateFirstKey;
import atd.bb.InflateSecondKey;
import atd.bb.InflateThirdKey;
import atd.bb.SharedFifthKey;

import com.adyen.threeds2.R;

public final class ProgressDialogFragment extends DialogFragment {
    /**
     * Written by the inflating branch and read by create to derive dispatchState.
     */
    private static int dispatchCounter;
    private static int dispatchState = 1;

    // Dispatcher: the integer arguments select between inflating the progress view and creating a new instance.
    public static Object dispatch(int first, int second, int third, int fourth, int fifth, int sixth, Object[] args) {
        int notFourth = ~fourth;
        int notSecond = ~second;
        int noneSet = ~(second | (sixth | fourth));
        int mixA = ~(~sixth | notFourth) | ~(notFourth | notSecond) | noneSet;
        int mixB = notSecond | sixth;
        int sum = sixth + fourth + third + 112060874 * first + -1891258303 * fifth;
        int sumSquared = sum * sum;
        int mixed = sixth * -1669307009 - 1771304782 + fourth * -1669307009 + mixA * 564 + noneSet * -1128 + mixB * 564
                + third * -1669306445 + first * -1582645698 + fifth * -198941581 + sumSquared * -203030528;
        // The branch depends only on the integer arguments: any result other than 1 takes the
        // inflating path, and 1 falls through to create.
        if (sixth * 1286644997 + 1783103488 + 1286644997 * fourth + mixA * -1821943044 + -651081208 * noneSet + -1821943044 * mixB
                + -535298048 * third + -1427111936 * first + 1712848896 * fifth + 159514624 * sumSquared + mixed * mixed * -2008154112 != 1) {
            ProgressDialogFragment fragment = (ProgressDialogFragment) args[0];
            LayoutInflater layoutInflater = (LayoutInflater) args[1];
            ViewGroup viewGroup = (ViewGroup) args[2];
            Bundle bundle = (Bundle) args[3];
            int unused = 2 % 2;
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is visible.
            fragment.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Back presses and outside touches no longer dismiss the dialog, so whoever shows it
            // must dismiss it.
            fragment.setCancelable(false);
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            View inflate = layoutInflater.inflate(R.layout.a3ds2_widget_progress_dialog, viewGroup, false);
            // Sets dispatchCounter to (dispatchState + 117) mod 128; for example, a state of 1
            // gives 118.
            int next = dispatchState + 117;
            dispatchCounter = next % 128;
            int parity = next % 2;
            return inflate;
        }
        // The create path ignores args, which is why newInstance can pass an empty array.
        return create(args);
    }

    private static Object create(Object[] args) {
        int unused = 2 % 2;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        int counter = dispatchCounter;
        int xored = counter ^ 0x3d;
        // ((c & 0x3d) | (c ^ 0x3d)) equals c | 0x3d, so the expression reduces to c + 61; for
        // example, a counter of 118 gives 179 and a state of 51.
        int next = ((counter & 0x3d | xored) << 1) - xored;
        dispatchState = next % 128;
        if (next % 2 == 0) {
            int i = 97 / 0;
        }
        return fragment;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Element order must match the casts in the inflating branch of dispatch.
        Object[] objArr = {this, layoutInflater, viewGroup, bundle};
        // The fixed fourth and sixth arguments differ from those in newInstance, and together with
        // the keys they pick the inflating branch.
        int second = InflateSecondKey.value();
        int third = InflateThirdKey.value();
        return (View) dispatch(InflateFirstKey.value(), second, third, -718253007,
                SharedFifthKey.value(), 718253007, objArr);
    }

    public static ProgressDialogFragment newInstance() {
        Object[] objArr = new Object[0];
        int second = CreateSecondKey.value();
        int third = CreateThirdKey.value();
        return (ProgressDialogFragment) dispatch(CreateFirstKey.value(),
                second, third, -189509642, SharedFifthKey.value(),
                189509643, objArr);
    }
}
