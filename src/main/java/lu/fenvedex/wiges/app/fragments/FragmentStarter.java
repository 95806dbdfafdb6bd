/*
 * Shows a fragment in the activity's fragment container, optionally on the back stack. Every
 * public overload ends in startFragmentWithSecurityCheck, which for a SecuredPage outside debug
 * mode first asks for a PIN; otherwise, or once the PIN is accepted, startFragmentMethod hands the
 * optional object to the fragment and commits a replace transaction. The context must be a
 * BaseActivity, because it is cast to one.
 */
package lu.fenvedex.wiges.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.interfaces.SecuredPage;
import lu.fenvedex.wiges.app.utils.KeyRecovery;

public class FragmentStarter {

    public static void startFragment(Context context, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        startFragment(context, fragmentManager, fragment, null, addToBackStack);
    }

    public static void startFragment(Context context, FragmentManager fragmentManager, Fragment fragment) {
        // Passes no object and adds to the back stack by default.
        startFragment(context, fragmentManager, fragment, null, true);
    }

    public static void startFragment(Context context, final FragmentManager fragmentManager, final Fragment fragment, Object object, boolean addToBackStack) {
        startFragmentWithSecurityCheck(context, fragmentManager, fragment, object, addToBackStack);
    }

    private static void startFragmentWithSecurityCheck(final Context context, final FragmentManager fragmentManager, final Fragment fragment, final Object object, final boolean addToBackStack) {
        BaseActivity baseActivity = (BaseActivity) context;
        // When the activity reports debug mode, the PIN check is skipped.
        if (fragment != null && fragment instanceof SecuredPage && !baseActivity.isDebug()) {
            final String pin = baseActivity.getPin();
            LayoutInflater li = LayoutInflater.from(context);
            View confirmPinDialog = li.inflate(R.layout.pin_dialog, null);
            final EditText pinEdit = confirmPinDialog.findViewById(R.id.pin_edittext);
            // The positive button gets no listener here; its handler is attached after show(), so
            // a wrong PIN keeps the dialog open. The dialog cannot be cancelled from outside, so
            // only its two buttons close it.
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setView(confirmPinDialog).setCancelable(false).setPositiveButton(R.string.ok, null)
                            // set negative button
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling closes the dialog without starting the fragment.
                                    dialog.cancel();
                                }
                            }).create();
            alertDialog.show();
            // getButton returns the button only once the dialog is shown, which is why this runs
            // after show().
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newPin = pinEdit.getText().toString();
                    boolean isGood = false;
                    // The recovery key is tried first, then the stored PIN must match exactly. If
                    // either side is null that comparison fails, so with no stored PIN only the
                    // recovery key is accepted.
                    String recoveryKey = KeyRecovery.getRecoveryKey();
                    if (recoveryKey != null && recoveryKey.equals(newPin)) {
                        isGood = true;
                    }
                    if (!isGood) {
                        isGood = (newPin != null && pin != null && newPin.equals(pin));
                    }
                    if (isGood) {
                        alertDialog.dismiss();
                        startFragmentMethod(fragmentManager, fragment, object, addToBackStack);
                    } else {
                        Toast.makeText(context, context.getString(R.string.invalid_pin), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            startFragmentMethod(fragmentManager, fragment, object, addToBackStack);
        }
    }

    private static void startFragmentMethod(FragmentManager fragmentManager, Fragment fragment, Object object, boolean addToBackStack) {
        // The object is set before the commit, so the fragment holds it before its lifecycle
        // starts.
        setObject(fragment, object);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The simple class name serves as both the fragment tag and the back-stack entry name, so
        // the fragment can be found or popped by that name.
        String fragmentName = fragment.getClass().getSimpleName();
        transaction.replace(R.id.fragment_container, fragment, fragmentName);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commit();
    }

    private static void setObject(Fragment fragment, Object object) {
        if (fragment != null && object != null) {
            if (fragment instanceof HasObject) {
                HasObject hasObject = (HasObject) fragment;
                hasObject.setObject(object);
            }
        }
    }

}
