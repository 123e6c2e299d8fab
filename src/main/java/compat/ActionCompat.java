package compat;

import android.app.RemoteInput;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes notification actions into the bundles that notification extras carry.
 */
public class ActionCompat {

    /**
     * One bundle per remote input, holding its result key, label, choices, free-form flag, extras
     * and allowed data types. Null in gives null out.
     */
    public static Bundle[] remoteInputsToBundles(RemoteInput[] remoteInputs) {
        if (remoteInputs == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            RemoteInput remoteInput = remoteInputs[i];
            Bundle data = new Bundle();
            data.putString("resultKey", remoteInput.getResultKey());
            data.putCharSequence("label", remoteInput.getLabel());
            data.putCharSequenceArray("choices", remoteInput.getChoices());
            data.putBoolean("allowFreeFormInput", remoteInput.getAllowFreeFormInput());
            data.putBundle("extras", remoteInput.getExtras());
            Set<String> allowedDataTypes = remoteInput.getAllowedDataTypes();
            if (allowedDataTypes != null && !allowedDataTypes.isEmpty()) {
                data.putStringArrayList("allowedDataTypes", new ArrayList<>(allowedDataTypes));
            }
            bundles[i] = data;
        }
        return bundles;
    }

    /**
     * The extras of each action under the action's index; actions without extras are left out.
     * Null when no action has extras.
     */
    public static SparseArray<Bundle> buildActionExtras(List<Bundle> actionExtrasList) {
        SparseArray<Bundle> actionExtrasMap = null;
        for (int i = 0; i < actionExtrasList.size(); i++) {
            Bundle actionExtras = actionExtrasList.get(i);
            if (actionExtras != null) {
                if (actionExtrasMap == null) {
                    actionExtrasMap = new SparseArray<>();
                }
                actionExtrasMap.put(i, actionExtras);
            }
        }
        return actionExtrasMap;
    }
}
