package com.mellator.popinapp.util;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public final class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
        // This utility class is not publicly instantiable
    }

    /**
     * Shows every item's label and stops the items from shifting when one is selected.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
